/*
 * On click, copies the IP text field into netIp as typed and persists it.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class NetIpClickListener implements View.OnClickListener {
	final Net net;
	NetIpClickListener(Net net){
		this.net = net;
	}
  public void onClick(View view){
      this.net.netIp = this.net.ipInput.getText().toString();
      this.net.saveSettings();
  }
}
