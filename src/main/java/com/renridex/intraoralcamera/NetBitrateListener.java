/*
 * Maps the High, Mid and Low radio buttons to videoType 0, 1 and 2. It saves settings after any
 * change, matched or not.
 */
package com.renridex.intraoralcamera;

import android.widget.RadioGroup;

class NetBitrateListener implements RadioGroup.OnCheckedChangeListener {
	final Net net;
	NetBitrateListener(Net net){
		this.net = net;
	}
  public void onCheckedChanged(RadioGroup radiogroup, int checkedId){
      if(R.id.High == checkedId){
    	  this.net.videoType = 0;
      }
      if(R.id.Mid == checkedId){
    	  this.net.videoType = 1;
      }
      if(R.id.Low == checkedId){
    	  this.net.videoType = 2;
      }
      this.net.saveSettings();
  }
}
