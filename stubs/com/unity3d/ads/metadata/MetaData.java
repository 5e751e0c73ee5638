/*
 * Stand-in for Unity Ads' MetaData (an ad service, not served here): keeps what is set on it until commit.
 * Not the real SDK.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class MetaData
{
	private final TreeMap<String, Object> values = new TreeMap<String, Object>();

	public MetaData(Context context)
	{
	}

	public boolean set(String key, Object value)
	{
		values.put(key, value);
		return true;
	}

	public void commit()
	{
		// Only logs the values, while the real commit hands them to the Unity Ads SDK.
		Log.i("UnityAds", "MetaData.commit " + values);
	}
}
