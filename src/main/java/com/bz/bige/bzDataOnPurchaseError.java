/*
 * Plain holder for a purchase error's item, codes, quantity and texts.
 */
package com.bz.bige;

public class bzDataOnPurchaseError {
	public String itemId;
    int errorCode1;
    int errorCode2;
    public int quantity;
    public String msg;
    public String suggestion;
}
