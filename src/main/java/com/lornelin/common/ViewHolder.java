package com.lornelin.common;

import android.widget.TextView;

public class ViewHolder{
	
	/** public class used for pointing to and displaying the items at the different layouts **/	
		
	TextView []topicsText = new TextView[4];
	String []topicsDisName = new String[]{
			"vid", "tid", "name"
	};
	
	
}
