/*
 * Parses one presentation response from JSON text, reading id, title and presentation from the
 * top-level object. Any exception is caught and its message stored for error(), and values read
 * before the failure stay set.
 */
package com.lornelin.common.mobile.Entities;

import java.io.Serializable;

import org.json.JSONObject;

public class PresentationData implements Serializable {

	
	private String _Title;
	private String _Nid;
	private String _presentation;
	/**
	 * The constructor does not write this flag, so it stays false until setGotoNextTab(true) is
	 * called.
	 */
	private boolean _gotoNextTab;
	private String _Error;
	public void setError(String error) {
		_Error = error;
	}
	public String error() {
		return _Error;
	}
	public String getTitle() {
		return _Title;
	}
	public void setTitle(String _Title) {
		this._Title = _Title;
	}

	
    public PresentationData(String response )
    {
    	try
    	{
    			// Null input leaves all fields null and error() null.
    			if(response != null)
    			{
    				JSONObject obj = new JSONObject(response);
    				setNid(obj.get("nid").toString());
    				setTitle(obj.get("title").toString());
    				setPresentation(obj.get("presentation").toString());
    			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
       	  	_Error = e.getMessage();
    	}
    }
	public String getNid() {
		return _Nid;
	}

	public void setNid(String _Nid) {
		this._Nid = _Nid;
	}
	public boolean isGotoNextTab() {
		return _gotoNextTab;
	}
	public void setGotoNextTab(boolean _gotoNextTab) {
		this._gotoNextTab = _gotoNextTab;
	}
	public String getPresentation() {
		return _presentation;
	}
	public void setPresentation(String _presentation) {
		this._presentation = _presentation;
	}
	
	
}
