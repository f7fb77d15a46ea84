/*
 * Stand-in for the AppLovin SDK, an ad service: AppLovin 13 comes as an AAR whose dependencies
 * (androidx.browser, play-services-ads-identifier) are not served.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * A preload answers adReceived on the main looper and the ad is then ready. Showing it gives
 * displayed, playback begun, reward verified, playback ended (fully watched) and hidden, in
 * that order, and uses it up.
 */
public class AppLovinIncentivizedInterstitial {
	private AppLovinAd mAd;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public boolean isAdReadyToDisplay() {
		return mAd != null;
	}

	public void preload(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mAd = new AppLovinAd() {
				};
				listener.adReceived(mAd);
			}
		});
	}

	public void show(Context context, AppLovinAdRewardListener rewardListener,
			AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
			AppLovinAdClickListener clickListener) {
		AppLovinAd ad = mAd;
		if (ad == null)
			return;
		mAd = null;
		displayListener.adDisplayed(ad);
		playbackListener.videoPlaybackBegan(ad);
		rewardListener.userRewardVerified(ad, new HashMap<String, String>());
		playbackListener.videoPlaybackEnded(ad, 100, true);
		displayListener.adHidden(ad);
	}
}
