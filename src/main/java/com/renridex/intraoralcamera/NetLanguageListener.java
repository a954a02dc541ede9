/*
 * Maps the English and Chinese radio buttons to language 0 and 1. It saves settings on every
 * change, matched or not.
 */
package com.renridex.intraoralcamera;

import android.widget.RadioGroup;

class NetLanguageListener implements RadioGroup.OnCheckedChangeListener {
	final Net net;
	NetLanguageListener(Net net){
		this.net = net;
	}
  public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
      if(R.id.English== checkedId){
    	  this.net.language = 0;
      }
      if(R.id.Chinese == checkedId){
    	  this.net.language = 1;
      }
      this.net.saveSettings();
  }
}
