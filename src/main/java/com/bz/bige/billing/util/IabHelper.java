/*
 * Binds Google Play's billing service with startSetup and keeps it only when billing is supported;
 * inventory queries, purchases, consumes and price lookups then run against it. One operation at a
 * time holds the async slot, which start claims and flagEnd releases. Inventory and consume run on
 * a worker thread and post their results to the main looper. A purchase holds the slot until
 * handleActivityResult sees its request code. A purchase is kept only when its RSA signature
 * checks against the base64 public key, and disposeWhenFinished unbinds either at once or when the
 * running operation ends.
 */
package com.bz.bige.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// In-app billing v3 ("inapp" items only) over Google Play's IInAppBillingService.
public class IabHelper {
	/**
	 * OK and BILLING_UNAVAILABLE are Play's own response codes; the negative codes are made here
	 * for local failures; API is the billing API version sent with every service call.
	 */
	private static final int OK = 0, BILLING_UNAVAILABLE = 3, REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002,
		VERIFICATION_FAILED = -1003, SEND_INTENT_FAILED = -1004, USER_CANCELLED = -1005,
		UNKNOWN_PURCHASE_RESPONSE = -1006, UNKNOWN_ERROR = -1008, API = 3;
	private static final String INAPP = "inapp";

	/**
	 * mKey is the base64 X.509 RSA public key used by verify; mPkg is the package name sent with
	 * each call.
	 */
	private final String mKey, mPkg;
	/**
	 * Async results are posted through this handler so listeners run on the main thread.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ServiceConnection mConn;
	/**
	 * Null until setup succeeds, and again after a disconnect or dispose; volatile because the
	 * connection callbacks write it and other threads read it.
	 */
	private volatile IInAppBillingService mService;
	private volatile boolean mDisposed;
	/**
	 * mAsync and mDisposeAfterAsync are changed only under this object's lock, inside start,
	 * flagEnd and disposeWhenFinished.
	 */
	private boolean mDebug, mAsync, mDisposeAfterAsync;
	private String mTag, mAsyncOp;
	/**
	 * -1 means no purchase is pending.
	 */
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public static class IabAsyncInProgressException extends Exception {
		IabAsyncInProgressException(String message) { super(message); }
	}
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * Only the application context is kept, so the helper holds no activity.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mPkg = ctx.getPackageName();
		mKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebug = enable;
		mTag = tag;
	}

	/**
	 * When no service answers the bind intent or the bind fails, the listener is called at once
	 * with BILLING_UNAVAILABLE; otherwise it is called later from onServiceConnected.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		List<?> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) { mService = null; }
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// When dispose ran before the connection arrived, the setup listener is never
				// called.
				if (mDisposed) return;
				IInAppBillingService svc = IInAppBillingService.Stub.asInterface(binder);
				IabResult r;
				try {
					int resp = svc == null ? BILLING_UNAVAILABLE : svc.isBillingSupported(API, mPkg, INAPP);
					r = new IabResult(resp, resp == OK ? "Setup successful." : "Billing v3 not supported.");
				} catch (RemoteException e) {
					r = new IabResult(REMOTE_EXCEPTION, "RemoteException during setup.");
				}
				// Kept only on success, so after a failed setup start throws
				// IllegalStateException.
				if (r.isSuccess()) mService = svc;
				if (listener != null) listener.onIabSetupFinished(r);
			}
		};
		if (services != null && !services.isEmpty() && mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE))
			mConn = conn;
		else if (listener != null)
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	/**
	 * Throws IabAsyncInProgressException while another operation holds the slot, and
	 * IllegalStateException before setup.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		IInAppBillingService svc = start("refresh inventory");
		new Thread(() -> {
			Inventory inv = new Inventory();
			IabResult r;
			try {
				r = queryPurchases(svc, inv);
				// Details are asked for owned skus only; when nothing is owned, querySkuDetails
				// returns OK without calling the service.
				if (r.isSuccess()) r = querySkuDetails(svc, inv.ownedSkus(), inv);
			} catch (RemoteException e) {
				r = new IabResult(REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
			} catch (JSONException e) {
				r = new IabResult(BAD_RESPONSE, "Bad JSON while refreshing inventory.");
			}
			IabResult res = r;
			// The slot is freed before posting, so the listener may start the next operation. A
			// disposal that was waiting runs here, and post then drops the callback.
			flagEnd();
			post(() -> { if (listener != null) listener.onQueryInventoryFinished(res, inv); });
		}).start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		if (mService == null) { // called by the game at any time, so answer instead of throwing
			if (listener != null) listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing not set up."), null);
			return;
		}
		IInAppBillingService svc = start("launchPurchaseFlow");
		IabResult r;
		try {
			Bundle b = svc.getBuyIntent(API, mPkg, sku, INAPP, extraData);
			int resp = code(b);
			PendingIntent pi = resp == OK ? b.getParcelable("BUY_INTENT") : null;
			if (pi != null) {
				// The request code and listener are stored before the flow starts, and the slot
				// stays claimed, so that handleActivityResult can match the answer.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			// An OK response without a BUY_INTENT becomes BAD_RESPONSE; any other code is passed
			// on as it is, e.g. 7 stays 7.
			r = new IabResult(resp == OK ? BAD_RESPONSE : resp, "Unable to buy item " + sku);
		} catch (SendIntentException e) {
			r = new IabResult(SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			r = new IabResult(REMOTE_EXCEPTION, "RemoteException while starting purchase flow.");
		}
		// On failure the slot is freed and the listener is called on this thread with a null
		// purchase.
		mRequestCode = -1;
		flagEnd();
		if (listener != null) listener.onIabPurchaseFinished(r, null);
	}

	/**
	 * Returns false for results that belong to another request, so the caller can route them
	 * elsewhere. Returns true once the result is handled, even when it is an error.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The check for a negative code stops an idle helper, whose stored code is -1, from
		// matching a result with code -1.
		if (requestCode < 0 || requestCode != mRequestCode) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mRequestCode = -1;
		flagEnd();
		Purchase p = null;
		IabResult r;
		if (data == null) {
			r = new IabResult(BAD_RESPONSE, "Null data in purchase result.");
		} else {
			// Missing extras count as OK.
			int resp = data.getExtras() == null ? OK : code(data.getExtras());
			String json = data.getStringExtra("INAPP_PURCHASE_DATA"), sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// RESULT_OK with an OK code is parsed and verified. RESULT_OK with an error code
			// reports that code. A cancel gives USER_CANCELLED, and any other result code gives
			// UNKNOWN_PURCHASE_RESPONSE.
			if (resultCode == Activity.RESULT_OK && resp == OK) {
				if (json == null || sig == null) {
					r = new IabResult(UNKNOWN_ERROR, "Null purchase data or signature.");
				} else try {
					p = new Purchase(json, sig);
					// The purchase is parsed before verify, so the listener also receives it when
					// verification fails.
					r = verify(json, sig) ? new IabResult(OK, "Success")
						: new IabResult(VERIFICATION_FAILED, "Signature verification failed for sku " + p.getSku());
				} catch (JSONException e) {
					r = new IabResult(BAD_RESPONSE, "Failed to parse purchase data.");
				}
			} else if (resultCode == Activity.RESULT_OK) {
				r = new IabResult(resp, "Problem purchasing item.");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				r = new IabResult(USER_CANCELLED, "User canceled.");
			} else {
				r = new IabResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			}
		}
		if (listener != null) listener.onIabPurchaseFinished(r, p);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		IInAppBillingService svc = start("consume");
		new Thread(() -> {
			IabResult r;
			try {
				int resp = svc.consumePurchase(API, mPkg, purchase.getToken());
				r = new IabResult(resp, (resp == OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
			} catch (RemoteException e) {
				r = new IabResult(REMOTE_EXCEPTION, "RemoteException while consuming sku " + purchase.getSku());
			}
			IabResult res = r;
			flagEnd();
			post(() -> { if (listener != null) listener.onConsumeFinished(purchase, res); });
		}).start();
	}

	// Synchronous sku details lookup; null on any error.
	public SkuDetails getLocalPrice(String sku) {
		// Runs the lookup on the caller's thread and claims no async slot. It returns null before
		// setup, on any exception, or when the reply has no entry for the sku.
		IInAppBillingService svc = mService;
		Inventory inv = new Inventory();
		ArrayList<String> skus = new ArrayList<>();
		skus.add(sku);
		try {
			if (svc != null && querySkuDetails(svc, skus, inv).isSuccess()) return inv.getSkuDetails(sku);
		} catch (Exception e) {
			err("getLocalPrice(" + sku + "): " + e);
		}
		return null;
	}

	/**
	 * Synchronized so it can't run between start and flagEnd checks.
	 */
	public synchronized void disposeWhenFinished() {
		if (mAsync) mDisposeAfterAsync = true;
		else dispose();
	}

	private void dispose() {
		// Set first so that post drops results that are still queued.
		mDisposed = true;
		if (mConn != null) mContext.unbindService(mConn);
		mConn = null;
		mService = null;
		mContext = null;
		mPurchaseListener = null;
	}

	private IabResult queryPurchases(IInAppBillingService svc, Inventory inv) throws RemoteException, JSONException {
		String token = null;
		// Play returns owned items in pages, and the loop continues while it gets a non-empty
		// continuation token.
		do {
			Bundle b = svc.getPurchases(API, mPkg, INAPP, token);
			int resp = code(b);
			if (resp != OK) return new IabResult(resp, "Error querying owned items.");
			ArrayList<String> skus = b.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// All three lists must be present and of equal length, because they are read in
			// parallel by index.
			if (skus == null || data == null || sigs == null || data.size() != sigs.size() || data.size() != skus.size())
				return new IabResult(BAD_RESPONSE, "getPurchases() bundle lacks required fields.");
			for (int i = 0; i < data.size(); i++) {
				// A bad signature only drops that purchase, and the query still succeeds.
				if (verify(data.get(i), sigs.get(i))) inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
				else err("Purchase signature verification FAILED for sku " + skus.get(i));
			}
			token = b.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(token));
		return new IabResult(OK, "Inventory refresh successful.");
	}

	private IabResult querySkuDetails(IInAppBillingService svc, ArrayList<String> skus, Inventory inv) throws RemoteException, JSONException {
		if (skus.isEmpty()) return new IabResult(OK, "No skus.");
		Bundle q = new Bundle();
		q.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle b = svc.getSkuDetails(API, mPkg, INAPP, q);
		ArrayList<String> list = b == null ? null : b.getStringArrayList("DETAILS_LIST");
		// No DETAILS_LIST with an OK code gives BAD_RESPONSE; otherwise the service's code is
		// kept. A null bundle gives BAD_RESPONSE, since code(null) is BAD_RESPONSE.
		if (list == null) return new IabResult(code(b) == OK ? BAD_RESPONSE : code(b), "Error querying sku details.");
		for (String json : list) inv.addSkuDetails(new SkuDetails(json));
		return new IabResult(OK, "Sku details fetched.");
	}

	// RESPONSE_CODE is an Integer or a Long; absent means OK
	private static int code(Bundle b) {
		// A null bundle yields the boxed BAD_RESPONSE, which passes the Number test, so the method
		// returns -1002.
		Object o = b == null ? BAD_RESPONSE : b.get("RESPONSE_CODE");
		return o == null ? OK : o instanceof Number ? ((Number) o).intValue() : BAD_RESPONSE;
	}

	private boolean verify(String data, String sig) {
		// Empty data, key or signature fails without running any crypto.
		if (TextUtils.isEmpty(data) || TextUtils.isEmpty(mKey) || TextUtils.isEmpty(sig)) return false;
		try {
			// Checks SHA1withRSA over the UTF-8 bytes of the JSON; any exception counts as a
			// failed check.
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mKey, Base64.DEFAULT))));
			s.update(data.getBytes("UTF-8"));
			return s.verify(Base64.decode(sig, Base64.DEFAULT));
		} catch (Exception e) {
			err("Signature verification error: " + e);
			return false;
		}
	}

	// Claims the async slot for op (released by flagEnd) and returns the service.
	private synchronized IInAppBillingService start(String op) throws IabAsyncInProgressException {
		// The busy check comes before the setup check, so a busy helper always reports busy.
		if (mAsync) throw new IabAsyncInProgressException("Can't start async operation (" + op
			+ ") because another async operation (" + mAsyncOp + ") is in progress.");
		if (mService == null) throw new IllegalStateException("IAB helper not set up: " + op);
		mAsync = true;
		mAsyncOp = op;
		return mService;
	}

	private synchronized void flagEnd() {
		mAsync = false;
		// Runs a dispose that was deferred by disposeWhenFinished.
		if (mDisposeAfterAsync) dispose();
	}

	private void post(Runnable r) {
		// mDisposed is tested when the runnable runs, not when it is posted.
		mMain.post(() -> { if (!mDisposed) r.run(); });
	}

	private void err(String msg) {
		// Logs only after enableDebugLogging(true, tag).
		if (mDebug) Log.e(mTag, msg);
	}
}
