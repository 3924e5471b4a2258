/*
 * Shows one research review. The "nid" extra from the starting intent is appended to the service
 * address, ResearchProgressTask posts to it off the UI thread, and the "title" and "body" fields
 * of the JSON "item" object fill a TextView and a JavaScript-enabled WebView. initialize runs from
 * onCreate and again from onResume on every later return, so coming back refetches the review and
 * rereads the login state. initializeTopControls switches between the login and logout bars from
 * the stored flag, and onClick routes the back button, the account controls and the bottom tabs to
 * other screens.
 */
package com.lornelin.research;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.CMEActivity;
import com.lornelin.mobile.ContainerActivity;
import com.lornelin.mobile.CreateUserActivity;
import com.lornelin.mobile.FeaturedVideosActivity;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.mobile.SearchActivity;
import com.lornelin.mobile.TopicsActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONObject;

public class ReseachActivity extends Activity implements View.OnClickListener {
	
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private Activity currContext = this;
	private ListView topicsView;
	/**
	 * isOncreate is true only between onCreate and the next onResume.
	 */
	private boolean isAuthenticated, isOncreate = false;
	SharedPreferences userSettings;
	private String nid;
	private TextView researchTitle;
	private WebView researchText;

	private ImageView topicsLL, webRedirect;
	private ImageView searchLL,cmeLL,travelLL,featuredLL;

	
	// url to fetch individual item detail
	private static String url = "http://portal.example/services/getResearchReview/";

