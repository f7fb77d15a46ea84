/*
 * Stand-in for the Facebook SDK, a sign-in service: Facebook 17 comes as AARs whose dependencies
 * are not served.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request answers, on the main looper, the fields asked for of the user whose token
 * is current, or no object when that token is not the current one.
 */
public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken mToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
		mToken = token;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
		return new GraphRequest(token, callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject me = null;
				if (mToken != null && mToken == AccessToken.getCurrentAccessToken()) {
					me = new JSONObject();
					String fields = mParameters.getString("fields", "id");
					try {
						for (String field : fields.split(","))
							if (mToken.mUser.has(field))
								me.put(field, mToken.mUser.get(field));
					} catch (JSONException e) {
						me = null;
					}
				}
				mCallback.onCompleted(me, new GraphResponse());
			}
		});
	}
}
