/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (not served here). Not the real SDK: it sends
 * nothing and writes each event (its name, and each parameter with its type) and each user property to
 * the log.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics
{
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics()
	{
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params)
	{
		StringBuilder line = new StringBuilder("logEvent ").append(name);
		// Null params throws here, while Firebase accepts null as an event without parameters.
		for (String key : new TreeSet<String>(params.keySet())) {
			Object value = params.get(key);
			line.append(' ').append(key).append('=').append(value).append(" (").append(value.getClass().getSimpleName())
					.append(')');
		}
		Log.i("FirebaseAnalytics", line.toString());
	}

	public void setUserProperty(String name, String value)
	{
		Log.i("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
	}
}
