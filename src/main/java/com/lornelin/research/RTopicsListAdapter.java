/*
 * Adapts a list of string maps to list rows, each showing the map's "title" value in black,
 * size-14 text with the lsans.ttf asset typeface. The activity passes the list and the row layout
 * id. getItem returns the map itself, so click handlers can read other keys such as "nid" from it.
 * The typeface is created once in the constructor and reused for every row.
 */
package com.lornelin.research;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelin.common.ImageLoader;
import com.lornelin.common.ViewHolder;
import com.lornelin.gmeded.R;

import java.util.HashMap;
import java.util.List;

public class RTopicsListAdapter extends BaseAdapter {
	
	Activity contextObject;
	private List<HashMap<String, String>> arrList;
	private LayoutInflater layoutInflator;
	private int currentLayout;
	private TextView topicText;
	public static ViewHolder holder;
	ImageView iv;
	RelativeLayout recordsLayout;
	ImageLoader imgLoader;
	private Typeface lucidaSansBold;
	
	public RTopicsListAdapter(Activity activity, List<HashMap<String, String>> arrList, int layoutToUse) {
		this.contextObject = activity;
		this.arrList = arrList;
		layoutInflator = LayoutInflater.from(contextObject);
		currentLayout = layoutToUse;
		lucidaSansBold = Typeface.createFromAsset(contextObject.getAssets(), "lsans.ttf");
		imgLoader = new ImageLoader(contextObject.getApplicationContext(), false);
	}                                                                                                 

	@Override
	
	public int getCount() {
		return arrList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the backing map, not a copy, so callers see the same entries the row shows.
		return arrList.get(pos);                                                                                                                                                                                    
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		// Each call inflates a new row from the layout id given to the constructor; the passed-in
		// view is not reused.
		View view = layoutInflator.inflate(currentLayout, null);
		topicText = (TextView) view.findViewById(R.id.title);
		int listSize = arrList.size();
		if (listSize > 0) {
			// Obtain the hashmap object 
			HashMap <String, String> o = arrList.get(position);
			// The row view carries its data map as its tag.
			view.setTag(o);
			if (o != null) {
				topicText.setText(o.get("title"));
				topicText.setTextSize(14);
				topicText.setTypeface(lucidaSansBold);
				topicText.setTextColor(Color.BLACK);
			}
	}
		return view;
	}

}
