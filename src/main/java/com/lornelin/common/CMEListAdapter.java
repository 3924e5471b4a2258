/*
 * Adapts a list of string maps into rows that show a "title" and a "faculty" in bold black text,
 * with the "screenshot" URL loaded into the row's image view. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag, so only the layout passed to the constructor is inflated,
 * and only when no view is offered for reuse. The image view is looked up on every call and kept
 * in a field just for that call.
 */
package com.lornelin.common;

import android.content.Context;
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

public class CMEListAdapter extends BaseAdapter {    
    Context contextObject;
    ImageView iv;
    private List<HashMap<String, String>> arrList;
    private LayoutInflater layoutInflator;
    private TextView topicText;
    private int currentLayout;
    /**
     * Static, so every adapter instance and every getView call share this one slot; it only refers
     * to the row being bound during the current call.
     */
    public static ViewHolder holder;
    RelativeLayout recordsLayout;
    private Typeface lucidaSansBold;
    
    /**
     * currLayoutIndex is a layout resource id handed to inflate; that layout must contain title,
     * faculty and imageView, or findViewById returns null and the setText calls fail.
     */
    public CMEListAdapter(Context context, List<HashMap<String, String>> arrList, int currLayoutIndex) {
    	
    	this.contextObject = context;
        this.arrList = arrList;
        this.layoutInflator = LayoutInflater.from(context);
        this.currentLayout = currLayoutIndex;
        
        // The font is loaded from assets once per adapter and then applied to both text views of
        // every row.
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
    	
        // A new row is inflated only when the list offers no view to recycle; otherwise the holder
        // stored in the tag supplies the two text views without new lookups.
        if (convertView == null) {
        	
            convertView = layoutInflator.inflate(currentLayout, null);
            holder = new ViewHolder();

            holder.topicsText[0] = (TextView) convertView.findViewById(R.id.title);
            holder.topicsText[1] = (TextView) convertView.findViewById(R.id.faculty);
            iv = (ImageView)convertView.findViewById(R.id.imageView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The image view is not stored in the holder, so it is found again on each reuse.
            iv = (ImageView)convertView.findViewById(R.id.imageView);
        }

        int listSize = arrList.size();
        
        if (listSize > 0){
            HashMap<String, String> o = arrList.get(position);
            
            if(o != null){
            	
            	holder.topicsText[0].setText(o.get("title"));
            	holder.topicsText[0].setTextSize(14);
            	holder.topicsText[0].setTypeface(lucidaSansBold);
            	holder.topicsText[0].setTextColor(Color.BLACK);
            	
            	holder.topicsText[1].setText(o.get("faculty"));
            	holder.topicsText[1].setTextSize(14);
            	holder.topicsText[1].setTypeface(lucidaSansBold);
            	holder.topicsText[1].setTextColor(Color.BLACK);
            	
            	/* Load the screenshot image */
                String imgurl = o.get("screenshot");
                int loader = R.drawable.loader;
                
                // A new loader is built for each bound row, whereas TopicsListAdapter keeps one
                // for all rows.
                ImageLoader imgLoader = new ImageLoader(contextObject, false);
                                
                // whenever you want to load an image from url
                // call DisplayImage function
                // url - image url to load
                // loader - loader image, will be displayed before getting image
                // image - ImageView 
                imgLoader.DisplayImage(imgurl, loader, iv);
                
            }
        }
        
        return convertView;
    }
}
