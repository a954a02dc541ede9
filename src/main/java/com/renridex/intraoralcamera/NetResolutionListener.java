/*
 * Maps the D1 and VGA radio buttons to resolution 0 and 1. It saves settings after any change,
 * matched or not.
 */
package com.renridex.intraoralcamera;

import android.widget.RadioGroup;

class NetResolutionListener implements RadioGroup.OnCheckedChangeListener {
	final Net net;
	NetResolutionListener(Net net){
		this.net = net;
	}
  public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
      if(R.id.D1 == checkedId) {
    	  this.net.resolution  = 0;
      }
      if(R.id.VGA == checkedId){
    	  this.net.resolution = 1;
      }
      this.net.saveSettings();
  }
}