	// JSON Node names
	private static final String TAG_ITEM = "item";
	private static final String TAG_TITLE = "title";
	private static final String TAG_BODY = "body";
	private String title, body;
	/**
	 * Holds the last parsed response; written by the background task.
	 */
	JSONObject jsonObject = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.research_activity);
		// Set onCreate flag
		isOncreate = true;
		
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
          // Without extras nid stays null, and the string concatenation in initialize then appends
          // "null" to the address.
          nid= extras.getString("nid");
        }
		
		initialize();
	}
	
	public void initialize() {
		
		// Set travelling tab

		ImageView img = (ImageView) findViewById(R.id.travellingmode_img);
		img.setImageResource(R.drawable.research_hover);
		
		researchTitle = (TextView) findViewById(R.id.research_title);
		
		researchText = (WebView) findViewById(R.id.researchTopic_text);
		researchText.getSettings().setJavaScriptEnabled(true);
		
		// Back button handler
		ImageView backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		
		// Web redirection
		webRedirect = (ImageView)findViewById(R.id.web_icon);
		webRedirect.setOnClickListener(this);
		
		// Example: nid "42" gives the base service address followed by "42".
		String buildUrl = url + nid;

		// Initialize signup, login/logout etc.,
		initializeTopControls();
		
		// Check for network connectivity and send the page request
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

		// When offline, no request is sent and only an alert is shown, so the title and body stay
		// empty.
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent) {
			new ResearchProgressTask(this, buildUrl).execute();
		}else{
			// Network unavailable, inform user about the same.
			showMessage("No Network!"," Check your Network connection", this);
		}
		

	}

	/**
	 * Runs on every initialize, so each pass rereads isAuthenticated from the preferences file and
	 * swaps the visible bar; login or logout listeners are set only for the bar that is shown.
	 */
	public void initializeTopControls(){
		/**
		 * Check the authentication status if yes, then display logout 
		 * option else, display sign up and login options
		 */
		RelativeLayout bBar = (RelativeLayout)findViewById(R.id.bootomLogin);
		RelativeLayout bLogout = (RelativeLayout)findViewById(R.id.bootomLogout);
		
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);
		
		if(isAuthenticated){
			bBar.setVisibility(View.GONE);
			bLogout.setVisibility(View.VISIBLE);
			ImageView logoutBtn = (ImageView)findViewById(R.id.logout);
			logoutBtn.setOnClickListener(this);
			
			ImageView myaccBtn = (ImageView)findViewById(R.id.myacc_btn);
			myaccBtn.setOnClickListener(this);
		}else{
			bBar.setVisibility(View.VISIBLE);
			bLogout.setVisibility(View.GONE);

			ImageView loginBtn = (ImageView)findViewById(R.id.login_btn);
			loginBtn.setOnClickListener(this);
		}
		
		searchLL = (ImageView) findViewById(R.id.search_img);
		searchLL.setOnClickListener(this);

		cmeLL = (ImageView) findViewById(R.id.cme_img);
		cmeLL.setOnClickListener(this);

		travelLL = (ImageView) findViewById(R.id.travellingmode_img);
		travelLL.setOnClickListener(this);

		featuredLL = (ImageView) findViewById(R.id.featuredvideo_img);
		featuredLL.setOnClickListener(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		Log.v("Resuming Inbox ","isOncreate = "+isOncreate);
		// Skipped on the resume that directly follows onCreate, because onCreate has already
		// called initialize.
		if(!isOncreate){
			initialize();
		}
		// later resumes refresh the login state
		isOncreate = false;
	}

	/**
	 * Static, so the caller supplies the activity that owns the dialog; the OK listener is empty,
	 * so the button only closes it.
	 */
	public static void showMessage(String title, String msg, Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

		// Set Dialog Title
		alertDialog.setTitle(title);

		// Set Dialog Message
		alertDialog.setMessage(msg);

		alertDialog.setButton("OK",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Set Icon
		alertDialog.setIcon(R.drawable.ic_launcher);

		// Show Alert Message
		alertDialog.show();
	}
	
	public void updateUI(String title2set, String text2Display){
		researchTitle.setText(title2set);
		// Loading the body as HTML data renders its markup rather than showing it as plain text;
		// the empty base URL gives relative links nothing to resolve against.
		researchText.loadDataWithBaseURL("", text2Display, "text/html", "UTF-8", "");
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnback:
			finish();
			break;
		case R.id.signup_btn:
			startActivity(new Intent(this, CreateUserActivity.class));
			break;
		case R.id.login_btn:
			CommonCoponents.screen = 1;
			startActivity(new Intent(currContext, LoginActivity.class));
			break;
		case R.id.myacc_btn:
			UserConfirmationDialog userChoice = new UserConfirmationDialog(currContext);
			userChoice.showSingleButtonDialog();
			break;
			
		case R.id.logout:
			// Clearing the editor removes every key in the preferences file, not only
			// isAuthenticated; the topics screen then opens and this one finishes.
			SharedPreferences.Editor userEditor = userSettings.edit();
			userEditor.clear();
			userEditor.commit();
			startActivity(new Intent(currContext, TopicsActivity.class));
			finish();
			break;

		case R.id.web_icon:
			CommonCoponents.webUrl = "http://www.portal.example";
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
		}
	}
	
	/**
	 * Async task to fetch the research review.
	 */
	class ResearchProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * The dialog is created in the constructor from the given activity, so the task must be
		 * built on the UI thread before execute.
		 */
		private ProgressDialog dialog;
		private String asyUrl;
		public ResearchProgressTask(Activity activity, String buildUrl) {
			this.asyUrl = buildUrl;
			dialog = new ProgressDialog(activity);
		}

		private String rText;
		private String rTitle;
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("loading ....");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			
			// Either non-empty field is enough to update the screen, so if the title was read but
			// reading the body threw, the title is still shown and the error alert follows.
			if((rTitle != null && !rTitle.equals("")) || (rText != null && !rText.equals(""))){
				updateUI(rTitle, rText);
			}
			// success is false whenever the request or the parsing threw.
			if (!success) {
				showMessage("Error", "Unable to load the review, try later", currContext);
			}
			
			// Dismissed last, after the screen update and any error alert.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			
			try {					
						
				
				// build the request ... 
				DefaultHttpClient httpclient = new DefaultHttpClient(
						new BasicHttpParams());
				HttpPost httppost = new HttpPost(asyUrl);
				// The POST carries no body; only this header is set.
				httppost.setHeader("Content-type", "application/json");
				try {
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					InputStream inputStream = entity.getContent();
					// converting the response into string
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						// Each line gets a newline back, so the text ends in an extra newline,
						// which JSON parsing treats as whitespace.
						sb.append(line + "\n");
					}
					String result = sb.toString();
					reader.close();
					// The connection manager is shut down only on this success path, after the
					// whole response is read.
					httpclient.getConnectionManager().shutdown();
					jsonObject = new JSONObject(result);
					
					// Expected shape: an "item" object holding "title" and "body"; a missing key
					// makes getJSONObject or getString throw, and the task returns false.
					JSONObject jItem = jsonObject.getJSONObject(TAG_ITEM);
					
					rTitle = jItem.getString(TAG_TITLE);
					rText = jItem.getString(TAG_BODY);
				}
	
				catch (Exception e) {
					
					e.printStackTrace();
					return false;
				}
			
			
				// Reached only when the inner block finished without an exception.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}
	}

}
