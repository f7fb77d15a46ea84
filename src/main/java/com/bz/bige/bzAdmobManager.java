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
        MobileAds.initialize(appMain, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

    }

    private HashMap<String, RewardedAd> mapRewardedAd = new HashMap<>();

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

    private void loadRewardedVideoAd(final boolean forceReload, String adUnitId) {
        _forceReload = forceReload;
        _adUnitId = adUnitId;

        mAppMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!_forceReload) {
                    RewardedAd rewardedAd = getRewardedAd(_adUnitId);
                    if (rewardedAd != null && rewardedAd.isLoaded()) {
                        return;
                    }
                }
                _rewardedAd = new RewardedAd(mAppMain, _adUnitId);
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {
                        mIsLoaded = true;
                        setRewardedAd(_adUnitId, _rewardedAd);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError adError) {
                        mIsLoaded = false;
                    }
                };
                _rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
            }
        });
    }

    String _adUnitId_show;

    void showAdmobAds(String adUnitId) {
        _adUnitId_show = adUnitId;
        mAppMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd rewardedAd = getRewardedAd(_adUnitId_show);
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

    boolean isCanShowAdmobAds(String adUnitId) {
        _adUnitId_isCanShow = adUnitId;
        mAppMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd rewardedAd = getRewardedAd(_adUnitId_isCanShow);
                if(rewardedAd != null){
                    mIsLoaded = rewardedAd.isLoaded();
                }
            }
        });
        return mIsLoaded;
    }

    void admobLoadRequest(final boolean forceReload,final String adUnitId){
        loadRewardedVideoAd(forceReload,adUnitId);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
