/*
 * Stand-in for AdMob (com.google.android.gms.ads), an ad service: play-services-ads 19.0.1, the
 * version that is served, lacks the LoadAdError and AdError callbacks that bzAdmobManager overrides.
 */
package com.google.android.gms.ads;

public class AdError {
	private final String mMessage;

	public AdError(int code, String message) {
		mMessage = code + ": " + message;
	}

	@Override
	public String toString() {
		return mMessage;
	}
}
