/*
 * Builds the program overview tab. The fragment creates a layout tagged PROGRAM_OVERVIEW and
 * registers it with the hosting CMECornerTabActivity, which later pushes data through update. The
 * layout renders the overview as HTML in a JavaScript-enabled WebView and reports any error
 * message through the activity. Its continue button asks the activity to move on to the faculty
 * tab.
 */
package com.lornelin.common.mobile.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.MyListener;
import com.lornelin.common.mobile.Entities.ProgramOverViewData;
import com.lornelin.gmeded.R;

public class ProgramOverViewtab extends Fragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// The cast requires a CMECornerTabActivity host; registering is what lets the activity
			// deliver data to update.
			CMECornerTabActivity activity = (CMECornerTabActivity)getActivity();
			ProgramOverViewLayout layout = new ProgramOverViewLayout(activity);
			layout.setCMECornerType(CMECornerType.PROGRAM_OVERVIEW);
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
	 * Serves as both the tab's content view and its registered listener, keeping the WebView and
	 * button between update calls.
	 */
	private class ProgramOverViewLayout extends RelativeLayout implements MyListener,View.OnClickListener{
		
		private WebView _programText;
		private CMECornerType _type;
		private Button _continuetofaculty;
		private CMECornerTabActivity _activity ;
		
		public ProgramOverViewLayout(CMECornerTabActivity context) {
			super(context);
			_activity = context;
			init();
		}
		private void init(){
			LayoutInflater inflater = (
	                   LayoutInflater) _activity.getSystemService(
	                      Context.LAYOUT_INFLATER_SERVICE);
		    inflater.inflate(R.layout.program_overview, this);
		    _programText = (WebView) findViewById(R.id.program_overview_text);
		    // JavaScript is on before any content loads, so scripts embedded in the overview HTML
		    // run.
		    _programText.getSettings().
		    setJavaScriptEnabled(true);
		    _continuetofaculty = (Button) findViewById(R.id.continuetofaculty);
		    _continuetofaculty.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		   switch(v.getId()){
			    case  R.id.continuetofaculty:
			    	// Passes index 1 with the FACULTY type and leaves enabling and switching tabs
			    	// to the activity.
			    	_activity.setTabEnabledandNavigate(1,CMECornerType.FACULTY);
			    	break;
		   }
		}

		@Override
		public void update(CMECornerType type, Object data) {
		   CMECornerTabsData cmeData = (CMECornerTabsData)data;
		   if(cmeData != null){
			   switch(type){
			   case PROGRAM_OVERVIEW :
				   ProgramOverViewData pData = cmeData.getPdata();
				   if(pData != null){
					   String overview;
					   if(pData.getOverview()!= null){
					  overview = pData.getOverview();}
					   else
						   overview = "";
					   // Loads the text as HTML with UTF-8 encoding and an empty base URL and
					   // history URL.
					   _programText.loadDataWithBaseURL("", overview, "text/html", "UTF-8", "");
				   // The alert is raised after the content loads, so both can appear together.
				   String errorMsg = pData.error();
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
