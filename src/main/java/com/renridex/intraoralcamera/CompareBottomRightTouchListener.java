/*
 * Touch handler for the bottom-right compare slot: when the finger lifts, it makes slot 4 the
 * target and opens the reference picker.
 */
package com.renridex.intraoralcamera;

import android.view.MotionEvent;
import android.view.View;

class CompareBottomRightTouchListener implements View.OnTouchListener {
	final Compare compare;
	CompareBottomRightTouchListener(Compare compare){
		this.compare = compare;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
	        compare.pendingIndex = 4;
	        compare.showReferenceDialog();
			break;
		default:
			break;
		}
		return true; 
	}
}
