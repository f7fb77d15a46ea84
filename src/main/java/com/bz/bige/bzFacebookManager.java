/*
 * Handles Facebook login and fetches the user's id, email and name for native code. The
 * constructor registers one login callback, and each outcome queues
 * nativechangeLoginState(success, error) on the GL view's thread: (true,false) on success,
 * (false,false) on cancel, (false,true) on error. The activity must forward its results to
 * onActivityResult, or that callback never fires. update_facebook_login_info sends an asynchronous
 * Graph request and passes its result to native code through the shared _graphObject field.
 */
package com.bz.bige;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class bzFacebookManager
{
    private GLSurfaceView mGLview	= null;
    private BigeMain mAppMain		= null;
    
    CallbackManager callbackManager;
    
    /**
     * Written by the Graph callback and read by the runnable that callback queues; null means the
     * request returned no user data.
     */
    private JSONObject _graphObject = null;
    
	public bzFacebookManager(BigeMain activity, GLSurfaceView GLview)
	{
		mAppMain = activity;
		mGLview = GLview;
		
		callbackManager = CallbackManager.Factory.create();

		// Callback registration
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				mGLview.queueEvent(new Runnable() {
					@Override
					public void run() {
						bigeJNI.nativechangeLoginState(true, false);
					}
				});


			}

			@Override
			public void onCancel() {
				mGLview.queueEvent(new Runnable() {
					@Override
					public void run() {
						bigeJNI.nativechangeLoginState(false, false);
					}
				});
			}

			@Override
			public void onError(FacebookException exception) {
				mGLview.queueEvent(new Runnable() {
					@Override
					public void run() {
						bigeJNI.nativechangeLoginState(false, true);
					}
				});
			}
		});
		
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	void login()
	{
		// Asks only for public profile and email; the outcome arrives later through the registered
		// callback.
		LoginManager.getInstance()
		.logInWithReadPermissions(mAppMain, Arrays.asList("public_profile", "email"));
	}
	
	boolean is_loginned()
	{
		if(AccessToken.getCurrentAccessToken() != null)
			return true;
		return false;
	}
	
	void logout()
	{
		// Without a current token, logout does nothing.
		if(AccessToken.getCurrentAccessToken() == null) return;

		LoginManager.getInstance().logOut();
	}
	
	void update_facebook_login_info()
	{
		mGLview.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				// The token is read when the queued runnable runs, not when this method is called.
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				GraphRequest request = GraphRequest.newMeRequest(
						accessToken,
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								_graphObject = object;
								mGLview.queueEvent(new Runnable() {
									@Override
									public void run() 
									{
										// request failed, no user data
										if(_graphObject == null)
										{
											bigeJNI.nativeupdateLoginInfo("","","",false);
											return;
										}
										try
										{
										 	// getString throws if id, email or name is absent, and
										 	// the catch then sends empty strings with false.
										 	bigeJNI.nativeupdateLoginInfo(_graphObject.getString("id"),_graphObject.getString("email"),
										 			_graphObject.getString("name"),true);
										}
										catch(JSONException e)
										{
											e.printStackTrace();
											bigeJNI.nativeupdateLoginInfo("","","",false);
										}
									}
								});
							}
						});

				Bundle parameters = new Bundle();
				// Limits the response to the three fields read in the callback.
				parameters.putString("fields", "id,email,name");
				request.setParameters(parameters);
				request.executeAsync();
			}
		});
	}
}
