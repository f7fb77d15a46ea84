/*
 * Parses one Play sku details JSON; a missing field becomes "" or 0, and only text that isn't a
 * JSON object throws. The price is kept both as display text and in micros, e.g. 990000 for 0.99.
 */
package com.bz.bige.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String mJson, mSku, mPrice, mCurrency, mTitle;
	private final long mPriceMicros;

	SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mJson = json;
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceMicros = o.optLong("price_amount_micros");
		mCurrency = o.optString("price_currency_code");
		mTitle = o.optString("title");
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
	public long getPriceAmountMicros() { return mPriceMicros; }
	public String getPriceCurrencyCode() { return mCurrency; }
	public String getTitle() { return mTitle; }
	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
