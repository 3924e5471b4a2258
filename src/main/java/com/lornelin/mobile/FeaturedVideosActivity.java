/*
 * Lists the portal's featured videos and opens the chosen one in MediaPageActivity, under a login
 * or logout bar and a footer of navigation icons. initialize wires the views, starts a fresh row
 * list and, when a connection is present, starts FeaturedVideosProgressTask. That task's
 * background step fills subtopicsList, the per-title map mappArrLst and the shared CommonCoponents
 * lists from the JSON reply. Its UI step then calls updateList or shows a dialog. Selecting a row
 * copies that video's title, URLs and arrays into CommonCoponents static fields before
 * MediaPageActivity starts. Every resume after the first reruns initialize, so returning here
 * refreshes both the login bar and the list.
 */
package com.lornelin.mobile;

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
import android.widget.AdapterView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedVideosActivity extends Activity implements View.OnClickListener  {
	
	private static final String TAG_TITLE = "title";
	private static final String TAG_VIDEO = "mobile_video";
	private static final String TAG_AUDIO = "audio";
	private static final String TAG_QUES = "questions";
	private static final String TAG_CORRECT_ANS = "correct_answers";
	private static final String TAG_ANS = "answers";
	private static final String TAG_TRANSITIONS = "transitions";
	private static final String TAG_SLIDES = "slides";
	
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private boolean isAuthenticated;
	
	private static String url = "http://www.videoportal.example/services/getVideosFeatured";
	private Activity currContext = this;
	JSONArray topics = null;
	/**
	 * Maps a video title to its optional transitions, slides, questions, correct_answers and
	 * answers arrays; a later video with the same title replaces the earlier entry, so both rows
	 * then open the later video's arrays.
	 */
	HashMap<String, HashMap<String, JSONArray>> mappArrLst = new HashMap<String, HashMap<String, JSONArray>>();
	SharedPreferences userSettings;
	
	private ListView topicsView;
	private ImageView webRedirect;
	private ImageView topicsLL;
	private ImageView searchLL;
	private ImageView cmeLL;
	private ImageView travelLL;
	
	/**
	 * True only between onCreate and the first onResume, so that first resume does not start a
	 * second download.
	 */
	private boolean isOncreate;
	
	
	/**
	 * One row per video with title, mobile_video and audio keys, in server order; a row's position
	 * also indexes CommonCoponents.mapArrList, which is appended in the same loop.
	 */
	ArrayList<HashMap<String, String>> subtopicsList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subtopics_activity);
		isOncreate= true;
		initialize();
		
	}

	public void initialize() {
		topicsView = (ListView) findViewById(R.id.topicsListView);
		ImageView featuredVdo = (ImageView) findViewById(R.id.featuredvideo_img);
		featuredVdo.setImageResource(R.drawable.videos_hover);
		ImageView backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		webRedirect = (ImageView) findViewById(R.id.web_icon);
		webRedirect.setOnClickListener(this);
		RelativeLayout headerll = (RelativeLayout)findViewById(R.id.subTopicsHeadingRL);
		headerll.setVisibility(View.GONE);
		
		initializeTopControls();
		// A new list on each call, so a refresh from onResume or logout replaces the rows rather
		// than adding to them.
		subtopicsList = new ArrayList<HashMap<String,String>>();
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// Without a connection the task is not started, so any adapter already set on the list
		// stays and only the alert appears.
		if (isInternetPresent) {
			new FeaturedVideosProgressTask(this,url).execute();
	    }else{
	    	showMessage("No Network!", " Check your Network connection",this);
	    }
		
	}
	
	/**
	 * Shows either the login bar or the logout bar from the isAuthenticated preference, which
	 * reads as false when absent, and attaches listeners only to the buttons of the visible bar;
	 * the footer icons are wired in both cases.
	 */
	public void initializeTopControls(){
		RelativeLayout bBar 	= 	(RelativeLayout) findViewById(R.id.bootomLogin);
		RelativeLayout bLogout 	= 	(RelativeLayout) findViewById(R.id.bootomLogout);
		ImageView loginBtn,sigUpBtn;
		
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);
		if(isAuthenticated){
			bBar.setVisibility(View.GONE);
			bLogout.setVisibility(View.VISIBLE);
			
			ImageView logoutBtn = 	(ImageView)findViewById(R.id.logout);
			logoutBtn.setOnClickListener(this);
			ImageView myAccBtn 	= (ImageView)findViewById(R.id.myacc_btn);
			myAccBtn.setOnClickListener(this);
			
		}else{
			bBar.setVisibility(View.VISIBLE);
			bLogout.setVisibility(View.GONE);
			
			loginBtn = (ImageView)findViewById(R.id.login_btn);
			loginBtn.setOnClickListener(this);
			sigUpBtn = (ImageView)findViewById(R.id.signup_btn);
			sigUpBtn.setOnClickListener(this);
		}

		topicsLL = (ImageView) findViewById(R.id.topics_img);
		topicsLL.setOnClickListener(this);
		searchLL = (ImageView) findViewById(R.id.search_img);
		searchLL.setOnClickListener(this);
		cmeLL = (ImageView) findViewById(R.id.cme_img);
		cmeLL.setOnClickListener(this);
		travelLL = (ImageView) findViewById(R.id.travellingmode_img);
		travelLL.setOnClickListener(this);
	}
	
	
	/**
	 * Binds the rows and the shared array list to the adapter; it has to run after the task has
	 * filled subtopicsList, which is why onPostExecute calls it only when rows exist.
	 */
	public void updateList(){
		SubTopicsListAdapter topicsadapter = new SubTopicsListAdapter(
				FeaturedVideosActivity.this, subtopicsList,CommonCoponents.mapArrList);
		topicsView.setAdapter(topicsadapter);
		
		 // on selecting a single video
        topicsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
               
            	CommonCoponents.selectedVideo = position;
            	HashMap<String, String > tempMap=   (HashMap<String, String>) parent.getAdapter().getItem(position);
                CommonCoponents.subTitle = tempMap.get(TAG_TITLE);
                CommonCoponents.videoUrl = tempMap.get(TAG_VIDEO);
                CommonCoponents.audioUrl = tempMap.get(TAG_AUDIO);
                
                // The arrays are found by title, not by row position.
                HashMap<String, JSONArray> tempArrMap = mappArrLst.get(CommonCoponents.subTitle); 
                
                // A video opens only when its arrays include transitions, slides, questions and
                // answers; correct_answers is not required. For example, a video whose JSON has no
                // slides field, or has "slides": null, never got a slides key and shows the toast
                // instead.
                if (tempArrMap == null ||
        				!tempArrMap.containsKey("transitions") ||
        				!tempArrMap.containsKey("slides") ||
        				!tempArrMap.containsKey("questions") ||
        				!tempArrMap.containsKey("answers") ) {
        				
        				Toast.makeText(getBaseContext(), "Unable to load next page, try later", 2).show();
        			} else {
        				 CommonCoponents.mediaMap = tempArrMap;
        				startActivity(new Intent(currContext,
        	                        MediaPageActivity.class));
        			}
            }
        });
		
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		Log.v("Resuming Inbox ", "isOncreate = "+isOncreate);
		if(!isOncreate){
			initialize();
		}
		// later resumes refresh the login state
		isOncreate = false;
	}
	
	 /**
     * function to show alert messages
     * */ 
    public static void showMessage(String title,String msg, Activity activity){
    	android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
    	alertDialog.setTitle(title);
    	alertDialog.setMessage(msg);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {						
							public void onClick(DialogInterface dialog, int which) {
							}
						});
    	alertDialog.setIcon(R.drawable.ic_launcher);
    	alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.btnback:
		    	finish();
		    	break;
		    
				
			//Header
		    
		    case R.id.signup_btn:
		    	startActivity(new Intent(this, CreateUserActivity.class));
		    	break;
		    	
		    // Records the origin in a shared field so that LoginActivity.getTopics comes back here
		    // (case 4) after a successful login.
		    case R.id.login_btn:
		    	CommonCoponents.screen = 4; // from featured video
		    	startActivity(new Intent(currContext, LoginActivity.class));
		    	break;
		    case R.id.myacc_btn:
		    	UserConfirmationDialog userChoice = new UserConfirmationDialog(currContext);
		    	userChoice.showSingleButtonDialog();
		    	break;
			 
		    // Clears every key in the preferences file, including isAuthenticated and the UserName
		    // that LoginActivity prefills, then reruns initialize so the login bar reappears and
		    // the list is fetched again.
		    case R.id.logout:
				// Clear user shared prefs 
				SharedPreferences.Editor userEditor = userSettings.edit();
				userEditor.clear();
				userEditor.commit();				
				initialize();
				break;
			
		    case R.id.web_icon:
				CommonCoponents.webUrl = "http://www.videoportal.example";
				Intent webPg1 = new Intent(this,ContainerActivity.class);
				startActivity(webPg1);
				break;
			
				
			//Footer	
				
			case R.id.topics_img: 
				startActivity(new Intent(currContext, TopicsActivity.class));
				break;
				
				
			case R.id.search_img: 
				startActivity(new Intent(currContext, SearchActivity.class));
				break;
				
			case R.id.cme_img: 
				startActivity(new Intent(currContext, CMEActivity.class));
				break;
			
			case R.id.travellingmode_img: 
				startActivity(new Intent(currContext, SetTravelModeActivity.class));
				break;
		}
		
	}
	
	/**
	 * Background Async Task to load the featured videos by making an HTTP request
	 * */
	
	
	class FeaturedVideosProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Non-cancelable spinner shown in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog dialog;
		private String asyUrl;
		private Activity activity;

		public FeaturedVideosProgressTask(Activity activity, String buildUrl) {
			this.asyUrl = buildUrl;
			this.dialog = new ProgressDialog(activity);
			this.activity = activity;
		}

		protected void onPreExecute() {
			this.dialog.setMessage("loading ....");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		/**
		 * The outcomes are checked separately: rows present shows the list, no rows after a
		 * successful parse shows "No Results found", and any failure shows the error alert. If
		 * parsing fails after two videos were added, those two rows are shown and the error alert
		 * appears as well.
		 */
		protected void onPostExecute(final Boolean success) {

			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			if (subtopicsList != null && subtopicsList.size() > 0) {
				updateList();
			} else if (success) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.activity);
				builder.setTitle("No Results found")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});

				builder.create().show();
			}
			if (!success) {
				showMessage("Error", "Unable to load the videos, try later", this.activity);
			}
		}

		/**
		 * Expects an object whose "videos" array holds entries with title, mobile_video and audio.
		 * If one of these is missing, or the fetch or parse fails, the exception is caught and
		 * false is returned, and rows added so far are kept.
		 */
		protected Boolean doInBackground(final String... args) {
			try {
				JSONParser jParser = new JSONParser();
				JSONObject videosObj = jParser
						.getJSONFromUrl(asyUrl);
				JSONArray videos = videosObj
						.getJSONArray("videos");
				// looping through all videos

				if (CommonCoponents.mapArrList != null) {
					CommonCoponents.mapArrList.clear();
				}
				for (int i = 0; i < videos.length(); i++) {
					JSONObject tempObject = videos.getJSONObject(i);
					Log.d(TAG_TITLE, tempObject.get(TAG_TITLE).toString());
					Log.d(TAG_VIDEO, tempObject.get(TAG_VIDEO).toString());

					HashMap<String, String> tempMap = new HashMap<String, String>();
					String title = tempObject.get(TAG_TITLE).toString();
					tempMap.put(TAG_TITLE, title);
					tempMap.put(TAG_VIDEO, tempObject.get(TAG_VIDEO).toString());
					tempMap.put(TAG_AUDIO, tempObject.get(TAG_AUDIO).toString());
					subtopicsList.add(tempMap);
					// Assigns this same list object on every pass, so the shared field and this
					// activity hold one list.
					CommonCoponents.subtopicsMapList = subtopicsList;
					HashMap<String, JSONArray> tempArrMap = new HashMap<String, JSONArray>();

					// Each optional array is stored only when its key exists and its value is not
					// JSON null; a present value that is not an array makes getJSONArray throw,
					// which ends the task with false.
					if (tempObject.has(TAG_TRANSITIONS)
							&& !tempObject.isNull(TAG_TRANSITIONS)) {
						tempArrMap.put(TAG_TRANSITIONS,
								tempObject.getJSONArray(TAG_TRANSITIONS));
					}

					if (tempObject.has(TAG_SLIDES)
							&& !tempObject.isNull(TAG_SLIDES)) {
						tempArrMap.put(TAG_SLIDES,
								tempObject.getJSONArray(TAG_SLIDES));
					}

					if (tempObject.has(TAG_QUES)
							&& !tempObject.isNull(TAG_QUES)) {
						tempArrMap.put(TAG_QUES,
								tempObject.getJSONArray(TAG_QUES));
					}

					if (tempObject.has(TAG_CORRECT_ANS)
							&& !tempObject.isNull(TAG_CORRECT_ANS)) {
						tempArrMap.put(TAG_CORRECT_ANS,
								tempObject.getJSONArray(TAG_CORRECT_ANS));
					}

					if (tempObject.has(TAG_ANS) && !tempObject.isNull(TAG_ANS)) {
						tempArrMap.put(TAG_ANS,
								tempObject.getJSONArray(TAG_ANS));
					}

					mappArrLst.put(title, tempArrMap);
					CommonCoponents.mapArrList.add(tempArrMap);
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	}
	
	}
