/*
 * Compile-time switches for debug output, debug toasts and wake lock use.
 */
package com.bz.bige;

public class BigeConst {
	public final static boolean isDebug = false;
	public final static boolean isShowDebugToast = false;

	public final static boolean isUseWakeLock = true;

	private BigeConst(){
	}
}
