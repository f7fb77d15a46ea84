/*
 * Dialog cancel handler that reports a click on dialog mId to native code as result 0, posted to
 * the UI thread; mId stays -1 unless it is set.
 */
package com.bz.bige;

import android.content.DialogInterface;

class DialogCancelListener	implements DialogInterface.OnClickListener {
	public int mId = -1;
	
	private BigeMain mActivity;

	public DialogCancelListener(BigeMain activity)
	{
		mActivity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		mActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	bigeJNI.nativeOnClickDialogBox(mId, 0);
            }
        });
	}
}
