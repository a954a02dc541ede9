package com.renridex.intraoralcamera;

import android.view.View;

class AnalysisClickListener
	implements View.OnClickListener{

	final Analysis analysis;
	
	AnalysisClickListener(Analysis  analysis)
	{
		this.analysis = analysis;
	}
	
	@Override
	public void onClick(View v) {
		analysis.analyzePigment();
	}


}
