/*
 * Stand-in for the native engine behind bigeJNI (the C++ side of cocos2d-x and bige): a Robolectric
 * shadow, listed in robolectric.properties, that records every call with its arguments, in order,
 * and prints it.
 */
package com.bz.bige;

import com.bz.bige.track.bzAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(bigeJNI.class)
public class ShadowBigeJNI {
	/** Each call as "name(arg, arg)", in order. */
	public static final List<String> calls = new ArrayList<>();
	/** Each call's arguments, in the same order as calls. */
	public static final List<Object[]> args = new ArrayList<>();

	private static void record(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < values.length; i++)
			sb.append(i == 0 ? "" : ", ").append(values[i]);
		String call = sb.append(')').toString();
		calls.add(call);
		args.add(values);
		System.out.println("native: " + call);
	}

	/** The arguments of the last call of that name, or null. */
	public static Object[] last(String name) {
		for (int i = calls.size() - 1; i >= 0; i--)
			if (calls.get(i).startsWith(name + "("))
				return args.get(i);
		return null;
	}

	@Resetter
	public static void reset() {
		calls.clear();
		args.clear();
	}

	/**
	 * Each shadow method replaces bigeJNI's method of the same name under Robolectric and only
	 * records the call and its arguments. Nothing runs bigeJNI's own code, so no setter or event
	 * reaches the engine.
	 */
	@Implementation protected static void nativeSetVersion(String version) { record("nativeSetVersion", version); }
	@Implementation protected static void nativeSetVersionString(String version) { record("nativeSetVersionString", version); }
	@Implementation protected static void nativeSetInitedStoreKit(boolean isInit) { record("nativeSetInitedStoreKit", isInit); }
	@Implementation protected static void nativeSetStoreKitManager(bzStoreKitManager storeKitManager) { record("nativeSetStoreKitManager", storeKitManager); }
	@Implementation protected static void nativeSetGCMID(String regid) { record("nativeSetGCMID", regid); }
	@Implementation protected static void nativeSetArchiveDir(String archive_dir) { record("nativeSetArchiveDir", archive_dir); }
	@Implementation protected static void nativechangeLoginState(boolean isFacebookLogin, boolean isGooglePlayLogin) { record("nativechangeLoginState", isFacebookLogin, isGooglePlayLogin); }
	@Implementation protected static void nativeupdateLoginInfo(String facebookAuthToken, String googleplayProviderId, String facebookId, boolean bLogin) { record("nativeupdateLoginInfo", facebookAuthToken, googleplayProviderId, facebookId, bLogin); }
	@Implementation protected static void processGameCenterAuth(int result) { record("processGameCenterAuth", result); }
	@Implementation protected static void nativeOnPause() { record("nativeOnPause"); }
	@Implementation protected static void nativeOnStart() { record("nativeOnStart"); }
	@Implementation protected static void nativeOnStop() { record("nativeOnStop"); }
	@Implementation protected static void nativeSetAndroidFile(bzAndroidFile obj) { record("nativeSetAndroidFile", obj); }
	@Implementation protected static void nativeSetOesRoot(bzOesRoot root) { record("nativeSetOesRoot", root); }
	@Implementation protected static void nativeSetApplovinManager(bzApplovinManager obj) { record("nativeSetApplovinManager", obj); }
	@Implementation protected static void nativeOnApplovinVideoCompleted(boolean userRewstaredCancel) { record("nativeOnApplovinVideoCompleted", userRewstaredCancel); }
	@Implementation protected static void nativeOnApplovinVideoClosed() { record("nativeOnApplovinVideoClosed"); }
	@Implementation protected static void nativeSetAdmobManager(bzAdmobManager obj) { record("nativeSetAdmobManager", obj); }
	@Implementation protected static void nativeOnAdmobVideoCompleted(String type, int amount) { record("nativeOnAdmobVideoCompleted", type, amount); }
	@Implementation protected static void nativeOnAdmobVideoClosed() { record("nativeOnAdmobVideoClosed"); }
	@Implementation protected static void nativeProductsRequest(String newproducts, String currency, float amount, String isoCurrencyCode, String productDescription) { record("nativeProductsRequest", newproducts, currency, amount, isoCurrencyCode, productDescription); }
	@Implementation protected static void nativeOnPurchaseStateChange(int state, String itemType, int receiptID) { record("nativeOnPurchaseStateChange", state, itemType, receiptID); }
	@Implementation protected static void nativeOnPurchaseError(String subscription, int state, String currency, String ISOcurrencycode, int cost, int receiptID) { record("nativeOnPurchaseError", subscription, state, currency, ISOcurrencycode, cost, receiptID); }
	@Implementation protected static void nativeOnClickDialogBox(int id, int result) { record("nativeOnClickDialogBox", id, result); }
	@Implementation protected static void nativeSetAnalytics(bzAnalytics obj) { record("nativeSetAnalytics", obj); }
	@Implementation protected static void nativeSetFacebookManager(bzFacebookManager manager) { record("nativeSetFacebookManager", manager); }
}
