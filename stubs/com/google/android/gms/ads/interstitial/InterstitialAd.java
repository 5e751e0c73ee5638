/*
 * Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served here). Not the real SDK: a
 * load is answered later on the main looper with an ad for the unit asked, and showing uses the ad up.
 * No network.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd
{
	private final String adUnitId;
	private boolean shown;

	private InterstitialAd(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public static void load(Context context, final String adUnitId, AdRequest adRequest,
			final InterstitialAdLoadCallback callback)
	{
		Log.i("MobileAds", "InterstitialAd.load " + adUnitId + " " + adRequest);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new InterstitialAd(adUnitId));
			}
		});
	}

	public void show(Activity activity)
	{
		Log.i("MobileAds", "InterstitialAd.show " + adUnitId + (shown ? " used up: nothing shown" : ""));
		shown = true;
	}
}
