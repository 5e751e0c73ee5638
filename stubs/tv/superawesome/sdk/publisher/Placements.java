/*
 * Part of the SuperAwesome stand-in (an ad service, not served here): the placements of one kind of ad
 * that have an ad ready. A load is answered later on the main looper; playing uses the ad up. No network.
 */
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;

final class Placements
{
	static final Placements INTERSTITIALS = new Placements("SAInterstitialAd");
	static final Placements VIDEOS = new Placements("SAVideoAd");

	private final String kind;
	private final HashSet<Integer> ready = new HashSet<Integer>();

	private Placements(String kind)
	{
		this.kind = kind;
	}

	boolean has(int placementId)
	{
		return ready.contains(placementId);
	}

	void load(final int placementId)
	{
		Log.i("SuperAwesome", kind + ".load " + placementId);
		// This load always succeeds, on a later main-looper turn, whereas the real SDK fetches
		// over the network, may find no ad, and reports through a listener.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ready.add(placementId);
			}
		});
	}

	void play(int placementId)
	{
		Log.i("SuperAwesome", kind + ".play " + placementId);
		ready.remove(placementId);
	}

	void clear()
	{
		ready.clear();
	}
}
