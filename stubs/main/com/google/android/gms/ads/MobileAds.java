// Stand-in for Google Mobile Ads' MobileAds (not served here). noFill makes every load answer no
// fill, as an ad network with no ad does; only a test sets it.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static boolean noFill = false;
	public static int interstitialsShown = 0;
	static float appVolume = 1f;

	public static void initialize(Context context, String appId) {
	}

	public static void setAppVolume(float volume) {
		appVolume = volume;
	}

	/**
	 * Makes a new ad on each call, unlike the real method's shared instance.
	 */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
