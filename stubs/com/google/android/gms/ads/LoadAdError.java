/*
 * Stand-in for Google Mobile Ads' LoadAdError (an ad service, not served here). Not the real SDK: its
 * loads do not fail.
 */
package com.google.android.gms.ads;

public class LoadAdError
{
}
