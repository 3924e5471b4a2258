/*
 * Lists the topics on the home screen. On creation it fetches the topic array from the server in a
 * background task, stores each topic's tid, vid, name and image URL as a row, and shows the rows
 * once the task ends. A row click works only when the stored login flag is set; it opens
 * SubTopicsActivity with the image URL, id and name as extras under the keys that screen reads.
 * The bottom bar shows either login and sign-up or logout and account buttons, based on that flag,
 * and logout or a tap on the topics icon runs initialize again to refresh the bar and reload the
 * list.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.TopicsListAdapter;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicsActivity extends Activity implements OnClickListener {
	
	/**
	 * Rows, one map per topic keyed by tid, vid, name and image; each initialize call replaces it
	 * with an empty list before the task refills it.
	 */
	ArrayList<HashMap<String,String>> topicsList;
	/**
	 * Endpoint for the whole topic array; unlike the video endpoint it takes no id.
	 */
	private static String url = "http://videoportal.example/services/getTopics";
	private static final String TAG_VID = "vid";
	private static final String TAG_TID= "tid";
	private static final String TAG_NAME= "name";
	private static final String TAG_IMAGE= "image";
	
	private ImageView cmeLL;
	private ImageView searchLL;
	private ImageView topicsLL;
	private ImageView featuredLL;
	private ImageView travelLL;
	private ListView topicsView;
	/**
	 * Holds the last parsed array; written on the background thread.
	 */
	JSONArray topics = null;
	SharedPreferences userSettings;
	/**
	 * Same preferences file name as in SubTopicsActivity, so both screens read the same
	 * isAuthenticated flag.
	 */
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private ImageView webRedirect,backBtn;
	private boolean isAuthenticated;
	private Activity currContext=this;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);						
		setContentView(R.layout.topics_activity);
		initialize();
	}
	
	/**
	 * Runs on creation and again after logout or a tap on the topics icon; each run reads the
	 * login flag again and starts a fresh fetch.
	 */
	public void initialize(){
		
		topicsView=(ListView)findViewById(R.id.topicsListView);
		ImageView iconselct=(ImageView)findViewById(R.id.topics_img);
		iconselct.setImageResource(R.drawable.topics_hover);
		
		backBtn= (ImageView) findViewById(R.id.btnback);
		// The back arrow is hidden on this screen and gets no listener.
		backBtn.setVisibility(View.GONE);
		webRedirect= (ImageView) findViewById(R.id.web_icon);
        webRedirect.setOnClickListener(this);
		
		initializeTopControls();
		
		topicsList=new ArrayList<HashMap<String,String>>();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());         
        Boolean isInternetPresent = cd.isConnectingToInternet();        
        if (isInternetPresent){
        	 new TopicsProgressTask(TopicsActivity.this).execute();
        }
        else   {

            showMessage("No Network!"," Check your Network connection",TopicsActivity.this);
        }
       
		
	}
	
	/**
	 * Shows the login bar with login and sign-up buttons, or the logout bar with logout and
	 * account buttons, based on the stored flag; the topics icon is wired here too, so tapping it
	 * reloads this screen.
	 */
	public void initializeTopControls(){
		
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
			ImageView sigUpBtn= (ImageView) findViewById(R.id.signup_btn);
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
		featuredLL = (ImageView) findViewById(R.id.featuredvideo_img);
		featuredLL.setOnClickListener(this);		
	
	}
	
	/**
	 * Called from onPostExecute to bind the parsed rows and install the row click handler.
	 */
	public void updateList(){
				
		TopicsListAdapter topicsadapter=new TopicsListAdapter(TopicsActivity.this,topicsList,R.layout.topics);
		topicsView.setAdapter(topicsadapter);
		topicsView.setOnItemClickListener(new OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> adapterObj, View view, int position,
					long id) {
				
				if(isAuthenticated){

					// The row index is also kept in the shared selectedTopic field.
					CommonCoponents.selectedTopic=position;
					
					HashMap<String,String> tempMap=(HashMap<String,String>)adapterObj.getAdapter().getItem(position);
					String image_url=tempMap.get(TAG_IMAGE);
					// A missing image becomes an empty string, so this extra is never null.
					if(image_url==null || image_url.length()==0) image_url="";
					
					String tid=tempMap.get(TAG_TID);
					String selectedTopic=tempMap.get(TAG_NAME);
					
					// The extra keys ImgUrl, tid and title match the keys
					// SubTopicsActivity.onCreate reads.
					Intent intentData = new Intent(currContext,SubTopicsActivity.class); 
					intentData.putExtra("ImgUrl", image_url); 
					intentData.putExtra("tid", tid); 
					intentData.putExtra("title", selectedTopic);
					startActivity(intentData);
					
				}else{
					
					showMessage("Login Require","To view this video please login",TopicsActivity.this);
				}
					
			}
			
		});
	}

	/**
	 * Same helper as in SubTopicsActivity: the OK listener is empty, so the button only closes the
	 * alert.
	 */
	public static void showMessage(String title, String msg, Activity activity) {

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
      alertDialog.show();	       
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	    // The back key is consumed on this screen
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Returning true stops the default back handling, so the back key does not finish this
	        // activity; every other key falls through to super.
	        return true;
	    }	    
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStop()   {
	    
		super.onStop();
	  
	}
	
	@Override
    public void onClick(View v) {

    switch (v.getId()) {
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
					
			// Clears the whole preferences file; initialize then reads the flag as false, shows
			// the login bar and reloads the topics.
			Editor userEditor =userSettings.edit();
			userEditor.clear();				
    		userEditor.commit();
    		initialize();

			break;
        case R.id.web_icon:
			
			CommonCoponents.webUrl="http://www.videoportal.example";
		 	startActivity(new Intent(currContext, ContainerActivity.class));         		                
		    break;                        	    
        case R.id.topics_img:    			    		    		    		
	  	    // Tapping the topics icon on this screen reloads it in place instead of opening a new
	  	    // activity.
	  	    initialize();
	  	         		                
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
	 * Fetches and parses the topic array behind a non-cancelable progress dialog; true means every
	 * topic was parsed.
	 */
	class TopicsProgressTask extends AsyncTask<String, Void, Boolean> {
	   
		private ProgressDialog dialog;
 
		public TopicsProgressTask(Activity activity) {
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
				// Runs even when the task returned false, so a parse error leaves on screen the
				// rows parsed so far, and a message says so.
				updateList();						
				if(!success){
					showMessage("Error","Unable to load the topics, try later",TopicsActivity.this);
				}
				if(dialog.isShowing()){
		            dialog.dismiss();
		        }						
			  
			}
			
			@Override
		 	protected Boolean doInBackground(final String... args) {
		 		try{
		 	         JSONParser jParser = new JSONParser();
		 	         // Any exception thrown while fetching or walking the array is caught below
		 	         // and ends the task with false.
		 	         topics = jParser.getJSONArrayFromUrl(url);
		 	       		        
		 	       	 for(int i = 0; i < topics.length(); i++){	 
		       				JSONObject c = topics.getJSONObject(i);	        	 
		       				
		       				// getString throws when a key is missing, so one incomplete topic
		       				// stops the loop and keeps only the rows before it.
		       				String tid = c.getString(TAG_TID);
		       				String vid = c.getString(TAG_VID);
		       				String name = c.getString(TAG_NAME);
		       				String image = c.getString(TAG_IMAGE);	        	 
		       				HashMap<String, String> map = new HashMap<String, String>();	        	            	   	        	    
		       				map.put(TAG_TID, tid);
		       				map.put(TAG_VID, vid);
		       				map.put(TAG_NAME, name);
		       				map.put(TAG_IMAGE, image);	
		       				// Rows are appended off the UI thread; the adapter is built from them
		       				// only in onPostExecute.
		       				topicsList.add(map);	
		       				
		       		}
		       	     
		 	     }catch(Exception e){
		 	    	e.printStackTrace();
		 		    return  false;
		 		 }
		 	     
		 	     return  true;
			
		}	
	}
}
