/*
 * Touch handler for the top-left compare slot: when the finger lifts, it makes slot 1 the target
 * and opens the reference picker.
 */
package com.renridex.intraoralcamera;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CompareTopLeftTouchListener implements View.OnTouchListener{
	final Compare compare;
	CompareTopLeftTouchListener(Compare compare){
		this.compare = compare;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Log.e("iMVR","ACTION_UP");
	        compare.pendingIndex = 1;
	        compare.showReferenceDialog();
			break;
		default:
			break;
		}
		// Consuming every action, ACTION_DOWN included, is what keeps the later ACTION_UP coming
		// to this view.
		return true; 
	
	}
}
