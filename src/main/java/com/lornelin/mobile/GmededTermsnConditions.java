package com.lornelin.mobile;

import android.app.Activity;
import android.os.Bundle;

import com.lornelin.gmeded.R;

/**
 * The terms and conditions that the sign-up form links to; the layout holds their text.
 */
public class GmededTermsnConditions extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsnconditions);
	}
}
