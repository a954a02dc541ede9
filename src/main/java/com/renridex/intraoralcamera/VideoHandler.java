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
		if (message.what > 1) {
			Video.filePaths.add(Video.capturedFile);
			video.fileCount = Video.filePaths.size();
			video.listAdapter.refresh();
			video.refreshFileList();
		}		
	}
}
