// Stand-in for Google Mobile Ads' RewardItem (not served here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
	String getType();

	int getAmount();
}
