/*
 * Plain holder for an item's purchase state and quantity.
 */
package com.bz.bige;

public class bzDataOnPurchaseStateChange {

	public String itemId;
    public int purchaseState;
    public int quantity;
}
