/*
 * Stand-in for the Facebook SDK, a sign-in service: Facebook 17 comes as AARs whose dependencies
 * are not served.
 */
package com.facebook;

import org.json.JSONObject;

/** The logged-in user's token, with the profile that the login screen answered. */
public class AccessToken {
	private static AccessToken sCurrent;

	private final String mToken;
	final JSONObject mUser;

	public AccessToken(String token, JSONObject user) {
		mToken = token;
		mUser = user;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}
}
