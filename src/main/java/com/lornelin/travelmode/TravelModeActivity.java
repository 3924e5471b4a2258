package com.lornelin.travelmode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.TravelModeAdapter;
import com.lornelin.gmeded.R;

/**
 * Lists the videos last listed in the app, each with a button that downloads it for travel.
 */
public class TravelModeActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelmode);
		ListView videosView = (ListView) findViewById(R.id.topicsListView);
		videosView.setAdapter(new TravelModeAdapter(this, CommonCoponents.subtopicsMapList));
	}
}
