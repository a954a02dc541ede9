/*
 * Touch handler for the bottom-left compare slot: on finger lift it marks slot 3 as the target and
 * opens the reference picker.
 */
package com.renridex.intraoralcamera;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class CompareBottomLeftTouchListener implements View.OnTouchListener {
	final Compare compare;
	CompareBottomLeftTouchListener(Compare compare){
		this.compare = compare;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Log.e("iMVR","ACTION_UP");
	        compare.pendingIndex = 3;
	        compare.showReferenceDialog();
			break;
		default:
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the gesture coming to this
		// view so ACTION_UP arrives.
		return true; 
	}
}
