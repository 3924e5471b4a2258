package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelin.common.CMEListAdapter;
import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.common.mobile.tabs.CMECornerTabActivity;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists CME items fetched from the server. Opening an item requires the stored login flag.
 */
public class CMEActivity extends Activity implements View.OnClickListener,
	View.OnKeyListener {
private boolean isAuthenticated;
public static final String PREFS_NAME = "SNNUserPrefsFile";
private ProgressDialog _progressDialog;
private static String url = "http://www.app-host.example/services/getCMEList";
// JSON Node names
private static final String TAG_NID = "nid";
private static final String TAG_TITLE = "title";
private static final String TAG_IMGTHUMNAIL = "screenshot";
private static final String TAG_FNAME = "faculty";

SharedPreferences userSettings;
// Search Results JSONArray
JSONArray searchResults = null;
// Stores all the cme details into ArrayList
ArrayList<HashMap<String, String>> CMEResultsList;

// Left panel list view
private ListView topicsView;

// Right Panel Views
private ImageView searchLL;
private ImageView topicsLL;
private ImageView travelLL;
private ImageView featuredLL;
private ImageView webRedirect;

//Current Context
private Activity currContext = this;

// Called when the activity is first created.
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.topics_activity);
	initialize();
}

public void initialize() {
	// Initialize list view
	topicsView = (ListView) findViewById(R.id.topicsListView);

	ImageView cmeView = (ImageView) findViewById(R.id.cme_img);
	cmeView.setImageResource(R.drawable.cme_corner_hover);

	// Initialize Back Button
	ImageView backBtn = (ImageView) findViewById(R.id.btnback);
	backBtn.setOnClickListener(this);

	webRedirect = (ImageView) findViewById(R.id.web_icon);
	webRedirect.setOnClickListener(this);

	// A fresh list on every initialize, so refreshing after logout does not append the fetched
	// items twice.
	CMEResultsList = new ArrayList<HashMap<String, String>>();
	// Initialize user setting on top.
	initializeTopControls();
	ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
	Boolean isInternetPresent = cd.isConnectingToInternet();

	if (isInternetPresent) {
		// Loading products in Background fetch the content from internet
		new CMECornerProgressTask(this, url).execute();

	} else {
		// Without a network nothing is fetched, and the list view keeps no adapter.
		showMessage("No Network!", " Check your Network connection", this);
	}

}

/**
 * Shows the login or logout controls depending on the stored login state
 * and wires up the navigation buttons.
 */
public void initializeTopControls() {
	RelativeLayout bBar = (RelativeLayout) findViewById(R.id.bootomLogin);
	RelativeLayout bLogout = (RelativeLayout) findViewById(R.id.bootomLogout);

	// Restore preferences
	userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	// A missing flag counts as logged out. The flag is read once here, and item clicks in
	// updateList use this value.
	isAuthenticated = userSettings.getBoolean("isAuthenticated", false);

	if (isAuthenticated) {
		// default hides the bootomLogin option
		bBar.setVisibility(View.GONE);
		// Making the logout option visible
		bLogout.setVisibility(View.VISIBLE);

		// initialize logout btn and set click listener
		ImageView logoutBtn = (ImageView) findViewById(R.id.logout);
		logoutBtn.setOnClickListener(this);

		ImageView myaccBtn = (ImageView) findViewById(R.id.myacc_btn);
		myaccBtn.setOnClickListener(this);

	} else {
		// Making the bootom login option visible
		bBar.setVisibility(View.VISIBLE);
		// default hides the logout option visible
		bLogout.setVisibility(View.GONE);

		ImageView loginBtn = (ImageView) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		ImageView sigUpBtn = (ImageView) findViewById(R.id.signup_btn);
		sigUpBtn.setOnClickListener(this);
	}

	topicsLL = (ImageView) findViewById(R.id.topics_img);
	topicsLL.setOnClickListener(this);

	searchLL = (ImageView) findViewById(R.id.search_img);
	searchLL.setOnClickListener(this);

	travelLL = (ImageView) findViewById(R.id.travellingmode_img);
	travelLL.setOnClickListener(this);

	featuredLL = (ImageView) findViewById(R.id.featuredvideo_img);
	featuredLL.setOnClickListener(this);
}

/***************************************************************************
 * AsyncTask Class
 **************************************************************************/

/**
 * Background Async Task to Load all the information from URL
 */
class CMECornerProgressTask extends AsyncTask<String, Void, Boolean> {

	private ProgressDialog dialog;
	private String asyUrl;

	public CMECornerProgressTask(Activity activity, String buildUrl) {
		this.asyUrl = buildUrl;
		dialog = new ProgressDialog(activity);
	}

	/** progress dialog to show user that the connection is in progress */
	protected void onPreExecute() {
		dialog.setMessage("loading ....");
		dialog.setCancelable(false);
		dialog.show();
	}

