// Stand-in for Google Mobile Ads' AdView (not served here): a plain view that reports each load
// through its listener, loaded unless MobileAds.noFill is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	AdListener listener;
	String adUnitId;
	AdSize adSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 200, 0));
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers at once here; the real AdView answers only after an asynchronous network load.
	 */
	public void loadAd(AdRequest request) {
		if (listener == null)
			return;
		if (MobileAds.noFill)
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		else
			listener.onAdLoaded();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		listener = null;
	}
}
