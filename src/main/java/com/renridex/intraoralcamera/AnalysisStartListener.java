package com.renridex.intraoralcamera;

import android.view.View;

class AnalysisStartListener implements View.OnClickListener {
	final Analysis analysis;
	AnalysisStartListener(Analysis analysis) {
		this.analysis = analysis;
	}
  public void onClick(View view) {
      analysis.analyzeWater();
  }
}
