package com.renridex.intraoralcamera;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class PictureItemClickListener
	implements AdapterView.OnItemClickListener {

	final Video video;

	PictureItemClickListener(Video video)
	{
		this.video = video;
	}
	
	@SuppressWarnings("rawtypes")
	public void onItemClick(AdapterView parent, //The AdapterView where the click happened
			View view,  //The view within the AdapterView that was clicked 
			int position, //The position of the view in the adapter
			long id)   //The row id of the item that was clicked
	{   
		video.lastPosition = position;
		
		Log.e("", "arg2:"+position+"arg3:"+id);
		
		video.selectedIndex = video.lastPosition;
		video.selectedPicture = (String) Video.imagePaths.get(video.lastPosition);
		video.previewImage.setVisibility(View.VISIBLE);
		video.pictureSelected = true;
		
		Bitmap bMap = video.loadScaledBitmap((String) Video.imagePaths.get(video.lastPosition), video.displayWidth, video.screenHeight);
		video.previewImage.setImageBitmap(bMap);
	}
}
