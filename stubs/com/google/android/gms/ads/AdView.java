/*
 * Stand-in for Google Mobile Ads' AdView (an ad service, not served here): a plain Android view. Not the
 * real SDK: a load is answered later on the main looper by its listener's onAdLoaded. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private AdListener adListener;
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest)
	{
		// An unset size or unit ID is only printed here, while the SDK's loadAd throws
		// IllegalStateException for them.
		Log.i("MobileAds", "AdView.loadAd " + adUnitId + " " + adSize + " " + adRequest);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adListener.onAdLoaded();
			}
		});
	}

	public void pause()
	{
		Log.i("MobileAds", "AdView.pause " + adUnitId);
	}

	public void resume()
	{
		Log.i("MobileAds", "AdView.resume " + adUnitId);
	}
}
