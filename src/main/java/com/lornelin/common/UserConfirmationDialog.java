package com.lornelin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lornelin.gmeded.R;

/**
 * The "my account" alert of the bottom bar.
 */
public class UserConfirmationDialog {

	private Activity _activity;

	public UserConfirmationDialog(Activity activity) {
		this._activity = activity;
	}

	public void showSingleButtonDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(_activity).create();
		alertDialog.setTitle("My Account");
		alertDialog.setMessage(_activity.getString(R.string.myacc_alert_msg));
		// The button closes the dialog on its own
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
}
