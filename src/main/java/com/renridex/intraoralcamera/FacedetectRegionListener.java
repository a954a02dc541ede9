/*
 * Maps the tooth, scalp and skin radio buttons to workMode 0, 1 and 2, then saves settings.
 */
package com.renridex.intraoralcamera;

import android.widget.RadioGroup;

class FacedetectRegionListener implements RadioGroup.OnCheckedChangeListener {
	final FacedetectActivity activity;
	FacedetectRegionListener(FacedetectActivity facedetectactivity){
		activity = facedetectactivity;
	}
  public void onCheckedChanged(RadioGroup radiogroup, int checkedId){
      if(R.id.tooth == checkedId)
      {
    	  activity.workMode = 0;
      }
      if(R.id.scalp == checkedId)
      {
    	  activity.workMode = 1;
      }
      if(R.id.skin == checkedId)
      {
    	  activity.workMode = 2;
      }
      // Runs for every change. An id matching none of the three leaves workMode as it was but
      // still saves.
      activity.saveSettings();
  }
}
