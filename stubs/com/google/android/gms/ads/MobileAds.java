/*
 * Stand-in for AdMob (com.google.android.gms.ads), an ad service: play-services-ads 19.0.1, the
 * version that is served, lacks the LoadAdError and AdError callbacks that bzAdmobManager overrides.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitializationComplete(new InitializationStatus());
			}
		});
	}
}
