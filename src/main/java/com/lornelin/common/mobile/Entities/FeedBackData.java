/*
 * Holds an error message for the feedback step; its flag field has no accessor.
 */
package com.lornelin.common.mobile.Entities;

import java.io.Serializable;

public class FeedBackData implements Serializable {

	private String _Error;
	private boolean _gotoNextTab;
	public void setError(String error) {
		_Error = error;
	}
	public String error() {
		return _Error;
	}
	
}
