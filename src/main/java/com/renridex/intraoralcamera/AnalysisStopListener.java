package com.renridex.intraoralcamera;

import android.view.View;

class AnalysisStopListener implements View.OnClickListener
{
	final Analysis analysis;
	AnalysisStopListener(Analysis analysis){
		this.analysis = analysis;
	}
    public void onClick(View view)
    {
        analysis.analyzeOil();
    }
}
