/*
 * Stand-in for SuperAwesome's AwesomeAds (an ad service, not served here). Not the real SDK: init starts
 * it afresh, as in a new process, with no ad ready.
 */
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.util.Log;

public class AwesomeAds
{
	public static void init(Context context, boolean loggingEnabled)
	{
		// Only logs the flag, while the real init sets up the SDK.
		Log.i("SuperAwesome", "AwesomeAds.init loggingEnabled=" + loggingEnabled);
		Placements.INTERSTITIALS.clear();
		Placements.VIDEOS.clear();
	}
}
