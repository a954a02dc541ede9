/*
 * Maps the NTSC and PAL radio buttons to formatType 0 and 1. It persists settings on every change,
 * whether or not an id matched.
 */
package com.renridex.intraoralcamera;

import android.widget.RadioGroup;

class NetVideoStandardListener implements RadioGroup.OnCheckedChangeListener {
	final Net net;
	NetVideoStandardListener(Net net){
		this.net = net;
	}
  public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
      if(R.id.NTSC == checkedId){
    	  this.net.formatType = 0;
      }
      if(R.id.PAL == checkedId){
    	  this.net.formatType = 1;
      }
      this.net.saveSettings();
  }
}
