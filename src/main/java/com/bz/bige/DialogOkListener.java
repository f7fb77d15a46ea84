/*
 * Dialog OK handler that reports a click on dialog mId to native code as result 1, posted to the
 * UI thread; mId defaults to -1.
 */
package com.bz.bige;

import android.content.DialogInterface;

class DialogOkListener	implements DialogInterface.OnClickListener {
	public int mId = -1;
	
	private BigeMain mActivity;

	public DialogOkListener(BigeMain activity)
	{
		mActivity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	bigeJNI.nativeOnClickDialogBox(mId, 1);
            }
        });
	}
}
