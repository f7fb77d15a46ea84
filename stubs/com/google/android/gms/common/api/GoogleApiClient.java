/*
 * Stand-in for Google Play services' GoogleApiClient (Google Play Games sign-in is a sign-in
 * service and play-services-games is not served). connect() answers onConnected on the main
 * looper; a test's own call to failNextConnection makes the next connect fail with that result.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.UUID;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private ConnectionCallbacks mCallbacks;
		private OnConnectionFailedListener mFailedListener;

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListener = listener;
			return this;
		}

		/**
		 * The API and the scope are ignored in this stub, unlike Play services, where connect()
		 * uses the added APIs and asks the user for the added scopes.
		 */
		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}

	private static ConnectionResult sNextFailure;

	public static void failNextConnection(ConnectionResult result) {
		sNextFailure = result;
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mConnected;
	private String mPlayerId;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect() {
		final ConnectionResult failure = sNextFailure;
		sNextFailure = null;
		mHandler.post(new Runnable() {
			public void run() {
				if (failure != null) {
					mConnected = false;
					mFailedListener.onConnectionFailed(failure);
					return;
				}
				if (mPlayerId == null)
					mPlayerId = UUID.randomUUID().toString();
				mConnected = true;
				mCallbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** The signed-in player, or null before sign-in. */
	public String getPlayerId() {
		return mConnected ? mPlayerId : null;
	}
}
