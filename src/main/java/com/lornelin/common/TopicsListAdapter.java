/*
 * Binds topic rows from a list of string maps, showing each map's "name" in bold black text and
 * loading its "image" URL into the row's image view. One ImageLoader is shared by all rows, and
 * every getView call inflates a new row from the layout id passed in.
 */
package com.lornelin.common;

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

import com.lornelin.gmeded.R;

import java.util.HashMap;
import java.util.List;

public class TopicsListAdapter extends BaseAdapter {    
    Activity contextObject;
    ImageView iv;
    ImageLoader imgLoader;
    private List<HashMap<String, String>> arrList;
    private LayoutInflater layoutInflator;
    private TextView topicText;
    private int currentLayout;
    public static ViewHolder holder;
    RelativeLayout recordsLayout;
    private Typeface lucidaSansBold;
    
    public TopicsListAdapter(Activity context, List<HashMap<String, String>> arrList, int currLayoutIndex) {
    	
    	this.contextObject = context;
        this.arrList = arrList;
        this.layoutInflator = LayoutInflater.from(contextObject);
        this.currentLayout = currLayoutIndex;
        
        lucidaSansBold = Typeface.createFromAsset(contextObject.getAssets(), "lsans.ttf");
        
        
        // Built once and shared by every row, from the application context rather than the
        // Activity itself.
        imgLoader = new ImageLoader(contextObject.getApplicationContext(), false);
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        // Inflating anew on each call means a row with no image URL shows the layout's default
        // drawable, never a picture left over from another row.
        convertView = layoutInflator.inflate(currentLayout, null);
        holder = new ViewHolder();

        holder.topicsText[0] = (TextView) convertView.findViewById(R.id.title);
        iv = (ImageView)convertView.findViewById(R.id.imageView);
            
        int listSize = arrList.size();
        if (listSize > 0){
            HashMap<String, String> o = arrList.get(position);
            // The tag holds the row's data map, not the holder.
            convertView.setTag(o);
            if(o != null){
            	
            	holder.topicsText[0].setText(o.get("name"));
            	holder.topicsText[0].setTextSize(14);
            	holder.topicsText[0].setTypeface(lucidaSansBold);
            	holder.topicsText[0].setTextColor(Color.BLACK);
            	
            	/* Load the topic image */
                String thumbnail_url = o.get("image");
                
                // A null or empty URL skips loading altogether.
                if(thumbnail_url != null && thumbnail_url.length() > 0){
	                int loader = R.drawable.loader;
	   	           // whenever you want to load an image from url
	   	           // call DisplayImage function
	   	           // url - image url to load
	   	           // loader - loader image, will be displayed before getting image
	   	           // image - ImageView 
	   	          imgLoader.DisplayImage(thumbnail_url, loader, iv);
                }
                
            }
        }

        return convertView;
    }
}
