/*
 * Declares the Java-to-native bridge as static native methods. Java code calls them to pass engine
 * objects, settings, lifecycle events, sign-in state, purchase results and ad results. Calling one
 * before the library that implements it is loaded throws UnsatisfiedLinkError.
 */
package com.bz.bige;

import com.bz.bige.track.bzAnalytics;

public class bigeJNI {
	//Platform
	public static native void nativeSetVersion(String version);
	/**
	 * Receives versionName, while nativeSetVersion gets versionCode as a decimal string.
	 */
	public static native void nativeSetVersionString(String version);
	public static native void nativeSetInitedStoreKit(boolean isInit);
	public static native void nativeSetStoreKitManager(bzStoreKitManager storeKitManager);
    public static native void nativeSetGCMID(String regid);
    public static native void nativeSetArchiveDir(String archive_dir);
    
	//auth status
	public static native void nativechangeLoginState(boolean isFacebookLogin, boolean isGooglePlayLogin);
	public static native void nativeupdateLoginInfo(String facebookAuthToken, String googleplayProviderId, String facebookId, boolean bLogin);
	/**
	 * BigeActivity passes 0 on connect and 1 on sign-out or connection failure, queued to the GL
	 * thread.
	 */
	public static native void processGameCenterAuth(int result);

	//Lifecycle
	public static native void nativeOnPause();
	/**
	 * BigeMain queues nativeOnStart and nativeOnStop on the GL thread.
	 */
	public static native void nativeOnStart();
	public static native void nativeOnStop();

	//Connect
	public static native void nativeSetAndroidFile(bzAndroidFile obj);
	public static native void nativeSetOesRoot(bzOesRoot root);

    public static native void nativeSetApplovinManager(bzApplovinManager obj);
    public static native void nativeOnApplovinVideoCompleted(boolean fullyWatched);
    public static native void nativeOnApplovinVideoClosed();

    public static native void nativeSetAdmobManager(bzAdmobManager obj);
    /**
     * Receives the reward type and amount; nativeOnAdmobVideoClosed follows when the ad closes.
     */
    public static native void nativeOnAdmobVideoCompleted(String type, int amount);
    public static native void nativeOnAdmobVideoClosed();

	//StoreKit
	public static native void nativeProductsRequest(String title, String price, float priceAmount, String sku, String currencyCode);
    public static native void nativeOnPurchaseStateChange(int purchaseState,String itemId,int quantity);

	public static native void nativeOnPurchaseError(String itemId,int quantity,String msg,String suggestion ,int errorCode1 ,int errorCode2);


	//dialog listener
	public static native void nativeOnClickDialogBox(int id, int result);


    //analytics
    public static native void nativeSetAnalytics(bzAnalytics obj);

	public static native void nativeSetFacebookManager(bzFacebookManager manager);
}
