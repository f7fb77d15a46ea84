/*
 * Drives one AppLovin rewarded interstitial and reports its outcome to native code. The
 * constructor initializes the SDK and creates the ad. loadRewardedAd preloads it on the UI thread,
 * isCanShowRewarded asks on the UI thread whether it is ready, and showRewardedAd displays it with
 * this object as every listener. Playback end and hiding call bigeJNI directly, without queuing to
 * the GL view, and the load callbacks set mIsLoaded.
 */
package com.bz.bige;

import android.opengl.GLSurfaceView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.concurrent.Callable;

public class bzApplovinManager implements AppLovinAdLoadListener,
	AppLovinAdVideoPlaybackListener,
    AppLovinAdDisplayListener,
    AppLovinAdClickListener,
    AppLovinAdRewardListener
{
    static final String TAG 						= "bzApplovinManager";
    private GLSurfaceView mGLview	= null;
    private BigeMain mAppMain		= null;
    
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Last known readiness, written by the load callbacks and overwritten by each
     * isCanShowRewarded query.
     */
    private boolean mIsLoaded = false;

	public bzApplovinManager(BigeMain activity, GLSurfaceView GLview)
	{
		mAppMain = activity;
		mGLview = GLview;
		AppLovinSdk.initializeSdk(mAppMain);

		incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(mAppMain);
	}
	
	void loadRewardedAd()
	{
		mAppMain.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips preloading while an ad is already waiting, so repeated calls do not
				// request another.
				if(incentivizedInterstitial.isAdReadyToDisplay())
					return;

				incentivizedInterstitial.preload(bzApplovinManager.this);
			}
		});
	}
	
	boolean isCanShowRewarded() {
		return mAppMain.askOnUiThread(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				mIsLoaded = incentivizedInterstitial.isAdReadyToDisplay();
				return mIsLoaded;
			}
		});
    }
	
	void showRewardedAd()
	{
        incentivizedInterstitial.show(mAppMain, this, this, this, this);
        
	}
    /**
     * AppLovinAdRewardListener
     */
	@Override
	public void userOverQuota(final AppLovinAd ad, final Map response){
	}
	
	@Override
	public void userRewardRejected(final AppLovinAd ad, final Map response){
	}
	
	@Override
	public void userRewardVerified(final AppLovinAd ad, final Map response ){
	}
	
	@Override
	public void validationRequestFailed(AppLovinAd ad, int errorCode){
	}
	
	
	/**
     * AppLovinAdVideoPlaybackListener
     */
	@Override
	public void videoPlaybackBegan(AppLovinAd ad) {
	}
	
	@Override
	public void videoPlaybackEnded( final AppLovinAd ad, double percentViewed, boolean fullyWatched ) {
		// Passes only whether the video was watched to the end; percentViewed is not forwarded.
		bigeJNI.nativeOnApplovinVideoCompleted(fullyWatched);
	}
	
	/**
     * AppLovinAdDisplayListener	for rewarded ad;
     */
	@Override
	public void adDisplayed(final AppLovinAd ad) {
	}
	
	@Override
	public void adHidden(final AppLovinAd ad){
		// Sent on every close of the ad, whatever the playback result.
		bigeJNI.nativeOnApplovinVideoClosed();
	}
	
	/**
     * AppLovinAdClickListener
     */
	@Override
	public void adClicked(final AppLovinAd ad) {
	}
	
	/**
     * AppLovinAdLoadListener
     */
	@Override
	public void adReceived(final AppLovinAd ad) {
		mIsLoaded = true;
    }
	
	@Override
	public void failedToReceiveAd( final int errorCode) {
		mIsLoaded = false;
	}
}
