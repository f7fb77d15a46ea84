/*
 * Stand-in for AdMob (com.google.android.gms.ads), an ad service: play-services-ads 19.0.1, the
 * version that is served, lacks the LoadAdError and AdError callbacks that bzAdmobManager overrides.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
	public void onRewardedAdOpened() {
	}

	public void onRewardedAdClosed() {
	}

	public abstract void onUserEarnedReward(RewardItem reward);

	public void onRewardedAdFailedToShow(AdError error) {
	}
}
