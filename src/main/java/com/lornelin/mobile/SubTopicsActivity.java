/*
 * Shows the videos of one topic. It reads the topic's image URL, id and title from the launching
 * intent, fetches that topic's video list from the server in a background task, and lists the rows
 * once the task ends. The task fills subtopicsList with each video's title, video and audio URL,
 * and fills mappArrLst and the shared CommonCoponents.mapArrList with each video's slide,
 * transition and quiz arrays. A row click works only when the stored login flag is set; it copies
 * the row's data and arrays into CommonCoponents and opens MediaPageActivity. The bottom bar and
 * header icons lead to other screens, and every resume after the first reloads the whole screen.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.ImageLoader;
import com.lornelin.common.SubTopicsListAdapter;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubTopicsActivity extends Activity implements OnClickListener{
	
	/**
	 * Rows for the list, one map per video with the keys title, mobile_video and audio; each
	 * initialize call replaces it with an empty list, and the background task fills it.
	 */
	ArrayList<HashMap<String,String>> subtopicsList;
	/**
	 * Base endpoint; the topic id from the intent is appended to it, so a tid of 12 gives
	 * .../getTopicVideos/12.
	 */
	private static String url = "http://videoportal.example/services/getTopicVideos/";
	/**
	 * JSON keys read from each video object; the same strings are reused as keys in the row maps
	 * and the array maps.
	 */
	private static final String TAG_ANS = "answers";
	private static final String TAG_TITLE= "title";
	private static final String TAG_QUES= "questions";
	private static final String TAG_CORRECT_ANS= "correct_answers";
	private static final String TAG_TRANSITIONS= "transitions";
	private static final String TAG_AUDIO= "audio";
	private static final String TAG_VIDEO= "mobile_video";
	private static final String TAG_SLIDES= "slides";
	private Activity currContext=this;
	private ListView topicsView;
	JSONArray topics = null;
	/**
	 * Maps a video title to that video's arrays, keyed by tag; no shown code clears it, so entries
	 * survive reloads, and a repeated title keeps only the arrays of the later video.
	 */
	HashMap<String, HashMap<String, JSONArray>> mappArrLst=new HashMap<String, HashMap<String,JSONArray>>();
	
	SharedPreferences userSettings;
	/**
	 * Preferences file that holds the isAuthenticated flag; logout clears the whole file.
	 */
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private ImageView cmeLL;
	private ImageView searchLL;
	private ImageView topicsLL;
	private ImageView featuredLL;	
	private ImageView travelLL;
	private ImageView webRedirect;
	private String selectTopicImgURl,tid;
	private String selectedTopic;
	/**
	 * isAuthenticated is read from preferences in initializeTopControls and gates row clicks;
	 * isOncreate marks the resume that directly follows onCreate.
	 */
	private boolean isAuthenticated,isOncreate;
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);						
		setContentView(R.layout.subtopics_activity);
		
		// Set so that the onResume that follows creation does not load the list a second time.
		isOncreate=true;
		Bundle extras = getIntent().getExtras();									
		// Without extras the three fields stay null, and the request URL then ends in the text
		// null.
		if(extras != null) {		
				selectTopicImgURl = extras.getString("ImgUrl");
				tid = extras.getString("tid");
				selectedTopic = extras.getString("title");
			}
		initialize();
	}
	
	/**
	 * Binds the header views, shows the topic image and title, refreshes the login bar and then
	 * starts the fetch; it runs on creation and on each later resume, each time with a fresh,
	 * empty row list.
	 */
	public void initialize(){
		
		topicsView=(ListView)findViewById(R.id.topicsListView);
		ImageView iconselct=(ImageView)findViewById(R.id.topics_img);
		iconselct.setImageResource(R.drawable.topics_hover);
		
		ImageView backBtn= (ImageView) findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		webRedirect= (ImageView) findViewById(R.id.web_icon);
        webRedirect.setOnClickListener(this);
		ImageView topicImage = (ImageView) findViewById(R.id.subtopic_img);
    	TextView topicTitle = (TextView) findViewById(R.id.subTopicTitle);
    	int loader = R.drawable.loader;
    	topicTitle.setText(selectedTopic);
    	ImageLoader imgLoader = new ImageLoader(this,false);
    	imgLoader.DisplayImage(selectTopicImgURl, loader, topicImage);
		String buildUrl=url+tid;		
		
		initializeTopControls();
		// A new list is made before the task starts because the task appends to subtopicsList;
		// reusing the old one would duplicate rows on reload.
		subtopicsList=new ArrayList<HashMap<String,String>>();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());         
        Boolean isInternetPresent = cd.isConnectingToInternet();        
        // Without a connection no task runs, and the list keeps whatever adapter it already had,
        // if any.
        if (isInternetPresent){        	
        	 new SubTopicsProgressTask(SubTopicsActivity.this,buildUrl).execute();
        }else showMessage("No Network!"," Check your Network connection",SubTopicsActivity.this);
		
	}
	
	/**
	 * Reads the login flag and shows either the login bar or the logout bar, wiring only the
	 * buttons of the bar that is shown, then wires the bottom navigation icons.
	 */
	public void initializeTopControls(){
			
		userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);					
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);										
		
		RelativeLayout bBar = (RelativeLayout) findViewById(R.id.bootomLogin);
		RelativeLayout bLogout = (RelativeLayout)findViewById(R.id.bootomLogout);
		
		userSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);									
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);										
		
		if(isAuthenticated){
			bBar.setVisibility(View.GONE);
			bLogout.setVisibility(View.VISIBLE);
			ImageView logoutBtn= (ImageView) findViewById(R.id.logout);
            logoutBtn.setOnClickListener(this);
            ImageView userBtn= (ImageView) findViewById(R.id.myacc_btn);
            userBtn.setOnClickListener(this);
		}else{
			bBar.setVisibility(View.VISIBLE);
			bLogout.setVisibility(View.GONE);
			ImageView loginBtn= (ImageView) findViewById(R.id.login_btn);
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
	
	/**
	 * Called from onPostExecute on the UI thread; binds the rows and the shared array list to a
	 * new adapter and installs the row click handler.
	 */
	public void updateList(){
		
		
		SubTopicsListAdapter topicsadapter=new SubTopicsListAdapter(SubTopicsActivity.this,subtopicsList,CommonCoponents.mapArrList);
		topicsView.setAdapter(topicsadapter);
		topicsView.setOnItemClickListener(new OnItemClickListener() {

					
				@Override
				public void onItemClick(AdapterView<?> adapterObj, View view, int position,
						long id) {
					// The flag was read when the screen was last initialized, so a login made
					// elsewhere takes effect only after the next resume.
					if(isAuthenticated){

						CommonCoponents.selectedVideo = position;
						// The adapter returns the row map at that position, which holds the title,
						// video and audio URLs.
						HashMap<String,String> tempMap=(HashMap<String,String>)adapterObj.getAdapter().getItem(position);
						CommonCoponents.subTitle=tempMap.get(TAG_TITLE);
						CommonCoponents.videoUrl=tempMap.get(TAG_VIDEO);
						CommonCoponents.audioUrl=tempMap.get(TAG_AUDIO);
						
					
						
						// Arrays are looked up by title, not by position; transitions, slides,
						// questions and answers must all be present, while correct_answers may be
						// absent.
						HashMap<String,JSONArray> tempArrMap=mappArrLst.get(CommonCoponents.subTitle);
						if(tempArrMap==null || (!tempArrMap.containsKey(TAG_TRANSITIONS)) || (!tempArrMap.containsKey(TAG_SLIDES)) ||
							(!tempArrMap.containsKey(TAG_QUES)) || (!tempArrMap.containsKey(TAG_ANS))){

							Toast.makeText(getBaseContext(),"Unable load next page, try later",2).show();
							return;
						}
						
						// The selection is handed on through these CommonCoponents fields rather
						// than through intent extras.
						CommonCoponents.mediaMap=tempArrMap;
						startActivity(new Intent(currContext, MediaPageActivity.class));
					
					}else{
						showMessage("Login Required","To view this video please login",SubTopicsActivity.this);
					}
						
				}
				
			});
	}
	
	@Override
	public void onResume() {
		  super.onResume(); 
		  
		Log.v("Resuming Inbox ","isOncreate = " + isOncreate);
	  	  
	  	  // Skipping the first resume avoids a second fetch right after onCreate; every later
	  	  // resume runs the whole fetch again.
	  	  if(!isOncreate){
	  		  
	  		  initialize();
	  	  }
	  	  // later resumes refresh the login state
	  	  isOncreate=false;
	  
	  }
	
	/**
	 * Shows a simple alert on the given activity; the OK listener does nothing, so pressing it
	 * only closes the dialog.
	 */
	public static void showMessage(String title, String msg,Activity activity) {

      AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
      // Setting Dialog Title
      alertDialog.setTitle(title);

      // Setting Dialog Message
      alertDialog.setMessage(msg);

      // Setting OK Button
      alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
        	  
              }
      });
      alertDialog.setIcon(R.drawable.ic_launcher);

      // Showing Alert Message
      alertDialog.show();
     

      
	}
	
	@Override
    public void onClick(View v) {

        // Routes clicks by view id; the header and bar views get this activity as their listener
        // in initialize and initializeTopControls.
        switch (v.getId()) {
        
        case R.id.btnback:  
        	       
        	finish();
            break;
        case R.id.signup_btn:  	    
    		
      	    startActivity(new Intent(this, CreateUserActivity.class));      	       
      	    
  		    break;
        case R.id.login_btn:
        	
        	CommonCoponents.screen=1;
        	startActivity(new Intent(currContext, LoginActivity.class));
        	break;
        case R.id.myacc_btn:    						
						
			UserConfirmationDialog userChoice = new UserConfirmationDialog(currContext);
	    	userChoice.showSingleButtonDialog();										  				
			
		    break;              

        case R.id.logout:
					
			// Clears every preference in the file, not just the login flag; commit writes
			// synchronously before the topics screen opens and this one finishes.
			Editor userEditor =userSettings.edit();
			userEditor.clear();				
    		userEditor.commit();
    		
			startActivity(new Intent(currContext, TopicsActivity.class));
			finish();
						
			break;  
			
     	case R.id.web_icon:
			
			// ContainerActivity gets its target address through this shared field.
			CommonCoponents.webUrl="http://www.videoportal.example";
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
	 * Shows a blocking progress dialog, downloads and parses the topic's videos off the UI thread,
	 * then lists them; it returns true only when the whole response was parsed.
	 */
	class SubTopicsProgressTask extends AsyncTask<String, Void, Boolean> {
		   
		private ProgressDialog dialog;
		private String asyUrl;		
 
		/**
		 * The dialog is built here with the given activity; buildUrl is the full request address.
		 */
		public SubTopicsProgressTask(Activity activity,String buildUrl) {
			asyUrl=buildUrl;
		    dialog = new ProgressDialog(activity);
		}
		
		@Override
		protected void onPreExecute() {
			
				    dialog.setMessage("loading ....");
			    // Not cancelable, so the user waits until onPostExecute dismisses it.
			    dialog.setCancelable(false);
			    dialog.show();
		 
		}
 
		@Override
		protected void onPostExecute(final Boolean success) {			
			// Runs whether or not the fetch succeeded. After a failure the list shows only the
			// rows parsed before it, and a message says so.
			updateList();
			if(!success){
				showMessage("Error","Unable to load the videos, try later",SubTopicsActivity.this);
			}
			if(dialog.isShowing()){
	            dialog.dismiss();
	        }						
		  
		}
 
		@Override
		protected Boolean doInBackground(final String... args) {
			
			
			try{
		        //create HttpParams object
		        
		        HttpParams httpParameters = new BasicHttpParams();
		        
		        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);	        
		        
		        
		        HttpPost httppost = new HttpPost(asyUrl);		        
		        // The POST carries no body; only the content type header is set.
		        httppost.setHeader("Content-type", "application/json");

		         try{
		          	 HttpResponse response = httpclient.execute(httppost);
		          	 
		          	 
		          	 
		          	 HttpEntity entity = response.getEntity();
		           	 
		           	 InputStream inputStream = entity.getContent();	           	 
		           	 
		           	 // readLine drops line endings, and each line gets a newline back, which the
		           	 // JSON parser treats as whitespace.
		           	 BufferedReader reader = new BufferedReader(
		           			 new InputStreamReader(inputStream, "UTF-8"), 8);
		           			 StringBuilder sb = new StringBuilder();
		           			 String line = null;

		           			 while ((line = reader.readLine()) != null) {
		           			 	sb.append(line + "\n");
		           			 	
		           		 }
		           		String result = sb.toString();
		           		
		           	
			
		           	JSONObject jObject = new JSONObject(result);
		           	
		           	// The response must be an object holding a videos array; if that key is
		           	// missing, getJSONArray throws and the task returns false with no rows.
		           	JSONArray jArray= jObject.getJSONArray("videos");
		           	// The shared array list is emptied before the refill so that, while parsing
		           	// succeeds, entry i there belongs to row i of subtopicsList.
		           	if(CommonCoponents.mapArrList!=null){
		           		CommonCoponents.mapArrList.clear();
		           	}
		           	for(int i=0 ; i < jArray.length(); i++ ) { 
		           		JSONObject tempObject=jArray.getJSONObject(i);
		           		HashMap<String,String> tempMap=new HashMap<String, String>();
		           		// get throws when a key is missing, so a video without title, mobile_video
		           		// or audio stops the parse; a JSON null becomes the text null through
		           		// toString.
		           		String title=tempObject.get(TAG_TITLE).toString();
		           		tempMap.put(TAG_TITLE, title);
		           		tempMap.put(TAG_VIDEO,tempObject.get(TAG_VIDEO).toString());
		           		tempMap.put(TAG_AUDIO, tempObject.get(TAG_AUDIO).toString());
		           		subtopicsList.add(tempMap);
		           		// The shared field refers to this same list, so rows added later show up
		           		// there too.
		           		CommonCoponents.subtopicsMapList=subtopicsList;
		           		
		           		HashMap<String, JSONArray> tempArrMap=new HashMap<String, JSONArray>();
		           		// Each array is stored only when its key exists and is not JSON null;
		           		// getJSONArray throws if the value is not an array, which ends the parse.
		           		if(tempObject.has(TAG_TRANSITIONS) && (!tempObject.isNull(TAG_TRANSITIONS))){
		           			tempArrMap.put(TAG_TRANSITIONS, tempObject.getJSONArray(TAG_TRANSITIONS));
		           		}
		           		
		           		if(tempObject.has(TAG_SLIDES) && (!tempObject.isNull(TAG_SLIDES))){
		           			tempArrMap.put(TAG_SLIDES, tempObject.getJSONArray(TAG_SLIDES));
		           		}
		           		
		           		if(tempObject.has(TAG_QUES) && (!tempObject.isNull(TAG_QUES))){
		           			tempArrMap.put(TAG_QUES, tempObject.getJSONArray(TAG_QUES));
		           		}
		           		
		           		if(tempObject.has(TAG_CORRECT_ANS) && (!tempObject.isNull(TAG_CORRECT_ANS))){
		           			tempArrMap.put(TAG_CORRECT_ANS, tempObject.getJSONArray(TAG_CORRECT_ANS));
		           		}
		           		if(tempObject.has(TAG_ANS) && (!tempObject.isNull(TAG_ANS))){
		           			tempArrMap.put(TAG_ANS, tempObject.getJSONArray(TAG_ANS));
		           		}
		           		
		           		// Keyed by title for the click handler, and appended in order to the
		           		// shared list for the adapter.
		           		mappArrLst.put(title,tempArrMap);
		           		CommonCoponents.mapArrList.add(tempArrMap);
		           		
		           	}
		           	
		          }catch(Exception e)    {
		        	  // Errors while fetching or parsing end here, and the task returns false.
		        	  e.printStackTrace();
		        	  return false;
		         }
		         // Reached only after the whole videos array was walked without error.
		         return true;
		        
		      }catch(Exception e) {
		        	
		   	       // Catches errors from setting up the client and request outside the inner try.
		   	       e.printStackTrace();
		   	       return false;
		      }
					
		   }
	}

	

}
