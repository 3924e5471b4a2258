/*
 * Provides an alternative question list adapter that fills each row's QuestionsView with the
 * question text followed by one black RadioButton per answer text. Rows are recycled through
 * convertView, and getItem and getItemId return null and 0, so items can't be looked up through
 * this adapter.
 */
package com.lornelin.mobile;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lornelin.gmeded.R;

import java.util.List;

public class QuestionsAdapter  extends BaseAdapter {
	 
	/**
	 * Obtained once in the constructor from the context's layout inflater service.
	 */
	private LayoutInflater li;
	private Context _context;
	private QuestionsInfo _qInfo;
	private List<QuestionsInfo> _qinfoList;
 
	public QuestionsAdapter(Context context,  List<QuestionsInfo> qinfoList) {
		_context = context;
		_qinfoList = qinfoList;
		li = (LayoutInflater) _context
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
	}
 
	@Override
	public int getCount() {
		// One row per question in the list the caller passed in.
		return _qinfoList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View mainView = convertView;
	        if (mainView == null) {
	            mainView = li.inflate(R.layout.question, null);
	        }
	        // The question layout must contain a QuestionsView with this id. A question whose
	        // answers could not be parsed shows no answer buttons.
	        QuestionsView qView = (QuestionsView) mainView.findViewById(R.id.questionview);
	        TextView question = (TextView) qView.findViewById(R.id.questionText);
	        question.setText(_qinfoList.get(position).getQuestion());
	        // A recycled row still holds the answer buttons of its last question after the
	        // question text, its first child.
	        qView.removeViews(1, qView.getChildCount() - 1);
	        List<QuestionsInfo.Answers> answers = _qinfoList.get(position).getAnswers();
	        for(int i = 0; answers != null && i < answers.size(); i++) {
	        	Log.e("answer ", answers.get(i).getAnswer());
	        	// Fresh buttons are created on every bind; each answer text is also logged twice.
	        	RadioButton button = new RadioButton(_context);
	        	button.setText(answers.get(i).getAnswer());
	        	System.out.println(answers.get(i).getAnswer());	        	
	        	button.setTextColor(Color.BLACK);
	        	qView.addView(button );
	        }	       
	        return mainView;
	    }
}
