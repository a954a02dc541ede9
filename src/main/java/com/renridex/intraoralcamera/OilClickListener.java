/*
 * Click handler that runs the oil analysis on the shared Analysis screen.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class OilClickListener implements View.OnClickListener
{
	final Analysis analysis;
	OilClickListener(Analysis analysis){
		this.analysis = analysis;
	}
    public void onClick(View view)
    {
        analysis.analyzeOil();
    }
}
