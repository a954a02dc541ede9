/*
 * Records one list row's checkbox state in the adapter.
 */
package com.renridex.intraoralcamera;

import android.widget.CompoundButton;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Fixed when getView builds the listener for a row, so each listener writes to exactly one
	 * index.
	 */
	private final int position;
	final VideoListAdapter adapter;

	ItemCheckListener(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {

		// Both the map and the array are written so they stay in step. The array must hold at
		// least position+1 entries, and initItems sizes it to imageTotal.
		if (isChecked) {
			adapter.checkedMap.put(Integer.valueOf(position), Boolean.valueOf(true));
			adapter.checked[position] = true;
		}else {
			adapter.checkedMap.put(Integer.valueOf(position), Boolean.valueOf(false));
			adapter.checked[position] = false;
		}
	}
}
