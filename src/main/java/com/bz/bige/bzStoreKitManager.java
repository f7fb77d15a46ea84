/*
 * Abstract base for store purchase backends: it holds the activity and GL view, defines lifecycle
 * and purchase hooks for subclasses, and keeps an init flag that every setInitedStoreKit call
 * mirrors to native code.
 */
package com.bz.bige;

import android.content.Intent;
import android.opengl.GLSurfaceView;

public abstract class bzStoreKitManager {
	
    protected BigeMain mAppMain;
    protected GLSurfaceView mGLview;
    public String receiptCheckURL = "";
    
    /**
     * Starts true; only setInitedStoreKit changes it, and each change is sent to
     * nativeSetInitedStoreKit.
     */
    private boolean mIsInitedStorekit = true;
    public boolean isInitedStoreKit() {
    	return mIsInitedStorekit;
    }
    
    public void setInitedStoreKit(boolean isInited) {
    	mIsInitedStorekit = isInited;
    	bigeJNI.nativeSetInitedStoreKit(mIsInitedStorekit);
    }
    
    public bzStoreKitManager(BigeMain app, GLSurfaceView glview) {
        mAppMain = app;
        mGLview = glview;
    }
    public abstract void onStart();
    public void onResume() {}
    public abstract void onStop();
    public abstract void onDestroy();
    
    public void startStoreKit () {
    }
    
    public abstract void initStoreKit ();
    public abstract boolean isCanUseStore ();
    public abstract boolean requestPurchase (String productId, String receiptCheckURL);
    public abstract boolean requestProductData (String productId);
    /**
     * The default returns false, meaning the result was not handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }
}
