/*
 * Holds one search result's title and link, set and read through paired getters and setters.
 */
package com.lornelin.mobile;

public class SearchData {
	
	private String _title ;
	private String _link;
	

	public String getLink() {
		return _link;
	}
	
	public void setLink(String _link) {
		this._link = _link;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}
}
