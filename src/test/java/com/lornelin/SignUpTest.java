package com.lornelin;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.lornelin.gmeded.R;
import com.lornelin.mobile.CreateUserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends RoboTest {

	@Test
	public void emptyFormIsRefusedWithCountriesLoaded() {
		CreateUserActivity activity = start(CreateUserActivity.class);
		Spinner country = (Spinner) activity.findViewById(R.id.country);
		assertEquals("Select a country", country.getItemAtPosition(0));
		assertEquals("Afghanistan", country.getItemAtPosition(1));

		activity.findViewById(R.id.btn_createUser).performClick();
		assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
	}
}
