/*
 * Binds the travel-mode list. Each row shows a title, a thumbnail taken from the first "slides"
 * entry of the shared CommonCoponents.mapArrList at the same position, and a download button that
 * starts DownloadFileFromURL for that row's "mobile_video" URL. Rows are recycled through a
 * ViewHolder kept in the view tag. The button's listener is replaced on each bind, so it always
 * points at the row now shown.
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

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class TravelModeAdapter extends BaseAdapter {    
    Context contextObject;
    private ImageView iv;
    private ImageView download;
    private final String TAG_VIDEO = "mobile_video";
    private final String TAG_SLIDES = "slides";
    private final String TAG_TITLE = "title";
    private List<HashMap<String, String>> arrList;
    private LayoutInflater layoutInflator;
    private TextView topicText;
    public static ViewHolder holder;
    RelativeLayout recordsLayout;
    private Typeface lucidaSansBold;
    
    public TravelModeAdapter(Context context, List<HashMap<String, String>> arrList) {
        
    	this.contextObject = context;
        this.arrList = arrList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	// A row layout is inflated only when none is offered for recycling; a recycled row brings
    	// its holder back through the tag.
    	if (convertView == null) {
    		
            convertView = layoutInflator.inflate(R.layout.travellist, null);
            holder = new ViewHolder();
            
            holder.topicsText[0] = (TextView) convertView.findViewById(R.id.subTopics);
            iv = (ImageView)convertView.findViewById(R.id.imageView);
            download = (ImageView)convertView.findViewById(R.id.downloadvideo);
            
            convertView.setTag(holder);
            
		} else {
            holder = (ViewHolder) convertView.getTag();
            // The thumbnail and download views are not kept in the holder, so they are found again
            // on each reuse and stored in fields for this call only.
            iv = (ImageView)convertView.findViewById(R.id.imageView);
            download = (ImageView)convertView.findViewById(R.id.downloadvideo);
            
		}
        
        int listSize = arrList.size();
        if (listSize > 0){
            HashMap<String, String> o = arrList.get(position);
            
            if(o != null){
            	
            	holder.topicsText[0].setText(o.get(TAG_TITLE));
            	holder.topicsText[0].setTextSize(14);
            	holder.topicsText[0].setTypeface(lucidaSansBold);
            	holder.topicsText[0].setTextColor(Color.BLACK);
            	
            	
            }
            
            /* Load the first slide as thumbnail */
            if(CommonCoponents.mapArrList != null && CommonCoponents.mapArrList.size() > 0){
	            // This lookup sits outside the try, so whenever the shared mapArrList is non-empty
	            // it must have an entry for every position in arrList.
	            JSONArray slidesArr = CommonCoponents.mapArrList.get(position).get(TAG_SLIDES);
	            
	            if(slidesArr != null){
	            	try{
	            		// get(0) throws JSONException on an empty array, and the cast fails on an
	            		// entry that is not a string; both are logged, and only the thumbnail is
	            		// skipped.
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
	            	}catch(Exception e){
	            		Log.e(TravelModeAdapter.class.getSimpleName(), e.getMessage());
	            	}
	             }
	            }
            
            //downloading the video
            download.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// The map is read at click time, so the list must still hold this position
					// when the button is tapped.
					HashMap<String, String> tempMap = arrList.get(position);
					
					// A missing "mobile_video" key gives null, which makes the URL constructor in
					// the task throw, and the user sees the failure toast.
					final String videoUrl = tempMap.get(TAG_VIDEO);
					final String topicName = tempMap.get(TAG_TITLE);
					
					   // The title becomes the file name once the task strips other characters;
					   // the context must be able to show the task's progress dialog.
					   DownloadFileFromURL df = new DownloadFileFromURL(contextObject, videoUrl, topicName);
		               // Runs with no arguments, because the URL and the name were passed through
		               // the constructor.
		               df.execute();
				}
			});
           
        }

        return convertView;
    }
}
