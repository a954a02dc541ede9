/*
 * Opens the analysis screen for the one picture chosen in the video screen's list, and only when
 * the work mode is 2; in any other mode the click does nothing. With no picture chosen it shows a
 * centered toast. Otherwise it stops streaming, waits for the decoder, then hands the path and a
 * flag to Analysis and closes the video screen.
 */
package com.renridex.intraoralcamera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class AnalysisStartClickListener
	implements View.OnClickListener {

	final Video video;
	
	AnalysisStartClickListener(Video video)
	{
		this.video = video;
	}
	
	@Override
	public void onClick(View v) {
		if(video.getWorkMode() == 2)
		{
			if(video.pictureSelected == false) {
				Toast toast= Toast.makeText(
						video.getApplicationContext(),
	                    "please select one picture!",
	                    Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else {
				if(video.selectedPicture!=null)
				{
					// Clearing videoView.running ends the read loop in VideoView.run, which then
					// releases the decoder.
					video.running = false;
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
					catch (IOException e)
					{
					}
					// decoderState stays 1 until VideoView.run calls UninitDecoder; this waits
					// through at most 30 SleepMS calls, then goes on even if it is still 1.
					if (video.videoView.decoderState == 1)
					{
						for (int i = 0; i < 30 && video.videoView.decoderState != 0; i++)
						{
							video.videoView.SleepMS(100000);
						}
					}
					
					Intent intent=new Intent();
					intent.setClass(video, Analysis.class);
					Bundle bundle=new Bundle();
					bundle.putString("file1", video.selectedPicture);
					// addp is 1 when the selected row is also checked in the list, else 0.
					if((Boolean) video.listAdapter.checkedMap.get(video.selectedIndex)) {
						Log.e("", "start false");
						bundle.putInt("addp", 1);
					}else {
						bundle.putInt("addp", 0);
					}
					intent.putExtras(bundle);
					video.startActivity(intent);
					video.finish();
				}
			}
		}
	}

}
