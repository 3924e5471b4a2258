/*
 * Serializable holder for certificate results, with one flag and no accessors.
 */
package com.lornelin.common.mobile.Entities;

import java.io.Serializable;

public class CertificateData implements Serializable {
	
	
	private boolean _gotoNextTab;

}
