/*
 * Holds the parsed result of each detail tab, with one field per data type, plus the item id that
 * all tabs share. The activity keeps a single instance and hands it to every load task and to its
 * listener, so each tab reads its own piece from the same holder.
 */
package com.lornelin.common.mobile.Entities;

public class CMECornerTabsData {
	
	
	/**
	 * Static, so the id is shared by every instance; setNid on any instance changes what getNid
	 * returns on all of them.
	 */
	public static String _Nid;
	
	/**
	 * These fields start null, and each getter returns null until the matching setter has run.
	 */
	private ProgramOverViewData _Pdata;
	private FacultyData _FacultyData;
	private PresentationData _PresentationData;
	private QuizData _Qdata;
	private FeedBackData _FeedBackData;
	private CertificateData _CertificateData;
	
	
	public String getNid() {
		return _Nid;
	}
	public void setNid(String nid) {
		_Nid = nid;
	}
	
	
	public ProgramOverViewData getPdata() {
		return _Pdata;
	}
	public void setPdata(ProgramOverViewData pdata) {
		_Pdata = pdata;
	}
	public FacultyData getFacultyData() {
		return _FacultyData;
	}
	public void setFacultyData(FacultyData facultyData) {
		_FacultyData = facultyData;
	}
	public PresentationData getPresentationData() {
		return _PresentationData;
	}
	public void setPresentationData(PresentationData presentationData) {
		_PresentationData = presentationData;
	}
	public QuizData getQdata() {
		return _Qdata;
	}
	public void setQdata(QuizData qdata) {
		_Qdata = qdata;
	}
	public FeedBackData getFeedBackData() {
		return _FeedBackData;
	}
	public void setFeedBackData(FeedBackData feedBackData) {
		_FeedBackData = feedBackData;
	}
	public CertificateData getCertificateData() {
		return _CertificateData;
	}
	public void setCertificateData(CertificateData certificateData) {
		_CertificateData = certificateData;
	}
	
	
	
	
	

}
