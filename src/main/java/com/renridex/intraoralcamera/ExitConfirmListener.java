/*
 * Closes the FacedetectActivity it was built with on any dialog button click, whichever button was
 * pressed.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final FacedetectActivity activity;
	ExitConfirmListener(FacedetectActivity activity){
		this.activity = activity;
	}
  public void onClick(DialogInterface dialog, int which) {
	  activity.finish();
  }
}
