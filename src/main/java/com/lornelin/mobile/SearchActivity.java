/*
 * Runs a video search screen. Tapping the search image checks connectivity, encodes the typed
 * words onto the service address, and starts a background task. The task parses the returned JSON
 * into row maps in searchResultsList and media-array maps in mappArrLst and
 * CommonCoponents.mapArrList, then binds them to the list. A row tap opens MediaPageActivity only
 * for a logged-in user whose row has every required media array. The login state is read from
 * shared preferences, and the bottom bar is rebuilt on later resumes and on logout.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.SubTopicsListAdapter;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener,View.OnKeyListener {

	/**
	 * Name of the preferences file that holds "isAuthenticated"; logout clears every key in it.
	 */
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	
	private Activity currContext =this;
	/**
	 * The encoded search words are appended straight after the trailing slash, with no separator
	 * added.
	 */
	private static String url ="http://www.videoportal.example/services/searchVideos/";
	
	private ListView topicsView;
	private ImageView topicsLL,cmeLL,travelLL,featuredLL,searchLL,_search,webRedirect;
	private List<SearchData> _searchData;
	private EditText _searchInput;
	
	/**
	 * isAuthenticated is cached by initializeTopControls and checked at row-click time; isOncreate
	 * is true only between onCreate and the first onResume.
	 */
	private boolean isAuthenticated,isOncreate;
	
	/**
	 * JSON keys read from each entry of the "videos" array; the same strings key the row maps and
	 * the media-array maps.
	 */
	private static final String TAG_TRANSITIONS ="transitions";
	private static final String TAG_SLIDES ="slides";
	private static final String TAG_QUES = "questions";
	private static final String TAG_ANS = "answers";
	private static final String TAG_TITLE ="title";
	private static final String TAG_LINK ="link";
	private static final String TAG_VIDEO ="mobile_video";
	private static final String TAG_AUDIO ="audio";
	private static final String TAG_CORRECT_ANS = "correct_answers";
	
	/**
	 * One map per result with title, mobile_video and audio, in the order the service returned
	 * them; it is also published as CommonCoponents.subtopicsMapList.
	 */
	ArrayList<HashMap<String, String>> searchResultsList;
	JSONArray searchResults = null;
	
	/**
	 * Maps a title to that result's media arrays; a later result with the same title replaces the
	 * earlier entry, and the search path does not clear this map.
	 */
	HashMap<String,HashMap<String,JSONArray>> mappArrLst = new HashMap<String,HashMap<String,JSONArray>>();
	
	SharedPreferences userSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.search_activity);
		
		this.isOncreate = true;
		
		initialize();
	}

	/**
	 * Binds views and listeners and replaces the search lists with new empty ones; onCreate, later
	 * resumes and logout all call it.
	 */
	public void initialize(){
		
		this.topicsView = (ListView)findViewById(R.id.topicsListView);
		this._search = (ImageView)findViewById(R.id.searchimgInput);
		this._searchInput = (EditText)findViewById(R.id.searchInput);
		
		this._search.setOnClickListener(this);
		this._searchInput.setOnKeyListener(this);
		
		ImageView backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		
		this.webRedirect = (ImageView)findViewById(R.id.web_icon);
		this.webRedirect.setOnClickListener(this);
		
		ImageView searchImg = (ImageView)findViewById(R.id.search_img);
		searchImg.setImageResource(R.drawable.search_hover);
		
		_searchData = new ArrayList<SearchData>();
		searchResultsList = new ArrayList<HashMap<String, String>>();
		initializeTopControls();
	}
	
	/**
	 * Shows exactly one of the two bottom bars and registers click listeners only on that bar's
	 * buttons.
	 */
	public void initializeTopControls(){

		RelativeLayout bBar = (RelativeLayout)findViewById(R.id.bootomLogin);
		RelativeLayout bLogout = (RelativeLayout)findViewById(R.id.bootomLogout);
		
		this.userSettings  = getSharedPreferences(PREFS_NAME, SearchActivity.MODE_PRIVATE);
		// A missing key, as after logout clears the file, reads as false, so the login and sign-up
		// bar is shown.
		this.isAuthenticated = userSettings.getBoolean("isAuthenticated", false);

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
		
		this.topicsLL = (ImageView)findViewById(R.id.topics_img);
		this.topicsLL.setOnClickListener(this);
		
		this.cmeLL = (ImageView)findViewById(R.id.cme_img);
		this.cmeLL.setOnClickListener(this);
		
		this.travelLL = (ImageView)findViewById(R.id.travellingmode_img);
		this.travelLL.setOnClickListener(this);
		
		this.featuredLL = (ImageView)findViewById(R.id.featuredvideo_img);
		this.featuredLL.setOnClickListener(this);

	}
	
	/**
	 * doInBackground fills searchResultsList and CommonCoponents.mapArrList in the same loop, so
	 * index i in both refers to the same result for the adapter.
	 */
	public void updateList(){
		
		SubTopicsListAdapter topicsadapter = new SubTopicsListAdapter(this, searchResultsList,CommonCoponents.mapArrList);
		topicsView.setAdapter(topicsadapter);
		topicsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				if(isAuthenticated){
					
					CommonCoponents.selectedVideo = position;
					
					@SuppressWarnings("unchecked")
					HashMap<String,String> tempMap = (HashMap<String, String>) parent.getAdapter().getItem(position);
					CommonCoponents.subTitle = tempMap.get(TAG_TITLE);
					CommonCoponents.videoUrl = tempMap.get(TAG_VIDEO);
					CommonCoponents.audioUrl = tempMap.get(TAG_AUDIO);
					
					// The media arrays are found by title, not by position.
					HashMap<String,JSONArray> tempArrMap = mappArrLst.get(CommonCoponents.subTitle);
					
					// All four of transitions, slides, questions and answers must be present,
					// while correct_answers is optional; a result lacking any of them gets the
					// toast.
					if(tempArrMap!=null && tempArrMap.containsKey(TAG_TRANSITIONS) && tempArrMap.containsKey(TAG_SLIDES) && tempArrMap.containsKey(TAG_QUES) && tempArrMap.containsKey(TAG_ANS)){
						
						CommonCoponents.mediaMap = tempArrMap;
						Intent arrayIntent = new Intent(currContext,MediaPageActivity.class);
						startActivity(arrayIntent);
					}else{
						Toast.makeText(getBaseContext(), "Unable to load next page, try later",
								2).show();
					}
				}else{
					showMessage("Login Required","To view this video please login", currContext);
				}
			}
		});
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		Log.v("Resuming Inbox ", "isOncreate = "+isOncreate);
	
		// onCreate has already run initialize, so only later resumes rebuild, for example on
		// return from LoginActivity.
		if(!isOncreate)
			initialize();
		
		// later resumes refresh the login state
		isOncreate = false;
	}
	
	/**
	 * Static, so any activity can raise it; an AlertDialog button dismisses the dialog even with
	 * the empty listener.
	 */
	public static void showMessage(String title, String msg, Activity activity) {
		
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(msg);

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.ic_launcher);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();

	}
	
	@Override
	public void onClick(View v) {
		
		// Login and sign-up ids only arrive when logged out, and logout and my-account ids only
		// when logged in, because only that bar's buttons get listeners.
		switch(v.getId()){
		
		case R.id.btnback:
			
			finish();
			break;
			
		case R.id.signup_btn:

			startActivity(new Intent(this,CreateUserActivity.class));				
			break;
			
		case R.id.login_btn:

			CommonCoponents.screen = 2;
			startActivity(new Intent(currContext,LoginActivity.class));				
			break;
	
		case R.id.myacc_btn:
			
			UserConfirmationDialog userChoice = new UserConfirmationDialog(currContext);
			userChoice.showSingleButtonDialog();
			break;
			
		case R.id.logout:
			
			SharedPreferences.Editor userEditor = userSettings.edit();
			userEditor.clear();
			// commit writes the cleared file synchronously, so initialize reads false and switches
			// to the login bar.
			userEditor.commit();
			
			initialize();
		
			break;
		case R.id.web_icon:
			
			// The address travels through the shared static field; the intent carries no extras.
			CommonCoponents.webUrl = "http://www.videoportal.example";
			startActivity(new Intent(currContext,ContainerActivity.class));
			break;
			
		case R.id.topics_img:
			
			startActivity(new Intent(currContext,TopicsActivity.class));
			break;
			
		case R.id.cme_img:
		
			startActivity(new Intent(currContext,CMEActivity.class));
			break;
		
		case R.id.featuredvideo_img:
			
			startActivity(new Intent(currContext,FeaturedVideosActivity.class));
			break;
			
		case R.id.travellingmode_img:
		
			startActivity(new Intent(currContext,SetTravelModeActivity.class));
			break;

		case R.id.searchimgInput:

			// If the device is offline, the dialog is shown and the current results are left
			// untouched.
			ConnectionDetector cd = new ConnectionDetector(
					getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				// Spaces become '+' and other characters that a URL path cannot hold are
				// percent-encoded. For example, " heart failure " becomes "heart+failure" before it
				// is appended to url.
				String searchWords = Uri.encode(this._searchInput.getText().toString().trim(), " ").replace(" ","+");
				
				// Emptied first so a new search does not add to the previous results, nor pair its
				// rows with an earlier list's media maps. The list lets go of the old adapter, whose
				// rows these are, until the new results come.
				topicsView.setAdapter(null);
				if(searchResultsList!=null)
					searchResultsList.clear();
				CommonCoponents.mapArrList.clear();
				
				// For example, input "heart failure" makes the task fetch url followed by
				// "heart+failure".
				new SubTopicsProgressTask(SearchActivity.this, url+searchWords).execute();
				
			} else {
				showMessage("No Network!",
						" Check your Network connection", SearchActivity.this);
			}
			break;
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
        // Returning false leaves the key unconsumed, so the EditText still handles typing; Enter
        // does not start a search.
        return false;
	}
	
	/**
	 * Shows a non-cancelable progress dialog, fetches and parses off the UI thread into the outer
	 * fields, then on the UI thread either binds the list or shows "No Results found".
	 */
	class SubTopicsProgressTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog dialog;
		private String asyUrl;

		public SubTopicsProgressTask(Activity activity, String buildUrl) {
			
			this.asyUrl = buildUrl;
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			
			this.dialog.setMessage("loading ....");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			// The guard keeps dismiss from running on a dialog that is no longer showing.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// A response of "videos": [] returns true but adds no rows, so it also lands on the
			// "No Results found" dialog.
			if (success &&  searchResultsList != null && searchResultsList.size() >0) {
				
				updateList();

			} else {
				// Use the Builder class for convenient dialog construction
				AlertDialog.Builder builder = new AlertDialog.Builder(currContext);
				builder.setTitle("No Results found")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		
		@Override
		protected Boolean doInBackground(String... args) {
			
			try {
				
				JSONParser jParser = new JSONParser();

				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(asyUrl);			
				
				// A null response, or a missing or null "videos" key, yields false without
				// throwing.
				if(json!=null && json.has("videos") && !json.isNull("videos")){
					
					searchResults = json.getJSONArray("videos");
					
					if(searchResults!=null && searchResults.length()>0){
						
						for (int i = 0; i < searchResults.length(); i++) {
							
							JSONObject tempObject = searchResults.getJSONObject(i);
							// getString throws if title, mobile_video or audio is missing; rows
							// added for earlier entries stay in the lists while the task returns
							// false.
							String title = tempObject.getString(TAG_TITLE);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_VIDEO, tempObject.getString(TAG_VIDEO));
							map.put(TAG_AUDIO, tempObject.getString(TAG_AUDIO));
							map.put(TAG_TITLE, title);
							searchResultsList.add(map);						
							CommonCoponents.subtopicsMapList = searchResultsList;
							
							// Only keys that are present and non-null are added, so the map can
							// lack any of them; the click handler then refuses that row.
							HashMap<String,JSONArray> tempArrMap = new HashMap<String,JSONArray>();
							
							if(tempObject.has(TAG_TRANSITIONS)&& !tempObject.isNull(TAG_TRANSITIONS))
								tempArrMap.put(TAG_TRANSITIONS,tempObject.getJSONArray(TAG_TRANSITIONS));	

							if(tempObject.has(TAG_SLIDES)&& !tempObject.isNull(TAG_SLIDES))
								tempArrMap.put(TAG_SLIDES,tempObject.getJSONArray(TAG_SLIDES));
							
							if(tempObject.has(TAG_QUES)&& !tempObject.isNull(TAG_QUES))
								tempArrMap.put(TAG_QUES,tempObject.getJSONArray(TAG_QUES));

							if(tempObject.has(TAG_CORRECT_ANS)&& !tempObject.isNull(TAG_CORRECT_ANS))
								tempArrMap.put(TAG_CORRECT_ANS,tempObject.getJSONArray(TAG_CORRECT_ANS));
							
							if(tempObject.has(TAG_ANS)&& !tempObject.isNull(TAG_ANS))
								tempArrMap.put(TAG_ANS,tempObject.getJSONArray(TAG_ANS));
							
							// The title map serves click lookup, and the positional list pairs
							// with searchResultsList rows for the adapter.
							mappArrLst.put(title, tempArrMap);

							CommonCoponents.mapArrList.add(tempArrMap);
						}
					}
					return true;
				}else{
					return false;
				}

			} catch (final JSONException e) {

				// A parse failure reports false, so the "No Results found" dialog appears.
				e.printStackTrace();
				return false;
			}
		}
	}

}