	protected void onPostExecute(final Boolean success) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		// The success flag is not consulted; the list content decides. A JSON error part way
		// through keeps the items added before it, and those are shown.
		if (CMEResultsList != null && CMEResultsList.size() > 0) {
			// Updating the List.
			updateList();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(currContext);
			builder.setTitle("No Results found")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	protected Boolean doInBackground(final String... args) {

		try {

			// connect to server get response
			DefaultHttpClient httpclient = new DefaultHttpClient(
					new BasicHttpParams());
			HttpPost httppost = new HttpPost(asyUrl); // make POST request to
														// the given URL

			httppost.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(httppost);

			// receive response as inputStream
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			// convert inputstream to string
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				// A newline is appended to each line; JSON parsing ignores it.
				sb.append(line + "\n");
			}
			String result = sb.toString();
			reader.close();
			httpclient.getConnectionManager().shutdown();

			JSONObject jObject = new JSONObject(result);
			// Expects a top-level object with a "cme" array. Every entry needs string values for
			// nid, title, screenshot and faculty; a missing key throws JSONException and the task
			// returns false.
			JSONArray jArray = jObject.getJSONArray("cme");

			for (int i = 0; i < jArray.length(); i++) {

				JSONObject c = jArray.getJSONObject(i);
				// Creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();
				// adding each child node to HashMap key => value
				map.put(TAG_NID, c.getString(TAG_NID));
				map.put(TAG_TITLE, c.getString(TAG_TITLE));
				map.put(TAG_IMGTHUMNAIL, c.getString(TAG_IMGTHUMNAIL));
				map.put(TAG_FNAME, c.getString(TAG_FNAME));

				// adding HashList to ArrayList
				CMEResultsList.add(map);
			}

			return true;

		} catch (final JSONException e) {
			e.printStackTrace();
			return false;
		} catch (final ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}

/**
 * Updating the CME list
 * */
public void updateList() {
	CMEListAdapter cmeadapter = new CMEListAdapter(
			CMEActivity.this, CMEResultsList,
			R.layout.cme_corner);
	topicsView.setAdapter(cmeadapter);
	AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(final AdapterView<?> parent,
				final View view, final int position, final long id) {

			if (isAuthenticated) {
				// Which cme video you have selected
				HashMap<String, String> cmeData = CMEResultsList
						.get(position); // The item that was clicked
				// Intent to make an activity call
				Intent intent = new Intent(getApplicationContext(),
						CMECornerTabActivity.class);
				// Bundle used to transfer information to new activity
				Bundle bundle = new Bundle();

				// Only the nid goes to the detail screen.
				bundle.putString("nid", cmeData.get(TAG_NID)); // Adding the nid
																// to the bundle
				intent.putExtras(bundle); // Copying data from Bundle to
											// intent
				startActivity(intent);
			} else {
				showMessage("Login Required",
						"To view this video please login",
						currContext);
			}

		}
	};
	topicsView.setOnItemClickListener(listViewItemClickListener);
}

/**
 * Single Message Pop up
 */

public static void showMessage(final String title, final String msg,
		Activity activity) {
	AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	alertDialog.setTitle(title);
	alertDialog.setMessage(msg);
	// The handler is empty because an AlertDialog button already dismisses the dialog.
	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
		}
	});

	alertDialog.setIcon(R.drawable.ic_launcher);
	alertDialog.show();
}


public void onClick(final View v) {
	switch (v.getId()) {
	case R.id.btnback:
		finish();
		break;

	case R.id.signup_btn:
		startActivity(new Intent(this, CreateUserActivity.class));
		break;
	case R.id.login_btn:
		CommonCoponents.screen = 3;
		startActivity(new Intent(currContext, LoginActivity.class));
		break;
	case R.id.myacc_btn:
		UserConfirmationDialog userChoice = new UserConfirmationDialog(
				currContext);
		userChoice.showSingleButtonDialog();
		break;
	case R.id.logout:

		// Clears every value in the preferences file, not only the login flag. initialize then
		// reads the logged-out state, rebuilds the controls and fetches the list again.
		SharedPreferences.Editor userEditor = userSettings.edit();
		userEditor.clear();
		userEditor.commit();
		// Start the main activity by refreshing the same screen
		this.initialize();
		break;

	case R.id.web_icon:
		// Pass the web url to the WebView
		CommonCoponents.webUrl = "http://www.app-host.example";
		startActivity(new Intent(currContext, ContainerActivity.class));
		break;
	case R.id.topics_img:
		startActivity(new Intent(currContext, TopicsActivity.class));
		break;
	case R.id.search_img:
		startActivity(new Intent(currContext, SearchActivity.class));
		break;
	case R.id.cme_img:
		startActivity(new Intent(currContext, CMEActivity.class));
		break;

	case R.id.featuredvideo_img:
		startActivity(new Intent(currContext, FeaturedVideosActivity.class));
		break;
	case R.id.travellingmode_img:
		startActivity(new Intent(currContext, SetTravelModeActivity.class));
		break;

	}

}

/**
 * Returning false leaves every key to the default handling.
 */
public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
	return false;
}
}
