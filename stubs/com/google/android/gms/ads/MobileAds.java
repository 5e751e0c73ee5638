/*
 * Stand-in for Google Mobile Ads' MobileAds (an ad service, not served here): keeps the request
 * configuration set on it; initialize answers its listener later on the main looper. Not the real SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
	private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

	public static RequestConfiguration getRequestConfiguration()
	{
		return requestConfiguration;
	}

	public static void setRequestConfiguration(RequestConfiguration configuration)
	{
		Log.i("MobileAds", "MobileAds.setRequestConfiguration " + configuration);
		requestConfiguration = configuration;
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener)
	{
		Log.i("MobileAds", "MobileAds.initialize " + requestConfiguration);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete(new InitializationStatus());
			}
		});
	}
}
