/*
 * Holds one quiz question: its text, correct answer, option list and the user's choice, filled
 * either through setters or from a JSON object string.
 */
package com.lornelin.mobile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsInfo {
	private String qId;
	private String question;
	private String _userAns;
	private String _correctAns;
	/**
	 * -1 means no choice yet. QuestionsView replaces it with the index of the checked button, and
	 * the grading code skips questions still at -1.
	 */
	private int _userCheckedItem = -1;
	
	private List<Answers> _answers;
	
	
	public QuestionsInfo() {		
	}
	/**
	 * Expects the keys "question", "correct_answer" and "answers". Any failure is only logged and
	 * keeps what was set before it; for example, a missing "answers" leaves the text and correct
	 * answer set but the option list null. qId is not set here.
	 */
	public QuestionsInfo(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			setQuestion(obj.get("question").toString());
			setCorrectAns(obj.get("correct_answer").toString());
			JSONArray tmpAansArr = obj.getJSONArray("answers");
			_answers = new ArrayList<Answers>();
			for (int j = 0; j < tmpAansArr.length(); j++) {
				Answers answer = new Answers();
				answer.setAnswer(tmpAansArr.get(j) + "");
				// Ids are positions as text, "0", "1" and so on.
				answer.setAnswerId(j + "");
				_answers.add(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getUserCheckedItem() {
		return _userCheckedItem;
	}
	public void setUserCheckedItem(int userCheckedItem) {
		this._userCheckedItem = userCheckedItem;
	}
	public String getUserAns() {
		return _userAns;
	}
	public void setUserAns(String userAns) {
		this._userAns = userAns;
	}
	public String getqId() {
		return qId;
	}
	public void setqId(String qId) {
		this.qId = qId;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public List<Answers> getAnswers() {
		return _answers;
	}
	public void setAnswers(List<Answers> answers) {
		this._answers = answers;
	}
	
	public String getCorrectAns() {
		return _correctAns;
	}
	public void setCorrectAns(String correctAns) {
		this._correctAns = correctAns;
	}
	/**
	 * An inner class, so code outside QuestionsInfo creates it with info.new Answers().
	 */
	public class Answers {
		private String _answer;
		private String _answerId;
		
		public String getAnswerId() {
			return _answerId;
		}
		public void setAnswerId(String answerId) {
			this._answerId = answerId;
		}
		public String getAnswer() {
			return _answer;
		}
		public void setAnswer(String answer) {
			this._answer = answer;
		}
	}
}
