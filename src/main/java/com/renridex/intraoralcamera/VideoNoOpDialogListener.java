package com.renridex.intraoralcamera;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing on any click. The stored Video is never read.
 */
class VideoNoOpDialogListener implements DialogInterface.OnClickListener {
	final Video video;
	VideoNoOpDialogListener(Video video){
		this.video = video;
	}
  public void onClick(DialogInterface dialog, int which){
  }
}
