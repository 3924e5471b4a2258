/*
 * Lists research review topics and opens the chosen one. initialize makes a new empty topicsList.
 * When the network is up, TopicsProgressTask fetches the "items" array and stores each entry's
 * "nid" and "title" in a map, and onPostExecute wraps the list in an RTopicsListAdapter. Tapping a
 * row records the position in CommonCoponents.selectedTopic and starts ReseachActivity with that
 * row's nid and title as extras. The hardware back key is consumed, so the on-screen back button
 * leaves the screen. Logout clears the preferences and reruns initialize, which reloads both the
 * controls and the list.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.CMEActivity;
import com.lornelin.mobile.ContainerActivity;
import com.lornelin.mobile.CreateUserActivity;
import com.lornelin.mobile.FeaturedVideosActivity;
import com.lornelin.mobile.JSONParser;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.mobile.SearchActivity;
import com.lornelin.mobile.TopicsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchTopicSelectionActivity extends Activity implements View.OnClickListener {
	
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private Activity currContext = this;
	private ListView topicsView;
	private boolean isAuthenticated;
	SharedPreferences userSettings;
	/**
	 * Filled by the background task and read by the adapter; initialize replaces it with a new
	 * list, so a rerun does not append to the old rows.
	 */
	ArrayList <HashMap <String, String> >topicsList;
	private ImageView backBtn,  webRedirect;
	private ImageView searchLL,cmeLL,travelLL,featuredLL, topicsLL;

	
	// url to fetch topics
	private static String url = "http://portal.example/services/getResearchReview";
	
	// JSON Node names
	private static final String TAG_NID = "nid";
	private static final String TAG_TITLE = "title";
	
	
	JSONObject topics = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_activity);
		initialize();
	}
	
	public void initialize() {
		
		topicsView = (ListView) findViewById(R.id.topicsListView);

		// Set travelling tab
		ImageView img = (ImageView) findViewById(R.id.travellingmode_img);
		img.setImageResource(R.drawable.research_hover);
		
		// Back button handler
		backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		
		// Web redirection
		webRedirect = (ImageView)findViewById(R.id.web_icon);
		webRedirect.setOnClickListener(this);
		
		// Initialize login, signup, logout etc., controls
		initializeTopControls();
		// Initialize the topics list
		topicsList = new ArrayList <HashMap<String, String>>();
		
		// Check for network connectivity and send the page request
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent) {
			// When offline, only an alert is shown; updateList never runs, so no adapter is set
			// and the list stays empty.
			new TopicsProgressTask(this).execute();
		}else{
			// Network unavailable, inform user
			showMessage("No Network!"," Check your Network connection", this);
		}
	}
	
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
			
			ImageView sigUpBtn = (ImageView)findViewById(R.id.signup_btn);
			sigUpBtn.setOnClickListener(this);
		}
		
		// Unlike the review screen, this screen also wires the topics tab and, when logged out,
		// the sign-up button.
		topicsLL = (ImageView) findViewById(R.id.topics_img);
		topicsLL.setOnClickListener(this);
		
		searchLL = (ImageView) findViewById(R.id.search_img);
		searchLL.setOnClickListener(this);

		cmeLL = (ImageView) findViewById(R.id.cme_img);
		cmeLL.setOnClickListener(this);

		travelLL = (ImageView) findViewById(R.id.travellingmode_img);
		travelLL.setOnClickListener(this);

		featuredLL = (ImageView) findViewById(R.id.featuredvideo_img);
		featuredLL.setOnClickListener(this);
	}
	
	public void updateList(){
		
		// A new adapter over the same topicsList is made each time the task finishes.
		RTopicsListAdapter topicsadapter = new RTopicsListAdapter (this,
				topicsList, R.layout.mylist);
		topicsView.setAdapter(topicsadapter);
		
		topicsView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Update the current list to be loaded. 
				CommonCoponents.selectedTopic = position;
				
				// getItem on RTopicsListAdapter returns the row's map, which is the type stored in
				// topicsList, so the cast holds.
				HashMap <String, String> tempMap = (HashMap<String, String>) (parent.getAdapter().getItem(position)); 
				// Example: a row built from nid "12" sends "12" as the nid extra, and
				// ReseachActivity appends it to its request address.
				String nid = tempMap.get("nid");
				String selectedTopic = tempMap.get("title");
				
				// Open the selected research review
				Intent intentData = new Intent(currContext, ReseachActivity.class);
				intentData.putExtra("nid", nid);
				intentData.putExtra("title", selectedTopic);
				startActivity(intentData);
			}
		});
	}

	/**
	 * Static, so the caller supplies the owning activity; the OK listener is empty, so the button
	 * only closes the dialog.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed on this screen
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true marks the key as handled, so the default back handling, which would
			// finish the activity, never runs.
			return true;
		}
			
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStop() {
		super.onStop();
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
			SharedPreferences.Editor userEditor = userSettings.edit();
			userEditor.clear();
			userEditor.commit();
			// After the preferences are cleared, initialize shows the login bar again, replaces
			// topicsList and fetches the topics anew.
			initialize();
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
	 * Async task to fetch topics.
	 */
	class TopicsProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		public TopicsProgressTask(Activity activity) {
			// The dialog is built from the launching activity, so the task must be created on the
			// UI thread.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("loading ....");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// updateList runs whether or not the fetch succeeded; after a failure it shows
			// whatever entries were added before the exception.
			updateList();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			
			try {
				// Creating JSON Parser instance
				JSONParser jParser = new JSONParser();
				// getting JSON string from URL
				topics = jParser.getJSONFromUrl(url);
				
				// Getting Array of topics
				JSONArray rTopics = topics.getJSONArray("items");
	           
				// looping through all topics
				for(int i = 0; i < rTopics.length(); i++){
					JSONObject c = rTopics.getJSONObject(i);
	               
					// Storing each json item in variable
					String nid = c.getString(TAG_NID);
					String title = c.getString(TAG_TITLE);
					
					// Creating new hashmap
					HashMap<String, String> map = new HashMap<String, String>();
	               
					// adding each child node to HashMap key => value
					map.put(TAG_NID, nid);
					// These keys match what RTopicsListAdapter reads ("title") and what the item
					// click handler reads ("nid" and "title").
					map.put(TAG_TITLE, title);
					
					// adding HashList to ArrayList
					topicsList.add(map);                
				}
				
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

		}
	}

}
