/*
 * Holds a link and a title as a plain mutable pair, with getters and setters and no validation.
 */
package com.lornelin.travelmode;

public class TravelModeSearchData {

	private String _link;
	private String _title;
	
	public String getLink() {
	    return _link;   
	}
	    
	public void setLink(String link) {
	    _link = link;   
	}

	public String getTitle() {
	    return _title;   
	}
	    
	public void setTitle(String title) {
	    _title = title;   
	}
}
