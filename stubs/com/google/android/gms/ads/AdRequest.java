/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not served here): keeps its network extras.
 * Not the real SDK.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest
{
	private final Bundle networkExtras;

	private AdRequest(Bundle networkExtras)
	{
		this.networkExtras = networkExtras;
	}

	@Override
	public String toString()
	{
		return "extras " + networkExtras;
	}

	public static class Builder
	{
		private final Bundle networkExtras = new Bundle();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras)
		{
			networkExtras.putBundle(adapterClass.getSimpleName(), extras);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(networkExtras);
		}
	}
}
