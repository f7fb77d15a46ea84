/*
 * Holds one query's sku details and owned purchases, each keyed by sku; a later entry for the same
 * sku replaces the earlier one.
 */
package com.bz.bige.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	Inventory() {}

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
	/**
	 * Returns a fresh list, in HashMap order.
	 */
	ArrayList<String> ownedSkus() { return new ArrayList<>(mPurchaseMap.keySet()); }
}
