/*
 * Stand-in for Corona's CoronaActivity (com.ansca.corona, the engine that hosts the plug-in). Not the real
 * engine: an Activity whose content is the overlay view; created, it becomes the current activity, makes a
 * new runtime and runs the app's Lua script, the file that the intent's extra "main" names (none, none is
 * run); paused, resumed and destroyed, it tells the runtime listeners.
 */
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CoronaActivity extends Activity
{
	private FrameLayout overlayView;
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.start(this);
		runtime = new CoronaRuntime();
		String main = getIntent().getStringExtra("main");
		if (main != null) {
			runtime.getLuaState().getGlobals().loadfile(main).call();
		}
	}

	public FrameLayout getOverlayView()
	{
		return overlayView;
	}

	/**
	 * The host's part: the runtime that this activity runs.
	 */
	public CoronaRuntime getRuntime()
	{
		return runtime;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onResumed(runtime);
		}
	}

	@Override
	protected void onDestroy()
	{
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(runtime);
		}
		super.onDestroy();
	}
}
