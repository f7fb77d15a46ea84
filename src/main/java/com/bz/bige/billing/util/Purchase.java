/*
 * Parses one Play purchase JSON and keeps the raw JSON and signature with it. A missing field
 * becomes "" or 0, and only text that isn't a JSON object throws. The token comes from "token", or
 * else from "purchaseToken".
 */
package com.bz.bige.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mSku, mDeveloperPayload, mToken, mOriginalJson, mSignature;
	private final long mPurchaseTime;

	Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("token", o.optString("purchaseToken"));
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public long getPurchaseTime() { return mPurchaseTime; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }
	public String getToken() { return mToken; }
}
