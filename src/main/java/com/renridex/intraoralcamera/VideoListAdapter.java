/*
 * Feeds the captured-image list. Each row shows a thumbnail and file name built from the shared
 * Video.imagePaths, plus a checkbox whose state is kept both in checkedMap and in the checked
 * array. Every rebuild through refresh decodes all images again and clears all check marks.
 * getView reuses inflated rows through a ViewHolder stored in the view's tag.
 */
package com.renridex.intraoralcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends BaseAdapter {

	/**
	 * Each entry is a map with "img" holding the thumbnail Bitmap or null, and "title" holding the
	 * file name.
	 */
	private List items;
	boolean checked[]; 
	public Map checkedMap;
	private LayoutInflater inflater;
	final Video video;
	
	public VideoListAdapter(Video video, Context context) {
	    this.video = video;
		inflater = LayoutInflater.from(context);
		initItems();
	}
	private void initItems() {
		items = new ArrayList();
		Map map;
		// Builds rows for indices 0 to imageTotal-1, so imagePaths must hold at least imageTotal
		// entries.
		for (int i = 0; i < video.imageTotal; i++) {
			map = new HashMap();

			BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
			 // The decoder treats this as a power of two and may round it down to 4. A 2592x1944
			 // photo then decodes near 648x486 before it is scaled to 200x180, which does not keep
			 // the aspect ratio.
			 newOpts.inSampleSize = 5; 
			 video.imageBitmap = BitmapFactory.decodeFile((String) Video.imagePaths.get(i),newOpts);
			 
			if (video.imageBitmap != null) {
				video.thumbBitmap = Bitmap.createScaledBitmap(video.imageBitmap, 200,
						180, true);
				video.imageBitmap.recycle();
			} else
				video.thumbBitmap = null; // no thumbnail, rather than the row before's
			map.put("img",video.thumbBitmap);
			map.put("title", this.getFileName((String) Video.imagePaths.get(i)));
			items.add(map);
	}
	    // Rebuilding replaces both check stores, so every row starts unchecked again after each
	    // refresh.
	    this.checkedMap = new HashMap();
		for (int j = 0; j < video.imageTotal; j++)
		    checkedMap.put(Integer.valueOf(j), Boolean.valueOf(false));
		checked = new boolean[video.imageTotal];
	}
	// Returns the part of the path after the last '/'
	public String getFileName(String pathandname)
  	{
   	    if(pathandname!=null)
   	    {
   	        int length = pathandname.length();
   	        int i=length-1;
			int len=0;
			while(i>0){
				if(pathandname.charAt(i) != '/'){
					i--;
					len++;
				}
				else{
					break;
				}
			}
   	        pathandname=pathandname.substring(length-len);
   	        return pathandname;
   	    }
   	    return pathandname;
    }
	
	public void refresh() {
		notifyDataSetChanged();
		this.initItems();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position+1 > video.imageTotal)  
			Log.e("iMVR","position:"+position+"totolfile:"+video.imageTotal+"convertView:"+convertView);
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.vlist, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail comes from the items built by initItems. The title is computed again from
		// imagePaths.
		holder.thumbnail.setImageBitmap((Bitmap) ((Map) items.get(position)).get("img"));
		holder.titleView.setText(this.getFileName((String) Video.imagePaths.get(position)));
		// The new listener is set before setChecked. On a reused row, the state change then writes
		// to this row's index and not to the row the view showed before.
		holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, position));
		holder.checkBox.setChecked(checked[position]);
		return convertView;

	}
}
