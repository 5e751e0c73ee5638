/*
 * Stand-in for Corona's CoronaEnvironment (com.ansca.corona, the engine that hosts the plug-in): the
 * current activity and the runtime listeners. Not the real engine.
 */
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;

public class CoronaEnvironment
{
	private static CoronaActivity coronaActivity;
	static final ArrayList<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();

	/**
	 * A new runtime starts clean: listeners of an earlier runtime get no events from it.
	 */
	static void start(CoronaActivity activity)
	{
		coronaActivity = activity;
		listeners.clear();
	}

	public static CoronaActivity getCoronaActivity()
	{
		return coronaActivity;
	}

	public static Context getApplicationContext()
	{
		return coronaActivity.getApplicationContext();
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener)
	{
		listeners.add(listener);
	}
}
