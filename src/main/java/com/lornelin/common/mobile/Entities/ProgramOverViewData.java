/*
 * Parses the program overview response: title, id and overview text from the top-level JSON
 * object. The next-tab flag is set only once all three were read. A parse failure stores the
 * exception message for error() and leaves the flag false.
 */
package com.lornelin.common.mobile.Entities;

import java.io.Serializable;

import org.json.JSONObject;

public class ProgramOverViewData implements Serializable {
	
	private  String _nid;
	private String _title;
	private String _overview;
	/**
	 * Only setOverviewNoHtml writes this field; the constructor leaves it null.
	 */
	private String _overview_no_html;
	private boolean _gotoNextTab;
	private String _Error;
	public void setError(String error) {
		_Error = error;
	}
	public String error() {
		return _Error;
	}
	 public ProgramOverViewData(String result)
     {
		 try{
		 if(result != null)
		 {
	    	JSONObject obj = new JSONObject(result);
	    	// The read order decides what survives a failure: if "nid" is missing, title is
	    	// already set while nid and overview stay null.
	    	setTitle(obj.get("title").toString());
	    	setNid(obj.get("nid").toString());
	    	setOverview(obj.get("overview").toString());
	    	 
	    	_gotoNextTab = true;
		 }
     }
     catch(Exception e)
     {
    	 _Error = e.getMessage(); 
    	 e.printStackTrace();
     }
   }

	public String getTitle() {
		return _title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	
	
	public String getNid() {
		return _nid;
	}

	public void setNid(String _nid) {
		this._nid = _nid;
	}

	public String getOverview() {
		return _overview;
	}

	public void setOverview(String _overview) {
		this._overview = _overview;
	}
	public boolean isGotoNextTab() {
		return _gotoNextTab;
	}
	public void setGotoNextTab(boolean _gotoNextTab) {
		this._gotoNextTab = _gotoNextTab;
	}
	public void setOverviewNoHtml(String overview_no_html) {
		_overview_no_html = overview_no_html;
	}
	
	public String getOverviewNoHtml(){
		return _overview_no_html;
	}
	
	
	

}
