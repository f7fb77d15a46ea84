/*
 * Gives the BigeMain activity one object that answers device, memory, locale, network, HTTP,
 * download, alarm-notification, audio and dialog requests, and passes game-service calls straight
 * on to the activity. Methods that build UI (toast, openUrl, showMessageBox) post a Runnable with
 * runOnUiThread, so callers on other threads never touch views directly. Shared state is small:
 * mInfo is refilled by each memory query, and showMessageBox keeps an id counter and an id queue
 * that the caller's thread and the UI thread both use. Dialog button results go back through
 * bigeJNI.
 */
package com.bz.bige;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

public class bzOesRoot {
	private BigeMain mActivity = null;
	/**
	 * Refilled by getMemoryInfo on every getAvailMem or getTotalMem call, so each read reflects
	 * the latest query rather than construction time.
	 */
	private ActivityManager.MemoryInfo mInfo = null;
	private ActivityManager mActivityManager = null;
	
	public bzOesRoot(BigeMain activity)
	{
		super();
		
		mActivity = activity;
		
		mActivityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		mInfo = new ActivityManager.MemoryInfo();
	}
	
	public void cancelAllNotification() {
		
    }
	
	/**
	 * Returns false, so the guards in getNetworkOperatorName, getDeviceID and getPhoneNumber fall
	 * through to the TelephonyManager query.
	 */
	private boolean requireReadPhoneStatePermission() {
        return false;
    }
	
	public String getNetworkOperatorName() {
		if( this.requireReadPhoneStatePermission() == true )
            return "";
        
		try {
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			int nPhoneType = tm.getPhoneType();
			// Only GSM and CDMA phone types report an operator name; any other type, or any
			// exception such as a SecurityException, yields "".
			if ( nPhoneType!=android.telephony.TelephonyManager.PHONE_TYPE_GSM
					&& nPhoneType!=android.telephony.TelephonyManager.PHONE_TYPE_CDMA )
				return "";
			return tm.getNetworkOperatorName();
		} catch(Exception e) {
		}
		
		return "";
	}
	
	public String getDeviceID() {
		
        if( this.requireReadPhoneStatePermission() == true )
            return "unsupported";
        
		try {
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception thrown by the service lookup or getDeviceId is swallowed and reported
			// as "unsupported".
			return tm.getDeviceId();
		} catch(Exception e) {
		}

	 return "unsupported";
	}
	
	public String getDeviceName() {
		return android.os.Build.DEVICE;
	}
	
	public String getDeviceModel() {
		return android.os.Build.MODEL;
	}
	
	public void showToast(String toast, int duration) {
		// Carries the text and the already-mapped Toast duration so the Toast is made on the UI
		// thread.
		class ShowToastTask implements Runnable {
			String          msg;
			int             duration;

			ShowToastTask(String m, int d) {
				msg = m;
				duration = d;
			}

			public void run() {
				Toast.makeText(mActivity.getBaseContext(), msg, duration).show();
			}
		}
		// Callers pass a plain number: values above 3 map to LENGTH_LONG, so 5 gives long and 3 or
		// 0 give short.
		int nDuration = (duration > 3) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		
		mActivity.runOnUiThread(new ShowToastTask(toast, nDuration));
	}

	public String getUUID() {
		
        return Installation.id(mActivity.getApplicationContext());
    }
	
	public void vibrate() {
		Vibrator vibra = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		vibra.vibrate(300);
	}
	
	public String getPhoneNumber() {
		
		if( this.requireReadPhoneStatePermission() == true )
			return "";
		
		try {
			TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch(Exception e) {
		}
		return "";
	}
	
	public long getAvailMem() {
		
		// Refreshes the shared mInfo first; availMem is in bytes.
		mActivityManager.getMemoryInfo(mInfo);
		return mInfo.availMem;
	}
	
	public long getTotalMem() {
		// MemoryInfo.totalMem exists only from API 16, so older systems get 0 instead of a size.
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN )
			return 0;
		
		mActivityManager.getMemoryInfo(mInfo);
		return mInfo.totalMem;
	}
	
	public int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Holds the last URL passed to openUrl; the posted Runnable reads its own captured url
	 * parameter.
	 */
	String _openUrl = "";
	
