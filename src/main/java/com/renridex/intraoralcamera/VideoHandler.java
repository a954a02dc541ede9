/*
 * Receives capture results on the handler's thread and adds the newest file to the image list.
 */
package com.renridex.intraoralcamera;

import android.os.Handler;
import android.os.Message;

class VideoHandler extends Handler {
	final Video video;
	VideoHandler(Video video) {
		this.video = video;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Only codes above 1 add Video.capturedFilePath. A message with what 0 or 1 changes
		// nothing.
		if (message.what > 1) {
			Video.imagePaths.add(Video.capturedFilePath);
			// imageTotal must be updated before refresh, because initItems builds exactly that
			// many rows.
			video.imageTotal = Video.imagePaths.size();
			video.listAdapter.refresh();
			video.logImagePaths();
		}		
	}
}
