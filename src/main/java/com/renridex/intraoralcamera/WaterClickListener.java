/*
 * Click handler that runs the water analysis on the shared Analysis screen.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class WaterClickListener implements View.OnClickListener {
	final Analysis analysis;
	WaterClickListener(Analysis analysis) {
		this.analysis = analysis;
	}
  public void onClick(View view) {
      analysis.analyzeWater();
  }
}
