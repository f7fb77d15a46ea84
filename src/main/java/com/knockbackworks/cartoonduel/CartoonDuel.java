/*
 * Sets the app name, icons and main class for BigeMain, then builds the analytics, store, AdMob,
 * AppLovin and Facebook managers and hands each to the native side through bigeJNI. On Android 8
 * and later it also creates the local notice channel. Activity results go to the Facebook manager
 * first and then to BigeMain.
 */
package com.knockbackworks.cartoonduel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.billing.bzStoreKitManagerAndroid;
import com.bz.bige.bzAdmobManager;
import com.bz.bige.bzApplovinManager;
import com.bz.bige.bzFacebookManager;
import com.bz.bige.track.bzAnalytics;

public class CartoonDuel extends BigeMain {
	private bzFacebookManager mFacebookManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Assigned before super.onCreate, so these values are already set while it runs.
		setMainActiviryClass(getClass());
		app_name = getString(R.string.app_name);
		app_icon_id = R.drawable.icon;
		noti_icon_id = R.drawable.icon;

		super.onCreate(savedInstanceState);
		// glView is read only after super.onCreate; every manager below is given it.
		glView = getGLSurfaceView();

		mAnalytics = new bzAnalytics(this);
		bigeJNI.nativeSetAnalytics(mAnalytics);

		mStoreKitManager = new bzStoreKitManagerAndroid(this, glView);
		bigeJNI.nativeSetStoreKitManager(mStoreKitManager);

		bigeJNI.nativeSetAdmobManager(new bzAdmobManager(this, glView,
				getString(R.string.admob_app_id), getString(R.string.admob_ad_unit_id)));
		bigeJNI.nativeSetApplovinManager(new bzApplovinManager(this, glView));

		// Kept in a field because onActivityResult needs it.
		mFacebookManager = new bzFacebookManager(this, glView);
		bigeJNI.nativeSetFacebookManager(mFacebookManager);

		// bzAlarmReceiver posts local notices to this channel
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("channel_local_notice",
					app_name, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mFacebookManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
