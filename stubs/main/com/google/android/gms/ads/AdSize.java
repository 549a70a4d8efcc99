// Stand-in for Google Mobile Ads' AdSize (not served here): the smart banner's height rule.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	/** 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, 90 dp above. */
	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float heightDp = metrics.heightPixels / metrics.density;
		int dp = heightDp <= 400 ? 32 : (heightDp <= 720 ? 50 : 90);
		return (int) (dp * metrics.density + 0.5f);
	}
}
