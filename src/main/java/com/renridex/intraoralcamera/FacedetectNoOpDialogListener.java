/*
 * Dialog button handler that does nothing on any click. The stored activity is never read.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;

class FacedetectNoOpDialogListener implements DialogInterface.OnClickListener {
	final FacedetectActivity activity;
	FacedetectNoOpDialogListener(FacedetectActivity activity){
		this.activity = activity;
	}
  public void onClick(DialogInterface dialog, int which) {
  }
}
