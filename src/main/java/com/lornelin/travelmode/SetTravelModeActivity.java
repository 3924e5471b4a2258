/*
 * Runs a travel-mode screen where a user picks a start and end date, sends them to a remote
 * service, and sees how many days of the period remain. initializeTravelScrn builds the view from
 * stored preferences and, for a logged-in user, starts getDatesProgressTask to fetch the dates
 * held on the server; the submit button starts SetDatesProgressTask to post newly picked dates.
 * Both tasks hand the returned Unix-second strings to setTravelModeTime, which formats them,
 * computes days left with numberOfDaysLeft, updates the views and stores the dates. The shared
 * numOfDaysLeft field gates the video screens, and a negative value leads to deleting the user's
 * video folder on external storage.
 */
package com.lornelin.travelmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ConnectionDetector;
import com.lornelin.common.UserConfirmationDialog;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.CreateUserActivity;
import com.lornelin.mobile.JSONParser;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.mobile.TopicsActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class SetTravelModeActivity extends Activity implements View.OnClickListener{

	SharedPreferences userSettings;
	SharedPreferences travelSettings;
	/**
	 * Scratch date fields shared by setCurrentDateOnView, onCreateDialog and both picker
	 * listeners; month is 0-based, as with Calendar.MONTH.
	 */
	private int year;
    private int month;
    private int day;
    public static final String PREFS_NAME = "SNNUserPrefsFile";
    public static final String PREFS_TRAVEL = "TravelPrefsFile";
    /**
     * Ids passed to showDialog and dispatched in onCreateDialog to pick the start or end listener.
     */
    static final int SDATE_DIALOG_ID = 998;
    static final int EDATE_DIALOG_ID = 999;
    private boolean isAuthenticated;
    private TextView start_date;
	private TextView end_date;
	private Button submitBtn;
	/**
	 * Stays null until a start date passes the past-date check; the end listener compares against
	 * it.
	 */
	private Calendar startDatePicked;
	private String start_D;
	private String end_D;
	/**
	 * Unix seconds (milliseconds divided by 1000), defaulting to the moment the screen is built
	 * and sent as URL path segments on submit.
	 */
	private Long sDate;
	private Long eDate;
	private TextView downloadVideos;
	private TextView myVideos;
	/**
	 * -1 means no active travel period; 0 or more means the stored end date is today or later and
	 * the period is active.
	 */
	private int numOfDaysLeft = -1;
	private TextView daysLeft;
	private LinearLayout daysLL;
	/**
	 * Base of the set request; SetDatesProgressTask appends uid, start seconds and end seconds as
	 * path segments.
	 */
	private String dateUrl = "http://travelapp.example/services/travelModeSet/";
	private String uid = "";
	private String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		initializeTravelScrn();
		
		
	}
	
	/**
	 * Called from onCreate and again after logout, so it must rebuild every view and listener from
	 * whatever the preferences hold at that moment.
	 */
	public void initializeTravelScrn(){
		setContentView(R.layout.set_travelmode);
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		travelSettings = getSharedPreferences(PREFS_TRAVEL, MODE_PRIVATE);
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);
		uid = userSettings.getString("userUID", "");
		userName = userSettings.getString("UserName", "");
		RelativeLayout bBar = (RelativeLayout) findViewById(R.id.bootomLogin);
    	RelativeLayout bLogout = (RelativeLayout) findViewById(R.id.bootomLogout);
		
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		isAuthenticated = userSettings.getBoolean("isAuthenticated", false);
		if (isAuthenticated) {
			bBar.setVisibility(View.GONE);
			bLogout.setVisibility(View.VISIBLE);
			ImageView logoutBtn = (ImageView) findViewById(R.id.logout);
			logoutBtn.setOnClickListener(this);
			ImageView myAccBtn = (ImageView) findViewById(R.id.myacc_btn);
			myAccBtn.setOnClickListener(this);
		} else {
			bBar.setVisibility(View.VISIBLE);
			bLogout.setVisibility(View.GONE);
			ImageView loginBtn = (ImageView) findViewById(R.id.login_btn);
			loginBtn.setOnClickListener(this);
			ImageView sigUpBtn = (ImageView) findViewById(R.id.signup_btn);
			sigUpBtn.setOnClickListener(this);
		}
		ImageView backBtn = (ImageView) findViewById(R.id.btnback);
	    backBtn.setOnClickListener(this);

		// Both date fields default to today; sDate and eDate keep the time of day, unlike the
		// picker listeners, which use midnight.
		final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        sDate = c.getTimeInMillis()/1000;
        eDate = c.getTimeInMillis()/1000;
		
		// Zero-pads to two digits: month index 2 becomes "3" and then "03", day 7 becomes "07",
		// giving "03/07/<year> " with a trailing space.
		String aMonth = ""+(month + 1);
		aMonth = aMonth.trim();
		if(aMonth.length()<2){
			aMonth = "0"+aMonth;
		}
		String aDay = ""+day;
		aDay = aDay.trim();
		if(aDay.length()<2){
			aDay = "0"+aDay;
		}
		
		StringBuilder currentDate = new StringBuilder()
        .append(aMonth).append("/")
        .append(aDay).append("/")
        .append(year).append(" ");
		
        // These keys are written by setTravelModeTime in MM/dd/yyyy form and are removed when
        // logout clears the user preferences.
        start_D = userSettings.getString("startDateSet2", "");
        end_D = userSettings.getString("endDateSet2", "");
        
        if(end_D != null && !end_D.equals("")){
        	numOfDaysLeft = numberOfDaysLeft(end_D);
        }
        
		start_date = (TextView) findViewById(R.id.startDateEntry);
		start_date.setOnClickListener(this);
		// The start field is locked only when days left is above 0, while the end field below is
		// locked at 0 or more, so on the final day the start field stays clickable.
		if((start_D != null && !start_D.equals("")) && numOfDaysLeft>0){
			start_date.setText(start_D);
			start_date.setClickable(false);
		}else{
			start_date.setText(currentDate);
		}
		end_date = (TextView) findViewById(R.id.endDateEntry);
		end_date.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submitDates);
		submitBtn.setOnClickListener(this);
		daysLL = (LinearLayout) findViewById(R.id.daysLeftLL);
		daysLeft = (TextView) findViewById(R.id.daysLeft);
		
		
		if(numOfDaysLeft >= 0){
			end_date.setText(end_D);
			end_date.setClickable(false);
			submitBtn.setVisibility(View.GONE);
			daysLL.setVisibility(View.VISIBLE);
			daysLeft.setText(""+numOfDaysLeft);
		}else{
			submitBtn.setVisibility(View.VISIBLE);
			daysLL.setVisibility(View.GONE);
			end_date.setText(currentDate);
		}
		
		// Recomputes numOfDaysLeft from the travel preferences keyed by user name, overriding the
		// value just taken from the user preferences; an empty entry fails to parse, gives -1 and
		// deletes the video folder.
		checkNumberOfDaysLeft();
		
		downloadVideos = (TextView) findViewById(R.id.downloadVideos);
		downloadVideos.setOnClickListener(this);
		myVideos = (TextView) findViewById(R.id.myVideos);
		myVideos.setOnClickListener(this);
		// Only logged-in users fetch server dates; a successful reply replaces the views through
		// setTravelModeTime.
		if(isAuthenticated)new getDatesProgressTask (SetTravelModeActivity.this).execute();
	}

	/** Sets the current date as the date of the date picker */
    public void setCurrentDateOnView(String dateView) {
    	// Expects "MM/dd/yyyy": "03/07/2024" yields month 2, day 7, year 2024; null or empty falls
    	// back to today, which is what both dialog cases here pass.
    	if(dateView != null && !dateView.equals("")){
    		final String[] temp = dateView.split("/");
    		month = Integer.parseInt(temp[0].trim()) - 1;
    		day = Integer.parseInt(temp[1].trim());
    		year = Integer.parseInt(temp[2].trim());
    	}else{
    		final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
    	}
    	
    }
	
	@Override
    protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		
        switch (id) {
        case SDATE_DIALOG_ID:
        	setCurrentDateOnView("");
        	dialog = new DatePickerDialog(this,
        			startDatePickerListener, 
                    year, month, day);
        	
        	break;
        case EDATE_DIALOG_ID:
        	setCurrentDateOnView("");
        	dialog = new DatePickerDialog(this,
        			endDatePickerListener, 
                    year, month, day);
        	break;
        }
        return dialog;
    }
	
	public void showMessage(Activity activity, String msg, String title, boolean isInfo){
		// Builds an alert with a single OK button whose handler does nothing, so pressing it only
		// dismisses the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle(title);	  
		alertDialog.setMessage(msg);
		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		      }
		  });

		        // Showing Alert Message
		  alertDialog.show();
	}
	
    /**
     * Listener for click event of the button
     */
    public void onClick(View v) {
    	// Dispatches every registered click by view id; the date, submit and video cases depend on
    	// isAuthenticated and numOfDaysLeft set during initializeTravelScrn.
    	switch(v.getId()){
        case R.id.btnback:
      	  // A shared screen marker of 0 sends the user to TopicsActivity before closing; any other
      	  // value just closes this screen.
      	  if(CommonCoponents.screen == 0){
    			startActivity(new Intent(SetTravelModeActivity.this,TopicsActivity.class));
    			finish();
    		}else{
    			finish();
    		}
                break;
        case R.id.signup_btn:
      	  Intent sIntent = new Intent(SetTravelModeActivity.this, CreateUserActivity.class);
          startActivity(sIntent);
                break;
        case R.id.login_btn:
      	  // Sets the shared screen marker to 5 before opening login.
      	  CommonCoponents.screen = 5;
          Intent lIntent = new Intent(SetTravelModeActivity.this, LoginActivity.class);
          startActivity(lIntent);
                break;
        case R.id.myacc_btn:
      	  UserConfirmationDialog userChoice = new UserConfirmationDialog(
    				SetTravelModeActivity.this);
    		userChoice.showSingleButtonDialog();
                break;
        case R.id.logout:
      	  // Clearing all user preferences also removes the stored dates and login flag, and
      	  // rebuilding the screen then shows the login bar.
      	  SharedPreferences.Editor userEditor = userSettings.edit();
    		userEditor.clear();
    		userEditor.commit();
    		
    		initializeTravelScrn();
                break;
        case R.id.startDateEntry:
        	showDialog(SDATE_DIALOG_ID);
                break;
        case R.id.endDateEntry:
        	showDialog(EDATE_DIALOG_ID);
                break;
        case R.id.submitDates:
    		// Submitting needs both a login and a network connection, and posts the picked dates
    		// as Unix-second strings.
    		if(isAuthenticated){
    			ConnectionDetector cd = new ConnectionDetector(
    					getApplicationContext());

    			// get Internet status
    			Boolean isInternetPresent = cd.isConnectingToInternet();

    			if (isInternetPresent) {
    				new SetDatesProgressTask (SetTravelModeActivity.this, ""+sDate, ""+eDate).execute();
    			} else {
    				showMessage("No Network!", " Check your Network connection", this);
    			}
    			
    		}else{
    			showMessage("Login Required", "Please Login", this);
    		}
        	break;
        case R.id.downloadVideos:
        	if(isAuthenticated){
        		// The video screens open only while the period is active; otherwise the video
        		// folder is deleted and an expiry alert is shown.
        		if(numOfDaysLeft >= 0){
        			startActivity(new Intent(SetTravelModeActivity.this,TravelModeActivity.class));
        		}else{
        			DeletFolder();
        			showMessage("Expired", "Your travelmode duration expired", this);
        		}
        		
    		}else{
    			showMessage("Login Required", "Please Login", this);
    		}
        	break;
        case R.id.myVideos:
        	if(isAuthenticated){
        		if(numOfDaysLeft >= 0){
        			startActivity(new Intent(SetTravelModeActivity.this,VideoGridActivity.class));
        		}else{
        			DeletFolder();
        			showMessage("Expired", "Your travelmode duration expired", this);
        		}
        	}else{
        		showMessage("Login Required", "Please Login", this);
        	}
        	break;
    	}
    }
    
    public void checkNumberOfDaysLeft(){
    	// Reads the end date stored under the user name; setTravelModeTime writes this entry.
    	String normalDate = travelSettings.getString(userName, "");
    	
        numOfDaysLeft = numberOfDaysLeft(normalDate);
        
        // An active period locks both date fields and shows the day count; an expired or missing
        // one removes downloaded videos.
        if(numOfDaysLeft >= 0){
        	start_date.setClickable(false);
			end_date.setClickable(false);
			submitBtn.setVisibility(View.GONE);
			daysLL.setVisibility(View.VISIBLE);
			daysLeft.setText(""+numOfDaysLeft);
		}else{
			DeletFolder();
		}
    }
    public void DeletFolder() {
        // The folder is "/." plus the user name plus "/videos" under external storage, with
        // "travelapp" used when no user name is stored; the leading dot makes the folder hidden.
        userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            String remUName = userSettings.getString("UserName", "travelapp");
          File root = android.os.Environment.getExternalStorageDirectory();
        File dir = new File(root.getAbsolutePath() + "/." + remUName + "/videos");
        Log.d("*********Value of videoFiles******", dir.toString());
        DeleteRecursive(dir);
     }

     void DeleteRecursive(File fileOrDirectory) {
        // Deletes depth-first, children before the parent, because File.delete cannot remove a
        // non-empty directory; on a path that does not exist, isDirectory is false and delete just
        // returns false.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

          fileOrDirectory.delete();
     }
     
     public static void showMessage(String title, String msg, Activity activity){
    		// Static variant taking the title first and adding the launcher icon; the OK button
    		// only dismisses.
    		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
    		alertDialog.setTitle(title);	  
    		alertDialog.setMessage(msg);
    		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
    		      public void onClick(DialogInterface dialog, int which) {
    		           
    		      }
    		  });

    		  alertDialog.setIcon(R.drawable.ic_launcher);

    		        // Showing Alert Message
    		  alertDialog.show();
    	}
     
     public boolean onKeyDown(int keyCode, KeyEvent event) {

         // Consuming the back key disables hardware back, so leaving this screen goes through the
         // on-screen back button.
         if (keyCode == KeyEvent.KEYCODE_BACK) {

             return true;

         }

         return super.onKeyDown(keyCode, event);

}
     
 public void showMessage(Activity activity, String msg, String title){
 		// Three-argument variant with message before title and no icon.
 		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
 		alertDialog.setTitle(title);	  
 		alertDialog.setMessage(msg);
 		  alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
 		      public void onClick(DialogInterface dialog, int which) {
 		            
 		      }
 		  });
 		        // Showing Alert Message
 		  alertDialog.show();
 	}
    
    
	// the callback received when the user "sets" the date in the dialog
   	private DatePickerDialog.OnDateSetListener startDatePickerListener = 
                       new DatePickerDialog.OnDateSetListener() {

               public void onDateSet(DatePicker view, int selectedYear,
                               int selectedMonth, int selectedDay) {
                       // The picked date is copied into the shared fields before validation, so
                       // those fields hold the last pick even when it is rejected.
                       year = selectedYear;
                       month = selectedMonth;
                       day = selectedDay;
                       
                       Calendar today = new GregorianCalendar();
                       // from midnight on, so that today is no past date
                       today = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                       
                       Calendar datePicked = new GregorianCalendar(year, month, day, 0, 0, 0);
                       
                       // A past pick resets the picker to today and shows an alert, and leaves
                       // sDate and startDatePicked unchanged.
                       if(datePicked.before(today)){
                     	  view.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH));
                     	  showMessage(SetTravelModeActivity.this, "Date selected is in past.", "Past Date", false);
                       }else{
                     	  startDatePicked = datePicked;
                    	   // set selected date into textview
                           
                    	   String appMonth = ""+(month + 1);
                    	   appMonth = appMonth.trim();
                   		if(appMonth.length()<2){
                   			appMonth = "0"+appMonth;
                   		}
                   		String appDay = ""+day;
                   		appDay = appDay.trim();
                   		if(appDay.length()<2){
                   			appDay = "0"+appDay;
                   		}
                   		
                           StringBuilder dateStr = new StringBuilder()
                           .append(appMonth.trim()).append("/")
                           .append(appDay.trim()).append("/")
                           .append(year).append(" ");
                           start_date.setText(dateStr);
                           // Stored as local midnight of the picked day in seconds.
                           sDate = datePicked.getTimeInMillis()/1000;
                       }

               }
   	};
   	// the callback received when the user "sets" the date in the dialog
  	private DatePickerDialog.OnDateSetListener endDatePickerListener = 
                      new DatePickerDialog.OnDateSetListener() {

              public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            	  
                      year = selectedYear;
                      month = selectedMonth;
                      day = selectedDay;
                      Calendar today = new GregorianCalendar();
                      // from midnight on, so that today is no past date
                      today = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                      
                      // Built at local midnight, like today, so picking the same day as start
                      // passes both checks.
                      Calendar datePicked = new GregorianCalendar(year, month, day, 0, 0, 0);
                      
                      if(datePicked.before(today)){
                    	  showMessage(SetTravelModeActivity.this, "Date selected is in past.", "Past Date", false);
                      }
                      else if(datePicked.before(startDatePicked)){
                    	  showMessage(SetTravelModeActivity.this,"End date should be greater than Start date.", "Wrong Date", false);
                      }else{
                    	  // set selected date into textview
                          
                   	   String appMonth = ""+(month + 1);
                   	   appMonth = appMonth.trim();
                  		if(appMonth.length()<2){
                  			appMonth = "0"+appMonth;
                  		}
                  		String appDay = ""+day;
                  		appDay = appDay.trim();
                  		if(appDay.length()<2){
                  			appDay = "0"+appDay;
                  		}
                  		
                          StringBuilder dateStr = new StringBuilder()
                          .append(appMonth.trim()).append("/")
                          .append(appDay.trim()).append("/")
                          .append(year).append(" ");
                          end_date.setText(dateStr);
                          // Only a date that passes both checks updates the end field and eDate.
                          eDate = datePicked.getTimeInMillis()/1000;
                      }
                      
              }
  	};
  	
  	/**
  	 * Shows a modal progress dialog, requests the set URL off the UI thread, and reads the "start"
  	 * and "stop" fields of the "travelmode" object, which setTravelModeTime treats as Unix
  	 * seconds.
  	 */
  	class SetDatesProgressTask extends AsyncTask<String, Void, String> {
		private String endDateSetTo;
		private ProgressDialog dialog;
		private String startD;
		private String endD;
		private String startDateSetTo;
	
		public SetDatesProgressTask(Activity activity, String sDt, String eDt) {
			startD = sDt;
			endD = eDt;
			dialog = new ProgressDialog(activity);
		}
	
		@Override
		protected void onPreExecute() {
	
			this.dialog.setMessage("loading ....");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
	
		@Override
		protected void onPostExecute(final String error) {
			
				// Success needs both fields non-empty; any failure leaves one null, so the error
				// alert shows.
				if (startDateSetTo != null && !startDateSetTo.equals("") &&
						endDateSetTo != null && !endDateSetTo.equalsIgnoreCase("")) {
					setTravelModeTime(startDateSetTo, endDateSetTo);
				} else {
					showMessage("Error", "Unable to set the travel dates, try later", SetTravelModeActivity.this);
				}
			
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			} 
		}
	
		@Override
		protected String doInBackground(String... args) {
				
			String errorMsg = "";
			
			
				try {
					// Gives dateUrl followed by uid/startSeconds/endSeconds.
					String url = dateUrl + uid+"/"+startD+"/"+endD;
					Log.e("url = ",url);
					
					JSONParser jParser = new JSONParser();
					JSONObject json = jParser.getJSONFromUrl(url);
					// A null reply makes this call throw, and the outer catch leaves both fields
					// null.
					Log.e("json = ",json.toString());
						
					try {
						JSONObject travelMode = json.getJSONObject("travelmode");
					
					
						if (!travelMode.isNull("start")) {
	
							startDateSetTo = travelMode.getString("start");
								
						} else {
	
							startDateSetTo = null;
	
						}
						if (!travelMode.isNull("stop")) {
	
							endDateSetTo = travelMode.getString("stop");
	
						} else {
	
							endDateSetTo = null;
	
						}
					} catch (Exception ex) {
	
						// Missing "travelmode" lands here; clearing start alone is enough to fail
						// the check in onPostExecute.
						startDateSetTo = null;
						errorMsg = ex.toString();
					} 
	
				} catch (Exception e) {
					Log.e("tag", "error", e);
	
	
				}
			
			return errorMsg;
		}
	}
  	
  	
  	/**
  	 * Same flow as SetDatesProgressTask but fetches only by uid, and on failure leaves the screen
  	 * unchanged with no alert.
  	 */
  	class getDatesProgressTask extends AsyncTask<String, Void, String> {
		private String getDate = "http://travelapp.example/services/travelModeGet/";
		private String endDateSetTo;
		private ProgressDialog dialog;
		private String startDateSetTo;
	
		public getDatesProgressTask(Activity activity) {
			
			dialog = new ProgressDialog(activity);
		}
	
		@Override
		protected void onPreExecute() {
	
			this.dialog.setMessage("loading ....");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
	
		@Override
		protected void onPostExecute(final String error) {
			
				// Both dates must be present before the screen is replaced; otherwise the locally
				// built view stays.
				if (startDateSetTo != null && !startDateSetTo.equals("") &&
						endDateSetTo != null && !endDateSetTo.equalsIgnoreCase("")) {
					setTravelModeTime(startDateSetTo, endDateSetTo);
				}
			
			
			if (dialog.isShowing()) {
				dialog.dismiss();
			} 
		}
	
		@Override
		protected String doInBackground(String... args) {
				
			String errorMsg = "";
			
			
				try {
					String url = getDate + uid;
					Log.e("url = ",url);
					
					JSONParser jParser = new JSONParser();
					JSONObject json = jParser.getJSONFromUrl(url);
					Log.e("get dates json = ",json.toString());
						
					try {
						JSONObject travelMode = json.getJSONObject("travelmode");
					
					
						if (!travelMode.isNull("start")) {
	
							startDateSetTo = travelMode.getString("start");
								
						} else {
	
							startDateSetTo = null;
	
						}
						if (!travelMode.isNull("stop")) {
	
							endDateSetTo = travelMode.getString("stop");
	
						} else {
	
							endDateSetTo = null;
	
						}
					} catch (Exception ex) {
	
						startDateSetTo = null;
						errorMsg = ex.toString();
					} 
	
				} catch (Exception e) {
					Log.e("tag", "error", e);
	
	
				}
			
			return errorMsg;
		}
	}
  	
  	/**
  	 * Runs on the UI thread from either task; the dates are saved even when the period has already
  	 * ended, so later loads still see the expired end date.
  	 */
  	public void setTravelModeTime(String startUnixDate, String endUnixDate){
  		String startDateSetTo = convertUnixDatetoNormalDate(startUnixDate);
  		String endDateSetTo = convertUnixDatetoNormalDate(endUnixDate);
  		
		// Days left counts from today to the end date, so a 0 result still means active.
		numOfDaysLeft = numberOfDaysLeft (endDateSetTo);
		
		if(numOfDaysLeft >= 0){
			start_date.setText(startDateSetTo);
			start_date.setClickable(false);
			end_date.setText(endDateSetTo);
			end_date.setClickable(false);
			submitBtn.setVisibility(View.GONE);
			daysLL.setVisibility(View.VISIBLE);
			daysLeft.setText(""+numOfDaysLeft);
		}else{
			DeletFolder();
		}
		
		SharedPreferences.Editor userEditor = userSettings.edit();
		userEditor.putString("startDateSet2", startDateSetTo);
		userEditor.putString("endDateSet2", endDateSetTo);
		userEditor.commit();
		
		SharedPreferences.Editor travelEditor = travelSettings.edit();
		// Keyed by user name so checkNumberOfDaysLeft can read it; these travel preferences are
		// not cleared on logout.
		travelEditor.putString(userName, endDateSetTo);
		travelEditor.commit();
		
		Log.e("days left = ", ""+numOfDaysLeft);
  	}
  	
public int numberOfDaysLeft (String date) {
  		
  		// Formats now as MM/dd/yyyy and parses it back to drop the time of day, then divides the
  		// millisecond gap by 86,400,000, truncating toward zero: an end date three days ahead
  		// gives 3, today gives 0, yesterday gives -1, and an unparsable string keeps -1.
  		Calendar currentDate = Calendar.getInstance();
	 	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	 	int numberOfDays = -1;
	 	String dateNow = sdf.format(currentDate.getTime());
	 	Date today = new Date(dateNow);
	 	
	 	try {
			 numberOfDays = (int) ((sdf.parse(date).getTime() - today.getTime()) / (1000*60*60*24));
	 	} catch (ParseException e) {
			 e.printStackTrace();
		 }  

		return numberOfDays; 
  	}
  	
public String convertUnixDatetoNormalDate(String unixDate) {
	// Seconds become milliseconds, so "86400" gives 86,400,000 ms, one day after the epoch,
	// formatted in the device time zone; a non-numeric string throws NumberFormatException, which
	// is not caught here.
	long millis = Long.valueOf(unixDate)*1000;// its need to be in milisecond
	Date date = new Date(millis);
	String normalDate = new SimpleDateFormat("MM/dd/yyyy").format(date);
	Log.e("converted date = ", normalDate);
	return normalDate;
}

}
