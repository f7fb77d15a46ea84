/*
 * Stand-in for AdMob (com.google.android.gms.ads), an ad service: play-services-ads 19.0.1, the
 * version that is served, lacks the LoadAdError and AdError callbacks that bzAdmobManager overrides.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;

/**
 * A load answers "loaded" on the main looper. Showing the loaded ad gives opened, the reward
 * and closed, in that order, and uses it up.
 */
public class RewardedAd {
	/** What the stand-in's ad unit rewards. */
	public static final String REWARD_TYPE = "reward";
	public static final int REWARD_AMOUNT = 1;

	private final String mAdUnitId;
	private boolean mLoaded;

	public RewardedAd(Context context, String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mLoaded = true;
				callback.onRewardedAdLoaded();
			}
		});
	}

	public void show(Activity activity, RewardedAdCallback callback) {
		if (!mLoaded) {
			callback.onRewardedAdFailedToShow(new AdError(1, "The ad " + mAdUnitId + " is not loaded."));
			return;
		}
		mLoaded = false;
		callback.onRewardedAdOpened();
		callback.onUserEarnedReward(new RewardItem() {
			public String getType() {
				return REWARD_TYPE;
			}

			public int getAmount() {
				return REWARD_AMOUNT;
			}
		});
		callback.onRewardedAdClosed();
	}
}