	public void openUrl(final String url) {

    	_openUrl = url;
    	mActivity.runOnUiThread(new Runnable() {
    		public void run() {
		        // An ACTION_VIEW intent hands the URI to whichever app handles it, started from
		        // the UI thread.
		        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        mActivity.startActivity(i);
    		}
    	});
    }

	public String getCountryCode() {
        Locale locale = mActivity.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // A US English locale gives "en-US"; a locale with no country gives "en-".
        return language + "-" + country;
    }
	
	public int getAndroidOsVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    private boolean isHoneycomb()  {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }
    
    private boolean isTablet(Context context) {
        // Screen size classes are ordered ints, so masking and comparing with >= counts both LARGE
        // and XLARGE as tablets.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isTablet() {
        boolean ret = false;
        
        // Before Honeycomb the answer is always false, whatever the screen size.
        if (isHoneycomb()) {
            ret = isTablet(mActivity);
        }
        
        return ret;
    }
	
    /**
     * Declared as bit flags, but getNetworkStatus returns exactly one of them, never a
     * combination.
     */
    static final int NET_STATE_NONE			= 0;
	static final int NET_STATE_MOBILE		= (1 << 0);
	static final int NET_STATE_WIFI			= (1 << 1);
	static final int NET_STATE_CONNECT		= (1 << 2);
	
    /**
     * Returns the trimmed body only when bRecvData is true; otherwise the request is still sent
     * but "" is returned, as on any exception.
     */
    public String connectHttpServerAndReceiveStringViaGet(String url,  boolean bRecvData) {
    	
    	try {
    		URL jsonUrl = new URL(url);
        	HttpURLConnection con = (HttpURLConnection) jsonUrl.openConnection();
    		
    		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    		con.setRequestMethod("GET");
    		
    		int timeout = 10;
    		con.setConnectTimeout(timeout * 1000);
    		con.setReadTimeout(timeout * 1000);
    		con.setUseCaches(false);
    		
    		// Opening the input stream sends the request; an error status or a 10-second connect
    		// or read timeout throws into the catch.
    		InputStream in = con.getInputStream();
    		
    		StringBuffer sb = new StringBuffer();
        	if( bRecvData ) {
        		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
        		for (;;) {
        			String line = reader.readLine();
        			if (line == null)
        				break;

        			// Lines are rejoined with '\n'; the final trim drops the last newline and any
        			// surrounding whitespace.
        			sb.append(line + '\n');
        		}
        		return sb.toString().trim();
        	}
    		
    	} catch (Exception e) {
    		
    		Log.e("bzOesRoot.connectHttpServerAndReceiveStringViaPost", e.toString());
    		e.printStackTrace();
    	}
    
    	return "";
    }
    
    /**
     * Same flow as the GET variant, except the message is written as UTF-8 bytes before the
     * response is read.
     */
    public String connectHttpServerAndReceiveStringViaPost(String url, String message, boolean bRecvData) {
    	
    	try {
    		URL jsonUrl = new URL(url);
        	HttpURLConnection con = (HttpURLConnection) jsonUrl.openConnection();
    		
    		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    		con.setRequestMethod("POST");
    		// Needed before getOutputStream can be called for the request body.
    		con.setDoOutput(true);
    		
    		int timeout = 10;
    		con.setConnectTimeout(timeout * 1000);
    		con.setReadTimeout(timeout * 1000);
    		con.setUseCaches(false);
			
    		OutputStream out = con.getOutputStream();
			byte[] byteArray = message.getBytes("UTF-8");
			out.write(byteArray);
			out.flush();
			out.close();
    		
    		InputStream in = con.getInputStream();
    		
    		StringBuffer sb = new StringBuffer();
        	if( bRecvData ) {
        		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
        		for (;;) {
        			String line = reader.readLine();
        			if ( line==null )
        				break;

        			sb.append(line + '\n');
        		}
        		return sb.toString().trim();
        	}
    		
    	} catch (Exception e) {
    		Log.e("bzOesRoot.connectHttpServerAndReceiveStringViaPost", e.toString());
    		e.printStackTrace();
    	}
    	
    	return "";
    }
    
