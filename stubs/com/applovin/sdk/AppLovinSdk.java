/*
 * Stand-in for the AppLovin SDK, an ad service: AppLovin 13 comes as an AAR whose dependencies
 * (androidx.browser, play-services-ads-identifier) are not served.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	/**
	 * Empty here, unlike the real SDK.
	 */
	public static void initializeSdk(Context context) {
	}
}
