/*
 * Stand-in for the Facebook SDK, a sign-in service: Facebook 17 comes as AARs whose dependencies
 * are not served.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login starts the Facebook login screen for a result. Its answer, handed to the CallbackManager,
 * makes the current AccessToken of the user it names (extras EXTRA_TOKEN and EXTRA_USER, the
 * user's fields as JSON) and calls onSuccess; a cancel calls onCancel, and an EXTRA_ERROR onError.
 */
public class LoginManager {
	public static final int LOGIN_REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_ERROR = "error";

	private static final LoginManager sInstance = new LoginManager();

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
			public void onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					callback.onCancel();
					return;
				}
				String error = data.getStringExtra(EXTRA_ERROR);
				String user = data.getStringExtra(EXTRA_USER);
				if (error != null || user == null) {
					callback.onError(new FacebookException(error != null ? error : "No user in the login answer"));
					return;
				}
				try {
					AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), new JSONObject(user));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
				} catch (JSONException e) {
					callback.onError(new FacebookException("Bad login answer: " + e));
				}
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
		activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