    /**
     * The gc* methods hold no logic here; each forwards to the matching BigeMain method.
     */
    public void gcReportScore(long score, String leaderboardId) {
	    mActivity.gcReportScore( score, leaderboardId );
	}
	
	public void gcShowLeaderboard(String leaderboardId) {
		mActivity.gcShowLeaderboard( leaderboardId );
	}

	public void gcShowAchievement() {
	    mActivity.gcShowAchievement();
	}
	
	public void gcSubmitAchievement(String identifier,double percentComplete) { 
		mActivity.gcSubmitAchievement(identifier, percentComplete);
	}

	public void gcSignIn() {
		mActivity.gcSignIn();
	}

	public void gcSignOut() {
		mActivity.gcSignOut();
	}
	
	public boolean gcIsSignedIn() {
		return mActivity.isSignedIn();
	}

	public String gcGetPlayerId() {
		return mActivity.gcGetPlayerId();
	}

	public boolean downloadFileFromUrlWrapper(String urlString, String filepath) {
		try {
			// Only spaces are escaped, so "a b.png" becomes "a%20b.png"; other reserved characters
			// pass through unchanged.
			urlString = urlString.replaceAll(" ", "%20");
			
			URL url = new URL(urlString);
			 
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            int timeout = 10;
    		conn.setConnectTimeout(timeout * 1000);
    		conn.setReadTimeout(timeout * 1000);
    		conn.setUseCaches(false);
    		
            int checkcount = 0;
        	// Checks the status up to 10 times, sleeping 10 ms between checks, then the if below
        	// makes the final decision.
        	while ( conn.getResponseCode()!=HttpURLConnection.HTTP_OK ) {
        		Thread.sleep(10);
        		checkcount++;
        		if ( checkcount >= 10 )
        			break;
        	}
        	 
        	if ( conn.getResponseCode()==HttpURLConnection.HTTP_OK ) {
    			Context context = mActivity.getApplicationContext();
    			File fileDir = context.getFilesDir();
    			// filepath is relative to the app's internal files directory; an existing file of
    			// that name is overwritten.
    			File file = new File(fileDir + "/" + filepath);
    			FileOutputStream fileOutput = new FileOutputStream(file);
    	 
    			InputStream inputStream = conn.getInputStream();
    	 
    			byte[] buffer = new byte[1024];
    			int bufferLength = 0;
    	 
    			// read returns -1 at end of stream, which ends the copy.
    			while ((bufferLength = inputStream.read(buffer)) > 0) {
    				fileOutput.write(buffer, 0, bufferLength);
    			}
    	 
    			fileOutput.close();
    			return true;
    			
        	} else {
        		Log.e("downloadFileFromUrlWrapper", "response code " + conn.getResponseCode());
        		conn.disconnect();
    		}
		} catch (Exception e) {
			Log.e("downloadFileFromUrlWrapper", e.toString());
		}
		
		return false;
	}

	/**
	 * Mobile is checked first, so a device with both mobile and Wi-Fi up reports NET_STATE_MOBILE;
	 * any other active network type (e.g. Ethernet) reports NET_STATE_CONNECT.
	 */
	public int getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if ( networkInfo != null && networkInfo.isConnectedOrConnecting() ) {
	        return NET_STATE_MOBILE;
	    }
	    
