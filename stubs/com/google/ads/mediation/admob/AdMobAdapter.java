/*
 * Stand-in for Google Mobile Ads' AdMobAdapter (an ad service, not served here): the class that AdMob's
 * network extras are keyed by. Not the real SDK.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter
{
}
