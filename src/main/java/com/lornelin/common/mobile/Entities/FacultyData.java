/*
 * Parses one faculty response from JSON text into string fields: the id at top level, and picture,
 * bio and title from a nested "faculty" object. A parse failure is caught and its message kept for
 * error().
 */
package com.lornelin.common.mobile.Entities;

import java.io.Serializable;

import org.json.JSONObject;

public class FacultyData implements Serializable {
	
	private  String _nid;
	private String _title;
	private String _bio;
	/**
	 * The constructor never fills this field; only setBio_no_html writes it.
	 */
	private String _bio_no_html;
	private String _picture;
	private boolean _gotoNextTab;
	private String _Error;
	public void setError(String error) {
		_Error = error;
	}
	public String error() {
		return _Error;
	}
	public String getNid() {
		return _nid;
	}

	public void setNid(String _nid) {
		this._nid = _nid;
	}

	public FacultyData(String result)
    {
		try{
		// Null input skips parsing, so every field stays null, the flag stays false and error()
		// returns null.
		if(result != null)
		{
			JSONObject obj = new JSONObject(result);
			
			setNid(obj.get("nid").toString());
			
			// The nested value is turned back into text and parsed again. A missing key throws
			// into the catch, and the fields set before it keep their values.
			JSONObject facultyObj = new JSONObject(obj.get("faculty").toString());
		     setPicture(facultyObj.get("picture").toString());
		     setBio(facultyObj.get("bio").toString());
		     setTitle(facultyObj.get("title").toString());
    		// This is set only after all four keys were read, so true means the whole object
    		// parsed.
    		_gotoNextTab = true;
		}
    }
    catch(Exception e)
    {
    	e.printStackTrace();
   	  	_Error = e.getMessage();
    }
  }

	public boolean isGotoNextTab() {
		return _gotoNextTab;
	}
	public void setGotoNextTab(boolean _gotoNextTab) {
		this._gotoNextTab = _gotoNextTab;
	}
	
	public String getTitle() {
		return _title;
	}
	public void setTitle(String _title) {
		this._title = _title;
	}
	public String getPicture() {
		return _picture;
	}
	public void setPicture(String _picture) {
		this._picture = _picture;
	}
	public String getBio() {
		return _bio;
	}
	public void setBio(String _bio) {
		this._bio = _bio;
	}
	
	public String getBio_no_html() {
		return _bio_no_html;
	}
	public void setBio_no_html(String _bio_no_html) {
		this._bio_no_html = _bio_no_html;
	}

}
