/*
 * Stand-in for Unity Ads' UnityAds (an ad service, not served here). Not the real SDK: initialize and
 * each load are answered later on the main looper, a load with an ad for the placement asked; showing
 * uses that ad up and tells the show listener its start and completion. No network.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;

public class UnityAds
{
	public enum UnityAdsInitializationError
	{
	}

	public enum UnityAdsLoadError
	{
	}

	public enum UnityAdsShowError
	{
		NOT_READY
	}

	public enum UnityAdsShowCompletionState
	{
		COMPLETED
	}

	private static final HashSet<String> loaded = new HashSet<String>();

	public static void initialize(Context context, String gameId, boolean testMode,
			final IUnityAdsInitializationListener listener)
	{
		Log.i("UnityAds", "UnityAds.initialize " + gameId + " testMode=" + testMode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete();
			}
		});
	}

	public static void load(final String placementId, final IUnityAdsLoadListener listener)
	{
		Log.i("UnityAds", "UnityAds.load " + placementId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded.add(placementId);
				listener.onUnityAdsAdLoaded(placementId);
			}
		});
	}

	public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener)
	{
		Log.i("UnityAds", "UnityAds.show " + placementId);
		final boolean ready = loaded.remove(placementId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ready) {
					listener.onUnityAdsShowStart(placementId);
					// Completion comes right after the start here, while Unity reports it once the
					// ad is closed.
					listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
				} else {
					listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad loaded");
				}
			}
		});
	}
}
