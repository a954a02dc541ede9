/*
 * Dialog button handler that ignores every click. The stored activity reference is never read
 * here.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;

class FacedetectCancelDialogListener implements DialogInterface.OnClickListener {
	final FacedetectActivity activity;
	FacedetectCancelDialogListener(FacedetectActivity activity){
		this.activity = activity;
	}
  public void onClick(DialogInterface dialog, int which){
	  
  }
}