	    networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
	        return NET_STATE_WIFI;
	    }
	    
	    networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return NET_STATE_CONNECT;
        }
	    
	    return NET_STATE_NONE;
	}
	
	/**
	 * An empty title falls back to BigeMain.app_name; a null title throws inside the try, so it is
	 * only logged and nothing is scheduled.
	 */
	public void scheduleNotificationWithItem(int notiId, String title, 
			String msg, String actionMsg, int secondsFromNow) {
		try {
			
			AlarmManager mgr=(AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(mActivity, bzAlarmReceiver.class);
			
			intent.putExtra("push_id", notiId);
			intent.putExtra("title", title.equals("") ? BigeMain.app_name : title);
			intent.putExtra("msg", msg);
			intent.putExtra("actionMsg", actionMsg);
			intent.putExtra("noti_icon", BigeMain.noti_icon_id);
			intent.putExtra("app_icon", BigeMain.app_icon_id);
			intent.putExtra("class_name", BigeMain.mainActivityClassName);

			// notiId is the request code and FLAG_UPDATE_CURRENT is set, so scheduling the same id
			// again replaces its extras and its alarm. The (long) cast avoids int overflow:
			// 3,000,000 seconds times 1000 exceeds Integer.MAX_VALUE. RTC alarms do not wake a
			// sleeping device.
			PendingIntent sender = PendingIntent.getBroadcast(mActivity, notiId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// calculate execution time based on current time in milliseconds
			long execTime=System.currentTimeMillis() + ((long)secondsFromNow*1000);
			// schedule alarm event based on specified time from now
			mgr.set(AlarmManager.RTC, execTime, sender);
					
		} catch(Exception e) {
			Log.e("", "e" + e.toString());
		}
	}
	
	public void cancelNotification(int notiId) {
		try {
			
			// cancel AlarmManager-based notification

			AlarmManager alarmMgr = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
			
			Intent intent = new Intent(mActivity, bzAlarmReceiver.class);
			
			// PendingIntent matching ignores extras, so a bare intent with the same receiver and
			// request code finds the alarm scheduled for notiId.
			PendingIntent sender = PendingIntent.getBroadcast(mActivity, notiId, intent, 0);
			// cancel existing alarm for specified alarm ID
			sender.cancel();
			alarmMgr.cancel(sender);
		} catch(Exception e) {
			Log.e("", "e" + e.toString());
		}
	}
	
	public void gc () {
        System.gc();
    }
	
	public void setIdleTimerDisabled(boolean value) {
		mActivity.setIdleTimerDisabled(value);
	}
	/**
	 * Returns the raw STREAM_MUSIC index, from 0 to the stream's maximum, as a float; it is not
	 * scaled to 0..1.
	 */
	public float getSystemVolume() {
		final AudioManager audioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void setSystemVolume(float volume) {
		final AudioManager audioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		// The float is truncated, so 7.9 sets index 7; FLAG_PLAY_SOUND plays the system feedback
		// sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)volume, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public void setFps(int fps) {
		
	}
	
	/**
	 * Recorded on each call, but the posted dialog reads the final parameters it captured.
	 */
	private String mType;
	private String mMsg;
	private String mBtnOk;
	private String mBtnCancel;
	
	/**
	 * Ids start at 1 and increase per call; the queue hands them, first in first out, to the
	 * UI-thread Runnables, so each dialog reports the id its call returned.
	 */
	private int messageBoxId = 0;
	private Vector<Integer> messageBoxIdList = new Vector<Integer>();
	public int showMessageBox(final String type, final String msg, final String btn_ok, final String btn_cancel) 
	{
		mType = type;
		mMsg = msg;
		mBtnOk = btn_ok;
		mBtnCancel = btn_cancel;
		
		++messageBoxId;
		messageBoxIdList.add(messageBoxId);
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				int id = 0;
				// Falls back to the current counter if the queue has already been emptied.
				if ( messageBoxIdList.size()==0 ) {
					id = messageBoxId;
				} else {
					id = messageBoxIdList.elementAt(0);
					messageBoxIdList.removeElementAt(0);
				}
				final int boxId = id;

				AlertDialog.Builder builder = new AlertDialog.Builder(
					mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
				);
				
				builder.setMessage(msg);

				DialogOkListener okListener = new DialogOkListener(mActivity);
				okListener.mId = id;
				builder.setPositiveButton(btn_ok, okListener);

				// Only an empty string suppresses the negative button; null or any non-empty label
				// adds it.
				if ( btn_cancel==null || !btn_cancel.equals("") ) {
					DialogCancelListener cancelListener = new DialogCancelListener(mActivity);
					cancelListener.mId = id;
					builder.setNegativeButton(btn_cancel, cancelListener);
				}

				// Not cancelable by outside taps; the back key is caught below instead, reports
				// button 0 for this box and dismisses the dialog.
				builder.setCancelable(false);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if ( keyCode==KeyEvent.KEYCODE_BACK ) {
							bigeJNI.nativeOnClickDialogBox(boxId, 0);
							dialog.dismiss();
							return true;
						} else {
							return false;
						}
					}
				});
				
				AlertDialog dialog = builder.create();
				dialog.setTitle(type);
				dialog.show();
			}
		});
		
		return messageBoxId;
	}
}
