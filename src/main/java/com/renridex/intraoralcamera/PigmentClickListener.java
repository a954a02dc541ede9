/*
 * Forwards a button click to the pigment analysis of its Analysis screen.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class PigmentClickListener
	implements View.OnClickListener{

	final Analysis analysis;
	
	PigmentClickListener(Analysis  analysis)
	{
		this.analysis = analysis;
	}
	
	@Override
	public void onClick(View v) {
		analysis.analyzePigment();
	}


}
