/*
 * Shows one faculty member's title, HTML biography and picture inside a tab hosted by
 * CMECornerTabActivity. onCreateView builds a FacultyLayout, tags it with the FACULTY type and
 * registers it with the activity as a listener, so the activity can later pass a CMECornerTabsData
 * object to its update method. update fills the views only when the type is FACULTY and faculty
 * data is present, and the layout's button sends the user on to the presentation tab. The other
 * lifecycle overrides only call the superclass.
 */
package com.lornelin.common.mobile.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelin.common.ImageLoader;
import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.MyListener;
import com.lornelin.gmeded.R;

public class FacultyTab extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host activity must be a CMECornerTabActivity; any other host makes this cast throw
		// ClassCastException.
		CMECornerTabActivity activity = ((CMECornerTabActivity) getActivity());
		FacultyLayout faculty = new FacultyLayout(activity);
		faculty.setCMECornerType(CMECornerType.FACULTY);
		// Registration is the only link through which update reaches this layout, and a fresh
		// layout is created and registered each time the view is created.
		activity.registerListener(faculty);
		return faculty;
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

	class FacultyLayout extends RelativeLayout implements MyListener, View.OnClickListener
	{
		private TextView _facultyTitle;
		private ImageView _facultyImage;
		private WebView _facultyText;
		private Button _continueToPresentationTab;
		private CMECornerType _type;
		private CMECornerTabActivity _activity;

		/**
		 * The activity is kept for inflating, for tab navigation and for error alerts.
		 */
		public FacultyLayout(CMECornerTabActivity context)
		{
			super(context);
			_activity = context;
			init();
		}

		private void init()
		{
			LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with this as the root attaches faculty_tab's views as children, which is
			// why the findViewById calls below can find them.
			inflater.inflate(R.layout.faculty_tab, this);
			_facultyText = (WebView) findViewById(R.id.faculty_text);
			_facultyText.getSettings().setJavaScriptEnabled(true);
			_facultyTitle = (TextView) findViewById(R.id.faculty_title);
			_facultyImage = (ImageView) findViewById(R.id.faculty_image);
			_continueToPresentationTab = (Button) findViewById(R.id.continuetopresentation);
			_continueToPresentationTab.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.continuetopresentation:
				// Enables the tab at index 2 and navigates to it with the PRESENTATION type.
				_activity.setTabEnabledandNavigate(2, CMECornerType.PRESENTATION);
				break;

			}

		}

		@Override
		public void update(CMECornerType type, Object data)
		{
			// data must be a CMECornerTabsData or null; any other object makes this cast throw.
			CMECornerTabsData cmedata = (CMECornerTabsData) data;
			if (cmedata == null)
				return;
			if (cmedata.getFacultyData() == null)
				return;
			switch (type)
			{
			case FACULTY:
				// Null title or bio are replaced with empty strings so Html.fromHtml and the
				// WebView always get non-null input; the title becomes styled text while the bio
				// is rendered as a full HTML page.
				String title = "";
				if (cmedata.getFacultyData().getTitle() != null)
				{
					title = cmedata.getFacultyData().getTitle();
				}
				String text = "";
				if (cmedata.getFacultyData().getBio() != null)
				{
					text = cmedata.getFacultyData().getBio();
				}
				_facultyTitle.setText(Html.fromHtml(title));
				_facultyText.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");

				String image = null;
				if (cmedata.getFacultyData().getPicture() != null)
				{
					image = cmedata.getFacultyData().getPicture();
				}
				int loader = R.drawable.loader;
				// A picture is loaded only when the data names one; otherwise the image view keeps
				// whatever it showed before.
				if (image != null)
				{
					ImageLoader imgLoader = new ImageLoader(_activity, false);
					imgLoader.DisplayImage(image, loader, _facultyImage);
				}
				// The error is checked after the views are filled, so the alert can appear on top
				// of partly filled content.
				String error = cmedata.getFacultyData().error();
				if (error != null)
					_activity.showErrorAlert(error);
				break;
			default:
				break;
			}

		}

		@Override
		public void setCMECornerType(CMECornerType type)
		{
			_type = type;
		}

		@Override
		public CMECornerType getCMECornerType()
		{
			return _type;
		}

	}
}
