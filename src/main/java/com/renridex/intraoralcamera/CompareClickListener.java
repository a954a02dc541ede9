/*
 * Opens the compare screen with one to four pictures checked in the video screen's list. It first
 * counts the checked rows and, outside 1 to 4, shows a centered toast and stays. Otherwise it
 * collects the checked paths in list order, stops streaming and waits for the decoder as the
 * analysis button does, then passes file1 to file4 and their count to Compare before closing the
 * video screen.
 */
package com.renridex.intraoralcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

class CompareClickListener
	implements View.OnClickListener{

	final Video video;
	
	CompareClickListener(Video video)
	{
		this.video = video;
	}
	
	@Override
	public void onClick(View v) {
		// Slots past the count stay empty strings, so Compare always gets all four keys and
		// filenum tells how many are real.
		String f1 = new String();
		String f2 = new String();
		String f3 = new String();
		String f4 = new String();
		int count = 0;

		for(int i=0; i<video.imageTotal; i++) {
			if((Boolean) video.listAdapter.checkedMap.get(i)) {
				count ++;
			}
		}


		if(count<1||count>4) {
			Toast toast= Toast.makeText(
				video.getApplicationContext(),
				"please select 1-4 pictures!",
				Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			// count is reused as the slot index; e.g. rows 1 and 4 checked fill f1 and f2 and
			// leave count at 2.
			count = 0;
			for(int i=0; i<video.imageTotal; i++) {
				if((Boolean) video.listAdapter.checkedMap.get(i)) {
					if(count == 0) {
						f1 = (String) Video.imagePaths.get(i);
						count ++;
					}else if(count == 1) {
						f2 = (String) Video.imagePaths.get(i);
						count ++;
					}else if(count == 2) {
						f3 = (String) Video.imagePaths.get(i);
						count ++;
					}else if(count == 3) {
						f4 = (String) Video.imagePaths.get(i);
						count ++;
						break;
					}
				}
			}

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
			catch (IOException e1)
			{
			}
			// Bounded wait of at most 30 SleepMS calls for the decoder to be released.
			if (video.videoView.decoderState == 1)
			{
				for (int i = 0; i < 30 && video.videoView.decoderState != 0; i++)
				{
					video.videoView.SleepMS(100000);
				}
			}
			
			Intent intent=new Intent();
			intent.setClass(video, Compare.class);
			Bundle bundle=new Bundle();
			bundle.putString("file1", f1);
			bundle.putString("file2", f2);
			bundle.putString("file3", f3);
			bundle.putString("file4", f4);
			bundle.putInt("filenum", count);
			intent.putExtras(bundle);
			video.startActivity(intent);
			video.finish();
		}
		
	}


}
