// Stand-in for Google Mobile Ads' RewardedVideoAd (not served here): no video ad is ever filled.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		if (listener != null)
			listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	public void resume(Context context) {
	}

	public void pause(Context context) {
	}

	public void destroy(Context context) {
		listener = null;
	}
}
