/*
 * Binds each QuestionsInfo to a freshly inflated QuestionsView row with a heading, a RadioGroup of
 * answer buttons and a result label. A choice flows from the group through the row's listener into
 * the QuestionsInfo held in the caller's list. After setSubmitClicked(true) and checkAnswers(),
 * every redrawn answered row shows Correct or InCorrect.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lornelin.gmeded.R;

import java.util.List;

public class RadioGroupAdapter extends BaseAdapter {
	private List<QuestionsInfo> data = null;
	private Context context;
	private int layoutResourceId;
	/**
	 * Set once the answers are submitted.
	 */
	private boolean isSubmitClicked = false;
	/**
	 * Passed to every row to decide whether answers are stored as letters or as index digits.
	 */
	private boolean _isfromCmeTab;

	public RadioGroupAdapter(Context context, int layoutResourceId,List<QuestionsInfo> data, boolean isfromCmeTab) {
		this._isfromCmeTab = isfromCmeTab;
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}
	
	 public void setSubmitClicked(boolean isSubmitClicked){
		 this.isSubmitClicked = isSubmitClicked;
	 }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated every time so no result text carries over between positions
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		QuestionsView row = (QuestionsView) inflater.inflate(
				layoutResourceId, parent, false);
		MatrixHolder holder = new MatrixHolder();
		holder.txtTitle = (TextView) row.findViewById(R.id.heading);
		holder.result = (TextView) row.findViewById(R.id.result);
		row.setQInfo(data.get(position));
		row.setFromCmeTab(_isfromCmeTab);
		holder.group = (RadioGroup) row.findViewById(R.id.radio_group1);
		// The listener is attached before the saved choice is restored further down, so the
		// restore fires it and rewrites the same answer.
		holder.group.setOnCheckedChangeListener(row);
		holder.group.setOrientation(RadioGroup.VERTICAL);
		row.setTag(holder);
		String question = data.get(position).getQuestion();
		holder.txtTitle.setText(question);
		holder.group.removeAllViews();
		// The listener reads this tag, not the row's own QInfo, to find where to store the choice.
		holder.group.setTag(data.get(position));    

		final List<QuestionsInfo.Answers> answerOptions = data.get(position).getAnswers();
		if (answerOptions == null) {
			return row;
		}
		final RadioButton[] rb = new RadioButton[answerOptions.size()];
		QuestionsInfo qinfo = data.get(position);
		for (int i = 0; i < rb.length; i++) {
			rb[i] = new RadioButton(context);
			// The id equals the index, so the checked id also picks the letter. For example, the
			// third button has id 2 and is stored as "c".
			rb[i].setId(i);
			String answer = answerOptions.get(i).getAnswer();
			rb[i].setText(answer == null ? "" : answer);
			rb[i].setTextColor(Color.BLACK);
			RadioGroup.LayoutParams param = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT);
			param.weight = 1;			
			param.setMargins(0, 0, 0, 0);
			holder.group.addView(rb[i], param);
			// The label is set only for a non-empty answer with a recorded choice after submit; it
			// is rechecked for each button with the same result. A null correct answer becomes "",
			// which never matches. For example, correct "C" and choice "c" show green Correct.
			if ((qinfo.getUserAns() != null) && (!qinfo.getUserAns().equals(""))) {
				if ((qinfo.getUserCheckedItem() != -1) && isSubmitClicked) {
					String correctAns = qinfo.getCorrectAns() != null? qinfo.getCorrectAns() : "";
					if(correctAns.equalsIgnoreCase(qinfo.getUserAns())) {
						holder.result.setText("Correct");
						holder.result.setTextColor(Color.GREEN);
					}else {
						holder.result.setText("InCorrect");
						holder.result.setTextColor(Color.RED);
					}					
				}
			}
		}
		// Rows are never reused, so the choice is restored on every bind; getChildAt works because
		// buttons were added in index order.
		if (qinfo.getUserCheckedItem() != -1) {
			((RadioButton) holder.group.getChildAt(qinfo.getUserCheckedItem()))
					.setChecked(true);
		}
		return row;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class MatrixHolder {
		RadioGroup group;
		TextView txtTitle;
		TextView result;
		int position;
	}

	/**
	 * Only triggers a redraw; the grading itself happens in getView.
	 */
	public void checkAnswers() {
		notifyDataSetChanged();		
	}
}
