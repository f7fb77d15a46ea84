/*
 * Stand-in for the Facebook SDK, a sign-in service: Facebook 17 comes as AARs whose dependencies
 * are not served.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);
	void onCancel();
	void onError(FacebookException error);
}
