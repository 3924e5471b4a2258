/*
 * Parses a quiz response: id and title at top level, then a nested "quiz" object holding a
 * required-correct count kept as text and a "questions" array. Each array element is passed as
 * JSON text to QuestionsInfo. A failure at any step is caught and its message kept for error(),
 * and fields set earlier stay set.
 */
package com.lornelin.common.mobile.Entities;

import com.lornelin.mobile.QuestionsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizData implements Serializable {
	
	/**
	 * The constructor does not write this flag, so it stays false until setGotoNextTab(true) is
	 * called.
	 */
	private boolean _gotoNextTab;
	private String _Nid;
	/**
	 * Stays null for null input or for a failure before the quiz object is reached.
	 */
	private List<QuestionsInfo> _QuestionInfo;
	private String _Title;
	private String _RequiredCorrect;
	private String _Error;
	public void setError(String error) {
		_Error = error;
	}
	public String error() {
		return _Error;
	}
	public String getNid() {
		return _Nid;
	}
	public void setNid(String _Nid) {
		this._Nid = _Nid;
	}

	public QuizData(String response)
	{
		try{	
				if(response != null)
				{
					JSONObject obj = new JSONObject(response);
					setNid(obj.get("nid").toString());
					setTitle(obj.get("title").toString());
					JSONObject quizObj = new JSONObject(obj.get("quiz").toString());
					setRequiredCorrect(quizObj.get("required_correct").toString());
					// The list is created before the loop, so a failure inside the loop leaves it
					// partly filled. For example, with three questions and a bad second one, only
					// the first is kept.
					_QuestionInfo = new ArrayList<QuestionsInfo>();
					JSONArray qArray = new JSONArray(quizObj.get("questions").toString());
					for (int i = 0; i < qArray.length(); i++) 
					{
						// Each element is turned back into text so that QuestionsInfo parses its
						// own JSON.
						QuestionsInfo qinfo = new QuestionsInfo(qArray.get(i).toString());
						_QuestionInfo.add(qinfo);
						 
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
	       	  	_Error = e.getMessage();
			}
	}
		
	public String getTitle() {
		return _Title;
	}
	public void setTitle(String _Title) {
		this._Title = _Title;
	}
	/**
	 * Returns the internal list itself, so changes made by callers show up here.
	 */
	public List<QuestionsInfo> getQuestionInfo() {
		return _QuestionInfo;
	}
	public void setQuestionInfo(List<QuestionsInfo> _QuestionInfo) {
		this._QuestionInfo = _QuestionInfo;
	}
	public boolean isGotoNextTab() {
		return _gotoNextTab;
	}
	public void setGotoNextTab(boolean _gotoNextTab) {
		this._gotoNextTab = _gotoNextTab;
	}
	public String getRequiredCorrect() {
		return _RequiredCorrect;
	}
	public void setRequiredCorrect(String _RequiredCorrect) {
		this._RequiredCorrect = _RequiredCorrect;
	}

}
