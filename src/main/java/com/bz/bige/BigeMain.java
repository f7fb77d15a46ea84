/*
 * Main game activity that connects the native engine to Android. onCreate hands native code its
 * rendering root, asset file access, writable archive directory and app version. Lifecycle start
 * and stop events are forwarded to native code on the GL thread through glView.queueEvent, with
 * the store manager and analytics notified around them. A screen wake lock is held while the game
 * asks for the idle timer to be disabled.
 */
package com.bz.bige;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bz.bige.track.bzAnalytics;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class BigeMain extends BigeActivity  {
	public static String mainActivityClassName;
	public static int app_icon_id = -1;
	public static int noti_icon_id = -1;
	public static String app_name = "";

	public void setMainActiviryClass(Class<?> a)
	{
		mainActivityClassName = a.getName();
	}

	/**
	 * Defaults to sensor-driven landscape, and onCreate applies it only on API 9 and above.
	 */
	protected int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

	public static bzStoreKitManager mStoreKitManager;
	public static boolean isUseStoreKitActivity = false;

	static AssetManager assetManager;
	protected static bzAndroidFile androidFile;
	protected static GLSurfaceView glView;
	public static BigeMain bigeMain;
	private PowerManager.WakeLock mWakeLock = null;
	private bzOesRoot mOesRoot = null;

	protected bzAnalytics mAnalytics = null;
	protected boolean useExtensionApk = false;

	public bzOesRoot getOesRoot() {
		return mOesRoot;
	}

	/**
	 * Creates the file helper with useExtensionApk as it is at call time, so a subclass must set
	 * that flag before onCreate runs; the helper is then passed to native code.
	 */
	protected void initAndroidFile(AssetManager assetManager)
	{
		androidFile = new bzAndroidFile(assetManager, getApplicationContext(), useExtensionApk);
		bigeJNI.nativeSetAndroidFile(androidFile);
	}
	
	/**
	 * True from onCreate or onResume until onPause; bzAlarmReceiver skips posting a notification
	 * while it is true.
	 */
	public boolean isRunning = false;
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
    	bigeMain = this;
    	isRunning = true;

		// Window flags and the no-title feature are set before super.onCreate because
		// requestWindowFeature must run before any content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(requestedOrientation);

		assetManager = getAssets();

		// Native code receives the rendering root, file access, archive directory and version in
		// that order, all during onCreate.
		mOesRoot = new bzOesRoot(this);
		bigeJNI.nativeSetOesRoot(mOesRoot);

		initAndroidFile(assetManager);
		
		// The app's private files directory is used as the archive path; a mkdirs failure is only
		// logged, and the path is still passed on.
		String archiveDir = getApplicationContext().getFilesDir().toString();
		File archiveFile = new File(archiveDir);
		// 디렉토리가 존재하지 않으면 생성한다
		if (false == archiveFile.exists())
		{
			if (!archiveFile.mkdirs())
				Log.e("BigeMain", "create "+archiveDir+" fail!");
		}
		
	    bigeJNI.nativeSetArchiveDir(archiveDir);

		//android version string, version code를 native에 설정한다.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			// versionCode becomes a decimal string, so 12 becomes "12"; if the package lookup
			// fails, neither version value is set.
			bigeJNI.nativeSetVersion(""+pInfo.versionCode);
			bigeJNI.nativeSetVersionString(pInfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ERROR", "e="+e.toString());
		}
		// Clears every notification this app has posted, such as local pushes, whenever the
		// activity is created or resumed.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/**
	 * Disabling the idle timer acquires one screen-bright wake lock, creating it only if none
	 * exists. Enabling the timer releases a held lock and drops the reference, so onResume stops
	 * reacquiring it.
	 */
	public void setIdleTimerDisabled(final boolean isDisabled) {
		if (isDisabled)
		{
			if (mWakeLock == null) {
				Context context = getApplicationContext();
				PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
				mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
				mWakeLock.acquire();
			}
		}
		else if (mWakeLock != null) {
			if (mWakeLock.isHeld())
				mWakeLock.release();
			mWakeLock = null;
		}
	 }
	
	
	 /*
	 * prevent leaks before leaving
	 */
	@Override
	protected void onUserLeaveHint() 
	{
	   try 
	   {
		   mWakeLock.release();
	   } 
	   catch (Exception e)
	   {
		   Log.e("Exception in on menu", "exception on menu");
	   }
	   super.onUserLeaveHint();
	}
	
	@Override
	protected void onPause() {
		Log.i("BigeMain", "onPause()");

        isRunning = false;
		super.onPause();
		
		// The lock object is kept after release so onResume can reacquire it while the idle timer
		// stays disabled.
		if(BigeConst.isUseWakeLock)
		{
	        if(mWakeLock != null && mWakeLock.isHeld()) {
	        	mWakeLock.release();
	        }
		} 
	}

	@Override
	protected void onResume() {
		Log.i("BigeMain", "onResume()");

        isRunning = true;

		super.onResume();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();

		if(BigeConst.isUseWakeLock)
		{
	        if (mWakeLock != null) {
	        	mWakeLock.acquire();
	        }
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With no store manager, the result goes straight to BigeActivity. Otherwise the manager
		// gets the first chance, and a result it handles stops there. When isUseStoreKitActivity
		// is true, the manager is skipped.
		if(!isUseStoreKitActivity && mStoreKitManager==null){
			super.onActivityResult(requestCode,resultCode,data);
			return;
		}

		if(!isUseStoreKitActivity && mStoreKitManager.onActivityResult(requestCode, resultCode, data)){
			return;
		}

		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void onStart() {
		Log.i("BigeMain", "onStart()");

		if(!isUseStoreKitActivity && mStoreKitManager!=null){
			mStoreKitManager.onStart();
		}

		super.onStart();
		if(mAnalytics != null) {
			mAnalytics.onStart();
		}

		//java program 실행 콜
		if(glView != null)
		{
			// Native start and stop run on the GL thread through queueEvent; before glView is set,
			// they are not sent at all.
			glView.queueEvent(new Runnable(){		
				public void run(){
					bigeJNI.nativeOnStart();
				}
			});
		}
		
	}
	
	protected void onRestart() {
		Log.i("BigeMain", "onRestart()");

		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.i("BigeMain", "onStop()");

		if(!isUseStoreKitActivity && mStoreKitManager!=null){
			mStoreKitManager.onStop();
		}

		super.onStop();
		if(mAnalytics != null) {
			mAnalytics.onStop();
		}

		//java program 중지 콜
		if(glView != null)
		{
			glView.queueEvent(new Runnable(){		
				public void run(){
					bigeJNI.nativeOnStop();
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		Log.i("BigeMain", "onDestroy()");

 		if(!isUseStoreKitActivity && mStoreKitManager!=null){
 			mStoreKitManager.onDestroy();
 		}

		if(BigeConst.isUseWakeLock)
		{
        	if(mWakeLock != null && mWakeLock.isHeld()) {
	        	mWakeLock.release();
	        }
		}

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_PHONE_STATE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission granted

				}
				return;
			}
		}
	}

	public static final int REQUEST_READ_PHONE_STATE = 1;

	public void ExitGame(int i)
	{		
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void clickBackButton(){
	}

	// runs the question on the UI thread and waits for its answer; false when it fails
	boolean askOnUiThread(Callable<Boolean> question)
	{
		// runOnUiThread runs the task at once when already on the UI thread, so get does not block
		// there; from any other thread the caller waits for the answer.
		FutureTask<Boolean> answer = new FutureTask<Boolean>(question);
		runOnUiThread(answer);
		try {
			return answer.get();
		} catch (Exception e) {
			return false;
		}
	}
}
