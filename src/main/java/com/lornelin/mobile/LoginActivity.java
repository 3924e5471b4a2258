/*
 * Signs a user in against the portal and, on success, opens the screen recorded in
 * CommonCoponents.screen. initializeLoginScrn prefills the email from the preferences file that
 * FeaturedVideosActivity also uses, and attaches watchers that store the name as it is typed and
 * drop any stored password. The login button checks both fields, saves the name and starts
 * LoginProgressTask, which reads status and uid from the JSON reply in the background. Its UI step
 * either records isAuthenticated and userUID and calls getTopics, or shows an error alert.
 * updateSuccess offers a dialog whose OK reruns the same request with the last entered
 * credentials.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	private EditText userName;
	private EditText pssWord;
	private Button loginBtn;
	private Button btn_signup;
	private ImageView homeBtn;
	private TextView forgotPwd;
	private TextView forgotUName;
	private EditText forgotUserName;
	private String _loginUrl = "http://videoportal.example/services/authenticate/";
	private final String _status = "status";
	/**
	 * When true, the back key rebuilds the login layout instead of leaving; initializeLoginScrn
	 * resets it to false.
	 */
	private boolean isForgotPsswScr;
	private String uName;
	private String pwd;
	
	/**
	 * Same file name as in FeaturedVideosActivity, so both screens read and clear one set of
	 * preferences.
	 */
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	SharedPreferences userSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.login);
			initializeLoginScrn();
	}
	
	public void initializeLoginScrn(){
		this.isForgotPsswScr=false;
		userName = (EditText)findViewById(R.id.userName);
		
		// Retrieve already stored user name and password from shared prefs file
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);			
		String remUName = userSettings.getString("UserName","");
				
		forgotPwd = (TextView)findViewById(R.id.forgotpswd);
		forgotPwd.setOnClickListener(this);
		forgotUName=(TextView)findViewById(R.id.fuserName);
		forgotUName.setOnClickListener(this);
	
		// The watchers are attached only after this prefill, so restoring the remembered name does
		// not trigger a preference write.
		if( remUName != null && !remUName.equals("") ) {
			userName.setText("");
			userName.append(remUName);
		}
		
		userName.addTextChangedListener(new CustomTextWatcher(userName, true));
		// Enter only records the trimmed name and hides the keyboard, without starting a login;
		// returning true consumes the key so nothing else handles it.
		userName.setOnKeyListener( new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	uName = userName.getText().toString().trim();
		        	InputMethodManager inputManager = (InputMethodManager)
		                  getSystemService(Context.INPUT_METHOD_SERVICE); 
		        	inputManager.hideSoftInputFromWindow(userName.getApplicationWindowToken(),
		        	        InputMethodManager.HIDE_NOT_ALWAYS);
		            
		            return true;
		        }
		        return false;
		    }
		});
		
		
		pssWord = (EditText)findViewById(R.id.userPassword);
		// Prefilled only if a "Password" entry exists; both the login path and the password
		// watcher remove that entry.
		String remPssd = userSettings.getString("Password","");
		if( remPssd != null && !remPssd.equals("") ) {
			pssWord.setText("");
			pssWord.append(remPssd);
		}
		pssWord.addTextChangedListener(new CustomTextWatcher(pssWord, false));
		
		loginBtn = (Button)findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
		btn_signup = (Button)findViewById(R.id.btn_signup);
		btn_signup.setOnClickListener(this);
		homeBtn = (ImageView)findViewById(R.id.home);
		homeBtn.setOnClickListener(this);
	
	}
	
	
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_signup:
				startActivity(new Intent(this, CreateUserActivity.class));
				break;
			
			case R.id.btn_login:
				
				uName = userName.getText().toString().trim();
				pwd = pssWord.getText().toString().trim();
				if( (uName != null && !uName.equals("")) ||
					(pwd != null && !pwd.equals("")) ){
					if( uName == null || uName.equals("") ){
						showMessage(LoginActivity.this,"Please enter your Email ","");
						return;
					} else if( pwd == null || pwd.equals("") ){
						showMessage(LoginActivity.this,"Please enter your Password ","");
						return;
					} else{
						
						// Store UID in shared prefs; the password is not kept there
						SharedPreferences.Editor userEditor = userSettings.edit();
						// Only the email is kept; any remembered password is removed before the
						// request starts.
						userEditor.putString("UserName", uName);
						userEditor.remove("Password");
						userEditor.commit();
						
						// Dont know user's uid, invoke the func to retrieve details
						new LoginProgressTask(LoginActivity.this,uName,pwd).execute();
					}
					
				} else{
					showMessage(LoginActivity.this,"Please enter your Email and Password  ","");
					return;
				}
				break;
			
			// Both links open the same password page inside ContainerActivity through the shared
			// webUrl field.
			case R.id.forgotpswd:
			case R.id.fuserName:
			
				CommonCoponents.webUrl = "http://www.videoportal.example/user/password" ;
				Intent webPg = new Intent(this,ContainerActivity.class);
				startActivity(webPg);			
				break;
					 
			case R.id.home:
				startActivity(new Intent(this, TopicsActivity.class));
				break;
		}
	}

	/* function to show alert messages*/
	public static void showMessage(final String msg,Activity activity){
		// Always titled "Error"; LoginProgressTask uses this form for failed logins.
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(activity).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {									
										public void onClick(DialogInterface dialog, int which) {		
										}
									});
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.show();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && this.isForgotPsswScr){
	    	 setContentView(R.layout.login);
	    	 initializeLoginScrn();
	    return true;
	    }else
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Takes message before title; the login checks pass an empty title, and unlike the static form
	 * no icon is set.
	 */
	public void showMessage(Activity activity, String msg, String title) {
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
				activity).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alertDialog.show();
	}
	
	public void updateSuccess(Activity activity, String msg, String title) {
		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
				activity).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getMainPage();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Reuses uName and pwd from the last login click; the Enter key updates only uName.
	 */
	public void getMainPage() {
		new LoginProgressTask(LoginActivity.this,uName,pwd).execute();
	}
	
	
	/**
	 * Maps the origin code to a screen: 0 and 1 open TopicsActivity, 2 SearchActivity, 3
	 * CMEActivity, 4 FeaturedVideosActivity, and 5 SetTravelModeActivity after resetting the code
	 * to 0. Any other value starts nothing, and the login screen stays.
	 */
	public void getTopics(){
		switch(CommonCoponents.screen)
		{
		   case 0:
			   startActivity(new Intent(LoginActivity.this,	
			   TopicsActivity.class));
			   break;
		   case 1:
			   startActivity(new Intent(LoginActivity.this,	
			   TopicsActivity.class));
			   break;
		   case 2:
			   startActivity(new Intent(LoginActivity.this,	
			   SearchActivity.class));
			   break;
		   case 3:
			   startActivity(new Intent(LoginActivity.this,	
			   CMEActivity.class));
			   break;
		   case 4:
			   startActivity(new Intent(LoginActivity.this,	
			   FeaturedVideosActivity.class));
			   break;
		   case 5:
			   CommonCoponents.screen = 0;
			   startActivity(new Intent(LoginActivity.this,	
			   SetTravelModeActivity.class));
			   break;
		}
	}
	
	/**
	 * Saves the entered user name into User preferences; the password is never saved there
	 *
	 */
	private class CustomTextWatcher implements TextWatcher {
		private EditText mEditText;
		private boolean isUName;
		
		public CustomTextWatcher(EditText e, boolean isUserName) {
			mEditText = e;
			isUName = isUserName;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		
		/**
		 * Runs on every keystroke. The name watcher stores the current text as UserName, while the
		 * password watcher only removes the Password entry, so typed passwords are not written
		 * here.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count){
			SharedPreferences.Editor userEditor = userSettings.edit();
			if( isUName )
				userEditor.putString("UserName", s.toString());
			else
				userEditor.remove("Password");
			userEditor.commit();
		}
		
		public void afterTextChanged(Editable s){}
		
	}
	
	// Class for handling Login requests and Async responses
	class LoginProgressTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;
		private String userName;
		private String userPwd;
		private int auth;
		private String userID;
		
		/**
		 * auth starts at 0, so a request that fails before any status is parsed counts as not
		 * authenticated.
		 */
		public LoginProgressTask(Activity activity, String uNam, String uPwd) {
			this.userName = uNam;
			this.userPwd = uPwd;
			auth = 0;
			this.dialog = new ProgressDialog(activity);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("loading ....");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		/**
		 * Only auth above 0 is success. Otherwise the returned value picks the message: null means
		 * no readable reply, and any other value means the credentials were rejected, including
		 * the empty string left by a status of 0.
		 */
		protected void onPostExecute(String error) {
			if (auth > 0){				
				// Store isAuthenticated in Shared Prefs, uid
				SharedPreferences.Editor userEditor = userSettings.edit();
				userEditor.putBoolean("isAuthenticated", true);
				userEditor.putString("userUID", userID);
				userEditor.commit();
				
				getTopics();
			}else{
				showMessage(error == null ? "Sorry, the server could not be reached, try later"
						: "Sorry, unrecognized username or password",LoginActivity.this);
			} 
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}

		/**
		 * Returns "" when a status was parsed and is not negative, the server's "error" text when
		 * it is negative, and null when the request, the JSON or the error field fails.
		 */
		protected String doInBackground(String... args) {
			String error = "";
			
			try {
				// Each credential is percent-encoded, so characters such as '/' or spaces stay
				// within their own path segment.
				final String url = _loginUrl + Uri.encode(userName) + "/" + Uri.encode(userPwd);
				JSONParser jParser = new JSONParser();
				JSONObject authObject = jParser.getJSONFromUrl(url);

				try{
					// auth is set before uid is read, so a reply with a valid status but no uid
					// still ends with auth at -1; a non-numeric status also gives -1.
					auth = Integer.parseInt("" + authObject.get(_status));
					userID = authObject.getString("uid");
				} catch (Exception e) {				
					auth = -1;
				}
				// For example, a reply with status -1 and no "error" key makes getString throw,
				// the outer catch sets error to null, and the user sees the unreachable-server
				// message.
				if (auth < 0) {
					error = authObject.getString("error");
				}					

			} catch (Exception e) {
				Log.e("tag", "error", e);
				// no answer that could be read
				error = null;
			}

			return error;
		}
	}

	
	
}
