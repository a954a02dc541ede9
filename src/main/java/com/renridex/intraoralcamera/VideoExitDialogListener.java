/*
 * Leaves the video screen for FacedetectActivity when a dialog button is pressed. It stops the
 * VideoView reader, closes the video's input stream, waits at most 30 SleepMS calls for
 * decoderState to reach 0, then starts the next activity and finishes this one.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.IOException;

class VideoExitDialogListener
	implements DialogInterface.OnClickListener{
	
	final Video video;
	
	VideoExitDialogListener(Video video)
	{
		this.video = video;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		video.videoView.running = false;
		video.exitRequested = true;
		try
		{
			if (video.in != null)
			{
				video.in.close();
				video.in = null;
			}
		}
		catch (IOException e1)
		{
		}
		if (video.videoView.decoderState == 1)
		{
			for (int i = 0; i < 30 && video.videoView.decoderState != 0; i++)
			{
				video.videoView.SleepMS(100000);
			}
		}
		Intent intent=new Intent();
		intent.setClass(video, FacedetectActivity.class);
		video.startActivity(intent);
		video.finish();
	}

}
