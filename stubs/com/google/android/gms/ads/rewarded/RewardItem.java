/*
 * Stand-in for AdMob (com.google.android.gms.ads), an ad service: play-services-ads 19.0.1, the
 * version that is served, lacks the LoadAdError and AdError callbacks that bzAdmobManager overrides.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
	String getType();
	int getAmount();
}
