/*
 * Binds sub-topic rows. Each row shows a "title" from a string map and, when the parallel list of
 * JSON maps has a "slides" array at the same position, the first slide as a thumbnail. The two
 * lists are matched only by index, so entry n of mapArrListToSlides must describe row n. Every
 * getView call inflates a new subtopics row instead of reusing convertView.
 */
package com.lornelin.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelin.gmeded.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SubTopicsListAdapter extends BaseAdapter {    
    Context contextObject;
    ArrayList<HashMap<String, JSONArray>> mapArrList;
    ImageView iv;
    private final String TAG_SLIDES = "slides";
    
    private List<HashMap<String, String>> arrList;
    private LayoutInflater layoutInflator;
    private TextView topicText;
    public static ViewHolder holder;
    RelativeLayout recordsLayout;
    private Typeface lucidaSansBold;
    
    public SubTopicsListAdapter(Context context, List<HashMap<String, String>> arrList, ArrayList<HashMap<String, JSONArray>> mapArrListToSlides) {
        
    	this.contextObject = context;
        this.arrList = arrList;
        this.mapArrList = mapArrListToSlides;
        this.layoutInflator = LayoutInflater.from(context);
        
        lucidaSansBold = Typeface.createFromAsset(context.getAssets(), "lsans.ttf");
        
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
    	
        // convertView is ignored, so each call pays for a full inflation and lookup, but no text
        // or image from another row can carry over.
        convertView = layoutInflator.inflate(R.layout.subtopics, null);
        holder = new ViewHolder();
        
        holder.topicsText[0] = (TextView) convertView.findViewById(R.id.subTopics);
        iv = (ImageView)convertView.findViewById(R.id.imageView);
            
        int listSize = arrList.size();
        if (listSize > 0){
            HashMap<String, String> o = arrList.get(position);
            // The tag holds this row's data map rather than a ViewHolder, so code that reads the
            // row's tag gets the map.
            convertView.setTag(o);
            if(o != null){
            	
            	holder.topicsText[0].setText(o.get("title"));
            	holder.topicsText[0].setTextSize(14);
            	holder.topicsText[0].setTypeface(lucidaSansBold);
            	holder.topicsText[0].setTextColor(Color.BLACK);
            	
            }
            /* Load the first slide as thumbnail */
            if(mapArrList != null && mapArrList.size() > 0){
            	System.out.println("position = "+position+"--- listSize = "+listSize);
            	// The try catches a missing index in mapArrList, an empty slides array (get(0)
            	// throws JSONException) and a first entry that is not a string; each is logged,
            	// and the row keeps the layout's default image.
            	try{
            		JSONArray slidesArr = mapArrList.get(position).get(TAG_SLIDES);
            		if(slidesArr != null){
    	            	if(slidesArr.get(0) != null){
	    	                int loader = R.drawable.loader;
	    	                String thumbnailUrl = (String)slidesArr.get(0);
				               ImageLoader imgLoader = new ImageLoader(contextObject, false);
				                               
		    	               // whenever you want to load an image from url
		    	               // call DisplayImage function
				               // url - image url to load
		    	               // loader - loader image, will be displayed before getting image
		    	               // image - ImageView 
		    	               imgLoader.DisplayImage(thumbnailUrl, loader, iv);
    	            	}
    	            }
            	}catch(Exception e){
            		Log.e(SubTopicsListAdapter.class.getSimpleName(), e.getMessage());
	            }
            }
        }

        return convertView;
    }
}
