/*
 * Broadcast receiver that calls its listener's receivedBroadcast with no data for any intent it
 * gets, and does nothing when the listener is null; ACTION is the Play broadcast to register it
 * for.
 */
package com.bz.bige.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Tells the listener that Play's purchases changed outside the app.
public class IabBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	public interface IabBroadcastListener { void receivedBroadcast(); }

	private final IabBroadcastListener mListener;

	public IabBroadcastReceiver(IabBroadcastListener listener) { mListener = listener; }

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) mListener.receivedBroadcast();
	}
}
