/*
 * Stand-in for SuperAwesome's SAInterstitialAd (an ad service, not served here). Not the real SDK: see
 * Placements.
 */
package tv.superawesome.sdk.publisher;

import android.content.Context;

public class SAInterstitialAd
{
	public static boolean hasAdAvailable(int placementId)
	{
		return Placements.INTERSTITIALS.has(placementId);
	}

	public static void load(int placementId, Context context)
	{
		Placements.INTERSTITIALS.load(placementId);
	}

	public static void play(int placementId, Context context)
	{
		// Nothing is shown here, whereas the real play opens the ad full screen.
		Placements.INTERSTITIALS.play(placementId);
	}

	// These only shape how a real ad looks on screen; the stand-in keeps none of them.

	public static void setConfigurationProduction()
	{
	}

	public static void enableTestMode()
	{
	}

	public static void setOrientationLandscape()
	{
	}

	public static void setOrientationPortrait()
	{
	}

	public static void enableBackButton()
	{
	}
}
