/*
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not served here): a banner's size in dp. Not the
 * real SDK: an anchored adaptive size has the width asked and the standard banner height.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
	{
		return new AdSize(width, BANNER.height);
	}

	@Override
	public String toString()
	{
		return width + "x" + height;
	}
}
