package com.renridex.intraoralcamera;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's three child views, so getView looks them up only once per inflated row. The
 * adapter field is not read here.
 */
public final class ViewHolder {
	public ImageView thumbnail;
	public TextView titleView;
	public CheckBox checkBox;
	final VideoListAdapter adapter;
	public ViewHolder(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
}
