package com.bz.bige.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/*
 * Tracks the app session: onStart marks its start, onStop counts it and adds its length.
 * Both are kept in the app's SharedPreferences.
 */
public class bzAnalytics {
	public static final String PREFS = "bzAnalytics";
	public static final String SESSION_START = "session_start";
	public static final String SESSION_COUNT = "session_count";
	public static final String SESSION_TIME = "session_time";

	private SharedPreferences mPrefs;

	public bzAnalytics(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public void onStart() {
		mPrefs.edit().putLong(SESSION_START, SystemClock.elapsedRealtime()).apply();
	}

	public void onStop() {
		long start = mPrefs.getLong(SESSION_START, -1);
		if (start < 0)
			return;

		mPrefs.edit()
			.remove(SESSION_START)
			.putInt(SESSION_COUNT, mPrefs.getInt(SESSION_COUNT, 0) + 1)
			.putLong(SESSION_TIME, mPrefs.getLong(SESSION_TIME, 0) + SystemClock.elapsedRealtime() - start)
			.apply();
	}
}
