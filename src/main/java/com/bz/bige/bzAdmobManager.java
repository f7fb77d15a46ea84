/*
 * Loads and shows rewarded video ads for the native game, keeping at most one loaded RewardedAd
 * per ad unit id in mapRewardedAd. Each request moves to the UI thread. A load stores its ad in
 * the map only once it finishes loading, and a show looks the ad up there and reports reward and
 * close back to native code. The readiness check blocks its caller until the UI thread answers,
 * and mIsLoaded holds the last load or readiness result.
 */
package com.bz.bige;

import android.opengl.GLSurfaceView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class bzAdmobManager  {
    static final String TAG = "bzAdmobManager";
    private String mAdmobAppId;
    private String mAdmobAdUnitId;


    private BigeMain mAppMain;
    private GLSurfaceView mGLview;
    RewardedAd _rewardedAd;
    private boolean mIsLoaded = false;

    public bzAdmobManager(BigeMain appMain, GLSurfaceView glSurfaceView, String AdmobAppId, String admobAdUnitId){
        mAppMain = appMain;
        mGLview = glSurfaceView;
        mAdmobAppId = AdmobAppId;
        mAdmobAdUnitId = admobAdUnitId;
        // The completion listener does nothing, so nothing waits for initialization to finish.
        MobileAds.initialize(appMain, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    private HashMap<String, RewardedAd> mapRewardedAd = new HashMap<>();

    /**
     * Replaces any ad already stored under advId with the newly loaded one.
     */
    private void setRewardedAd(String advId,RewardedAd rewardedAd){
        if(mapRewardedAd.get(advId) != null){
            mapRewardedAd.remove(advId);
        }
        mapRewardedAd.put(advId,rewardedAd);
    }
    private RewardedAd getRewardedAd(String advId){
        return mapRewardedAd.get(advId);
    }

    private String _adUnitId;
    boolean _forceReload = false;

    private void loadRewardedVideoAd(final boolean forceReload, final String adUnitId) {
        _forceReload = forceReload;
        _adUnitId = adUnitId;

        mAppMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without forceReload, an already loaded ad for this unit is kept and no request
                // is made; with forceReload, a fresh ad is always requested.
                if (!forceReload) {
                    RewardedAd rewardedAd = getRewardedAd(adUnitId);
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        return;
                    }
                }
                _rewardedAd = new RewardedAd(mAppMain, adUnitId);
                // The callback captures this ad rather than _rewardedAd, so a later load call that
                // replaces that field cannot make an earlier callback store the wrong ad.
                final RewardedAd loadingAd = _rewardedAd;
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        mIsLoaded = true;
                        // The map entry changes only on success, so a failed reload leaves the
                        // previous ad in place.
                        setRewardedAd(adUnitId, loadingAd);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        mIsLoaded = false;
                    }
                };
                loadingAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            }
        });
    }

    String _adUnitId_show;

    void showAdmobAds(final String adUnitId) {
        _adUnitId_show = adUnitId;
        mAppMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd rewardedAd = getRewardedAd(adUnitId);
                // With no stored or loaded ad, nothing is shown and no callback reaches native
                // code.
                if (rewardedAd == null) {
                    return;
                }
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // Closing is reported whether or not onUserEarnedReward ran before it.
                            bigeJNI.nativeOnAdmobVideoClosed();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            bigeJNI.nativeOnAdmobVideoCompleted(reward.getType(), reward.getAmount());
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError) {

                        }
                    };
                    rewardedAd.show(mAppMain, adCallback);
                }
            }
        });
    }
    String _adUnitId_isCanShow;

    boolean isCanShowAdmobAds(final String adUnitId) {
        _adUnitId_isCanShow = adUnitId;
        // Blocks the calling thread until the UI thread answers; a missing or unloaded ad, or a
        // failed wait, gives false.
        return mAppMain.askOnUiThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RewardedAd rewardedAd = getRewardedAd(adUnitId);
                mIsLoaded = rewardedAd != null && rewardedAd.isLoaded();
                return mIsLoaded;
            }
        });
    }

    void admobLoadRequest(final boolean forceReload,final String adUnitId){
        loadRewardedVideoAd(forceReload,adUnitId);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
