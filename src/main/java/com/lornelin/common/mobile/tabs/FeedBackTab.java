/*
 * Fragment for the feedback tab of CMECornerTabActivity; it has no views of its own and only
 * reports errors. onCreateView creates an empty FeedBackTabLayout, tags it FEEDBACK and registers
 * it with the activity as a listener. When update is called with the FEEDBACK type and the data
 * carries FeedBackData with an error message, that message is shown through the activity's error
 * alert. Other types and null data are ignored, and the remaining lifecycle overrides only call
 * the superclass.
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
import android.widget.RelativeLayout;

import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.FeedBackData;
import com.lornelin.common.mobile.Entities.MyListener;

public class FeedBackTab extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host must be a CMECornerTabActivity, or this cast throws ClassCastException.
		CMECornerTabActivity activity = ((CMECornerTabActivity) getActivity());
		FeedBackTabLayout feedback = new FeedBackTabLayout(activity);
		feedback.setCMECornerType(CMECornerType.FEEDBACK);
		activity.registerListener(feedback);
		return feedback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState)
	{
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * A RelativeLayout with no children, used as the listener object registered with the activity.
	 */
	private class FeedBackTabLayout extends RelativeLayout implements MyListener, View.OnClickListener
	{

		private CMECornerType _type;
		private CMECornerTabActivity _activity;

		public FeedBackTabLayout(CMECornerTabActivity context)
		{
			super(context);
			_activity = context;
			init();
		}

		private void init()
		{
			LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void update(CMECornerType type, Object data)
		{
			// data must be a CMECornerTabsData or null; any other object makes this cast throw.
			CMECornerTabsData cmedata = (CMECornerTabsData) data;
			if (cmedata == null)
				return;
			switch (type)
			{
			case FEEDBACK:
				FeedBackData fData = cmedata.getFeedBackData();
				// Missing FeedBackData means there is nothing to report, so no alert is shown.
				if (fData != null)
				{
					String error = fData.error();
					if(error!=null)
						_activity.showErrorAlert(error);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void setCMECornerType(CMECornerType type)
		{
			// Stored only so that getCMECornerType can return it unchanged.
			_type = type;
		}

		@Override
		public CMECornerType getCMECornerType()
		{
			return _type;
		}

		@Override
		public void onClick(View v)
		{
		}

	}
}
