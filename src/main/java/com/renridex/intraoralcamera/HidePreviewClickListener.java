/*
 * Hides the picture preview and clears the selection flag, so the analysis button again asks for a
 * picture.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class HidePreviewClickListener
	implements View.OnClickListener{

	final Video video;
	
	HidePreviewClickListener(Video video)
	{
		this.video = video;
	}
	
	@Override
	public void onClick(View v) {
		video.previewImage.setVisibility(View.INVISIBLE);
		video.pictureSelected = false;
	}

}
