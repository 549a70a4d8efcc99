// Stand-in for Google Mobile Ads' InterstitialAd (not served here): loads unless MobileAds.noFill
// is set; show() has no ad to show, so it closes at once through onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	AdListener listener;
	String adUnitId;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once here; the real ad loads asynchronously and reports later.
	 */
	public void loadAd(AdRequest request) {
		loaded = !MobileAds.noFill;
		if (listener == null)
			return;
		if (loaded)
			listener.onAdLoaded();
		else
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return false;
	}

	public void show() {
		if (!loaded)
			return;
		MobileAds.interstitialsShown++;
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
