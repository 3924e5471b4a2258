/*
 * Builds the quiz tab. The fragment creates a layout tagged QUIZ and registers it with the hosting
 * CMECornerTabActivity. update keeps the question list and binds it to the ListView through a
 * RadioGroupAdapter. The submit button then has the adapter check answers and counts correct ones
 * from that same list, showing the total in an alert. Submit does nothing until update has
 * supplied questions.
 */
package com.lornelin.common.mobile.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.MyListener;
import com.lornelin.common.mobile.Entities.QuizData;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.QuestionsInfo;
import com.lornelin.mobile.RadioGroupAdapter;

import java.util.List;

public class QuizTab extends Fragment {
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// The cast requires a CMECornerTabActivity host; registering is what lets update
			// receive quiz data.
			CMECornerTabActivity activity = (CMECornerTabActivity)getActivity();
			QuizTabLayout layout = new QuizTabLayout(activity);
			layout.setCMECornerType(CMECornerType.QUIZ);
			activity.registerListener(layout);
			return layout;
	}


	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * The question list and adapter start null and are set together by update, so onClick treats a
	 * null adapter as nothing to check.
	 */
	private class QuizTabLayout extends RelativeLayout implements MyListener,View.OnClickListener{
		
		private CMECornerType _type;
		private CMECornerTabActivity _activity;
		private Button _submit;
		private ListView _listView;
		private RadioGroupAdapter _radioAdapter;
		private List<QuestionsInfo> qInfoArray;
		
		public QuizTabLayout(CMECornerTabActivity context) {
			super(context);
			_activity = context;
			init();
		}
		private void init(){
			LayoutInflater inflater = (
	                   LayoutInflater) _activity.getSystemService(
	                      Context.LAYOUT_INFLATER_SERVICE);
		    inflater.inflate(R.layout.questions_view, this);
		    _listView = (ListView) findViewById(R.id.questionsListView);
		    _submit = (Button) findViewById(R.id.checkAnswers);
		    _submit.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		 switch(v.getId()){
		 case R.id.checkAnswers :
			 if(_radioAdapter != null){
				 // The adapter is flagged as submitted and then asked to check answers before the
				 // count below is taken.
				 _radioAdapter.setSubmitClicked(true);
				 _radioAdapter.checkAnswers();
				 if(qInfoArray != null){
					 int count = 0;
					 for(int i = 0;i< qInfoArray.size();i++){
							QuestionsInfo info = qInfoArray.get(i);
							// A question counts only if answered (checked item not -1) and its
							// answer matches the correct one ignoring case. For example, three
							// questions with two matching and one unanswered gives "2 Answered
							// Correctly".
							if(info.getUserCheckedItem() != -1 && info.getUserAns().equalsIgnoreCase(info.getCorrectAns())){
								count++;
								}
					 	}
					AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
					alertDialog.setTitle("Info");
					alertDialog.setMessage(count+ " Answered" +" Correctly");
					alertDialog.setIcon(R.drawable.ic_launcher);
					// OK has an empty handler, so the button just closes the alert.
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialog.show();
				 }
			 }
			 break;
		 }
		}
		
		@Override
		public void update(CMECornerType type, Object data) {
			CMECornerTabsData cmeData = (CMECornerTabsData)data;
			if(cmeData != null){
			  switch(type){
			   case QUIZ :
			   QuizData qData = cmeData.getQdata();
			   if(qData != null){
				   List<QuestionsInfo> qinfo = qData.getQuestionInfo();
				   if(qinfo != null){
					   qInfoArray = qinfo;
						_radioAdapter = new RadioGroupAdapter(	getContext(),
								  R.layout.listitem,qinfo,true);
						_listView.setAdapter(_radioAdapter);
				   }
				   // The error is reported whether or not questions were bound.
				   String errorMsg = qData.error();
				   if(errorMsg != null){
					   _activity.showErrorAlert(errorMsg);
				   }
			   }
				   break;
			  }
			}
		}

		@Override
		public void setCMECornerType(CMECornerType type) {
		  _type = type;
		}

		@Override
		public CMECornerType getCMECornerType() {
			return _type;
		}
		
		
	}
	
}
