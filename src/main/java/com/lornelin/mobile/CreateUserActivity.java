/*
 * Registration screen that collects account details from seven text fields and five spinners,
 * checks them when the create button is pressed, and posts them as a URL-encoded form from a
 * background task. Spinner choices are not read at click time; onItemSelected copies each one into
 * a field, and onClick reads those fields together with the text boxes. The country spinner's list
 * is filled from a bundled CSV asset before its adapter is built. The server's reply is trimmed
 * and shown in a dialog whose Ok button opens the login screen only when the reply contains
 * "success". A back key press asks for confirmation before the screen closes.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;

import com.lornelin.gmeded.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CreateUserActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Text inputs; their contents are read only when the create button is clicked, not as the user
	 * types.
	 */
	private EditText username, password, confirmPassword, firstName, lastName,
			postalCode, emailAdress;
	private Button createUserButton;
	/**
	 * The spinners report their choices through this activity's onItemSelected, which tells them
	 * apart by view id.
	 */
	private Spinner titleSpiner, professionSpinner, findusonSpinner,
			specialitySpinner, country;
	/**
	 * Choices for the title spinner; "None" is a real entry, so choosing it passes the mandatory
	 * check and is sent as the title.
	 */
	private String[] titles = { "None", "Dr.", "Prof.", "Mrs.", "Ms.", "Mr." };
	/**
	 * Each stays null until onItemSelected fires for its spinner; the click check treats null as a
	 * missing field.
	 */
	private String givenTitle = null, selectedCountry = null;
	private String[] professions = { "Physician", "Resident in Training",
			"Medical Student", "Nurse Practitioner", "Physician Assistant",
			"Clinical Nurse Specialist", "Registered Nurse",
			"Psychologist", "Social Worker", "Pharmacist", "Psychotherapist",
			"Health Administrator", "Dentist", "Chiropractor",
			"medical Assistants", "Consumer", "Other" };
	private String givenProfession = null;

	private String[] findUsOn = { "Mail advertisement",
			"Email advertisement", "Facebook", "Google",
			"Other Web Search (Yahoo,Bing etc)", "Referral from friend or colleague",
			"Conference presentation", "Sales representative",
			"Press release", 
			"Article", "Other website","Other" };

	private String givenFinduson = null;

	private String[] speciality = { "Not Applicable", "Anesthesiology",
			"Cardiology", "Critical Care", "Dermatology", "Emergency Medicine",
			"Endocrinology", "Family Medicine", "Gastroenterology",
			"Geriatrics", "Hematology", "Infectious Disease",
			"Internal Medicine", "Nephrology", "Neurology", "Neurosurgery",
			"OBGYN", "Oncology", "Opthalmology", "Orthopedics",
			"Otolaryngology", "Pain Medicine", "Pathology", "Pediatrics",
			"Psychiatry-General", "Psychiatry-Child", "Psychiatry-Geriatrics",
			"Psychiatry-Consultation Liaison", "Pulmonary", "Radiology",
			"Rheumatology", "Surgery", "Urology", "Women's Health" };

	private String givenSpeciality = null;

	private CheckBox termsCheckBox;

	private TextView termsView;

	/**
	 * Filled by readFromCSV and then wrapped by the country adapter, so it must be loaded before
	 * that adapter is created in onCreate.
	 */
	private ArrayList<String> countryList = new ArrayList<String>();

	/**
	 * Binds views, gives each spinner an adapter over its fixed array, and registers this activity
	 * as the click and selection listener for all of them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createuser);

		username = (EditText) findViewById(R.id.userName);
		emailAdress = (EditText) findViewById(R.id.userEmail);
		password = (EditText) findViewById(R.id.userPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		firstName = (EditText) findViewById(R.id.fName);
		lastName = (EditText) findViewById(R.id.lName);
		postalCode = (EditText) findViewById(R.id.wzipcode);
		createUserButton = (Button) findViewById(R.id.btn_createUser);
		createUserButton.setOnClickListener(CreateUserActivity.this);

		titleSpiner = (Spinner) findViewById(R.id.selectTitle);
		ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, titles);
		titleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		titleSpiner.setAdapter(titleAdapter);
		titleSpiner.setOnItemSelectedListener(this);

		professionSpinner = (Spinner) findViewById(R.id.selectProfession);
		ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, professions);
		professionAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		professionSpinner.setAdapter(professionAdapter);
		professionSpinner.setOnItemSelectedListener(this);

		findusonSpinner = (Spinner) findViewById(R.id.selectFindUs);
		ArrayAdapter<String> findusonAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, findUsOn);
		findusonAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		findusonSpinner.setAdapter(findusonAdapter);
		findusonSpinner.setOnItemSelectedListener(this);

		specialitySpinner = (Spinner) findViewById(R.id.selectSpeciality);
		ArrayAdapter<String> specialityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, speciality);
		specialityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		specialitySpinner.setAdapter(specialityAdapter);
		specialitySpinner.setOnItemSelectedListener(this);

		// Must run before the country adapter below, which is built over countryList rather than a
		// copy of it.
		readFromCSV();

		country = (Spinner) findViewById(R.id.country);

		ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countryList);
		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		country.setAdapter(countryAdapter);
		country.setOnItemSelectedListener(this);

		termsCheckBox = (CheckBox) findViewById(R.id.gmededTerms);

		termsView = (TextView) findViewById(R.id.termsnconditions);
		termsView.setSelected(true);
		// Clicks on the terms text reach the same onClick as the create button and open the terms
		// screen.
		termsView.setOnClickListener(this);

	}

	/**
	 * Reads countrylist.csv from the app's assets with opencsv and keeps only the first column of
	 * each row, so a row "Canada,CA" adds "Canada". If the read fails, the stack trace is printed
	 * and any rows read before the failure are still added.
	 */
	public void readFromCSV() {

		List<String[]> list = new ArrayList<String[]>();
		InputStream is;
		InputStreamReader iStreamReader;
		try {
			is = getAssets().open("countrylist.csv");
			iStreamReader = new InputStreamReader(is);
			CSVReader reader = new CSVReader(iStreamReader);
			String[] nextLine;
			while ((nextLine = reader.readNext()) != null) {
				list.add(nextLine);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Rows are copied in file order, so the spinner shows countries in the same order as the
		// CSV.
		for (int i = 0; i < list.size(); i++) {
			countryList.add(list.get(i)[0]);
		}
	}

	/**
	 * Dispatches on the clicked view's id: the create button runs validation and submission, and
	 * the terms text opens the terms activity.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() ==  R.id.btn_createUser) {
			String givenUsername = username.getEditableText().toString();
			String givenemailAdress = emailAdress.getEditableText().toString();
			String givenPassword = password.getEditableText().toString();
			String givenconfirmPassword = confirmPassword.getEditableText()
					.toString();
			String givenfName = firstName.getEditableText().toString();
			String givenLName = lastName.getEditableText().toString();
			String givenPcode = postalCode.getEditableText().toString();

			// A field counts as missing when it is null or empty, and so does a country that
			// contains the "Select a country" placeholder text. Spaces are not trimmed, so a field
			// holding only spaces passes.
			if (givenUsername == null || givenUsername.equals("")
					|| givenemailAdress == null || givenemailAdress.equals("")
					|| givenPassword == null || givenPassword.equals("")
					|| givenconfirmPassword == null
					|| givenconfirmPassword.equals("") || givenTitle == null
					|| givenTitle.equals("") || givenfName == null
					|| givenfName.equals("") || givenLName == null
					|| givenLName.equals("") || givenSpeciality == null
					|| givenSpeciality.equals("") || givenProfession == null
					|| givenProfession.equals("") || givenFinduson == null
					|| givenFinduson.equals("") || givenPcode == null
					|| givenPcode.equals("") || selectedCountry == null
					|| selectedCountry.equals("")
					|| selectedCountry.contains("Select a country")) {

				Toast.makeText(getApplicationContext(),
						"All fields are mandatory", Toast.LENGTH_LONG).show();
			} else if (!givenPassword.equals(givenconfirmPassword)) {
				Toast.makeText(getApplicationContext(),
						"Password and confirm password do not match",
						Toast.LENGTH_LONG).show();
			} else if (!termsCheckBox.isChecked()) {
				Toast.makeText(getApplicationContext(),
						"Please accept terms and conditions", Toast.LENGTH_LONG)
						.show();
			} else {

				// The argument order here becomes the positional params order that doInBackground
				// unpacks by index.
				sendPostRequest(CreateUserActivity.this, givenUsername,
						givenemailAdress, givenPassword, givenTitle,
						givenfName, givenLName, givenSpeciality, givenProfession, givenFinduson,
						givenPcode, selectedCountry);
			}

		} else if (v.getId() ==  R.id.termsnconditions) {
			startActivity(new Intent(CreateUserActivity.this,
					GmededTermsnConditions.class));
		}
	}

	/**
	 * Defines a local AsyncTask that performs the HTTP POST off the UI thread, then runs it with
	 * the eleven values as varargs, in the order the task expects.
	 */
	private void sendPostRequest(final Activity context,
			String givenUsername, String givenemailAdress,
			String givenPassword, String giventitle, String givenFname,
			String givenLname, String givenSpeciality, String givenProfession,
			String givenFinduson, String givenPostalCode, String givenCountry) {
		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			HttpResponse httpResponse;
			private ProgressDialog dialog;

			/**
			 * Creates the progress dialog on the passed activity while still on the UI thread,
			 * before execute is called.
			 */
			SendPostReqAsyncTask(Activity activity) {

				dialog = new ProgressDialog(activity);
			}

			@Override
			protected void onPreExecute() {
				dialog.setMessage("loading ....");
				dialog.setCancelable(false);
				dialog.show();
			}

			/**
			 * Unpacks params by position: 0 username, 1 email, 2 password, 3 title, 4 first name,
			 * 5 last name, 6 specialty, 7 profession, 8 find-us, 9 postal code, 10 country.
			 * Changing the execute order at the call site silently swaps the form fields.
			 */
			@Override
			protected String doInBackground(String... params) {

				String paramUsername = params[0];
				String paramEmail = params[1];
				String paramPassword = params[2];
				String paramtitle = params[3];
				String paramFname = params[4];
				String paramLname = params[5];
				String paramSpeciality = params[6];
				String paramProfession = params[7];
				String paramFinduson = params[8];
				String paramPostalCode = params[9];
				String paramCountry = params[10];

				// Create HttpClient
				HttpClient httpClient = new DefaultHttpClient();
				// Create HttpPost with the registration service URL
				HttpPost httpPost = new HttpPost(
						"https://signup.example/services/createUser");

				// The first constructor argument is the form key the server receives, for example
				// "first_name" or "primary_specialty".
				BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
						"username", paramUsername);
				BasicNameValuePair useremailBasicNameValuePair = new BasicNameValuePair(
						"email", paramEmail);
				BasicNameValuePair passwordBasicNameValuePair = new BasicNameValuePair(
						"password", paramPassword);
				BasicNameValuePair titleBasicNameValuePair = new BasicNameValuePair(
						"title", paramtitle);
				BasicNameValuePair firstNameBasicNameValuePair = new BasicNameValuePair(
						"first_name", paramFname);
				BasicNameValuePair lastNameBasicNameValuePair = new BasicNameValuePair(
						"last_name", paramLname);
				BasicNameValuePair pspecialtyBasicNameValuePair = new BasicNameValuePair(
						"primary_specialty", paramSpeciality);
				BasicNameValuePair professionBasicNameValuePair = new BasicNameValuePair(
						"profession", paramProfession);
				BasicNameValuePair findusBasicNameValuePair = new BasicNameValuePair(
						"find_us", paramFinduson);
				BasicNameValuePair postalcodeBasicNameValuePair = new BasicNameValuePair(
						"postal_code", paramPostalCode);
				BasicNameValuePair CountryBasicNameValuePair = new BasicNameValuePair(
						"country", paramCountry);

				// Encoding POST data
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

				nameValuePairList.add(usernameBasicNameValuePair);
				nameValuePairList.add(useremailBasicNameValuePair);
				nameValuePairList.add(passwordBasicNameValuePair);
				nameValuePairList.add(titleBasicNameValuePair);
				nameValuePairList.add(firstNameBasicNameValuePair);
				nameValuePairList.add(lastNameBasicNameValuePair);
				nameValuePairList.add(pspecialtyBasicNameValuePair);
				nameValuePairList.add(professionBasicNameValuePair);
				nameValuePairList.add(findusBasicNameValuePair);
				nameValuePairList.add(postalcodeBasicNameValuePair);
				nameValuePairList.add(CountryBasicNameValuePair);

				try {

					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
							nameValuePairList);

					httpPost.setEntity(urlEncodedFormEntity);

					try {
						// Send the post request and read the response
						httpResponse = httpClient.execute(httpPost);
						// Read content
						InputStream inputStream = httpResponse.getEntity()
								.getContent();

						InputStreamReader inputStreamReader = new InputStreamReader(
								inputStream);

						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);

						StringBuilder stringBuilder = new StringBuilder();

						String bufferedStrChunk = null;

						// readLine drops line breaks, so a reply spread over several lines is
						// joined into one string with no separators.
						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk);
						}

						bufferedReader.close();
						httpClient.getConnectionManager().shutdown();
						return stringBuilder.toString();

					} catch (ClientProtocolException cpe) {
						System.out
								.println("First Exception caz of HttpResponese :"
										+ cpe);
						cpe.printStackTrace();
					} catch (IOException ioe) {
						System.out
								.println("Second Exception caz of HttpResponse :"
										+ ioe);
						ioe.printStackTrace();
					}

				} catch (UnsupportedEncodingException uee) {
					System.out
							.println("An Exception given because of UrlEncodedFormEntity argument :"
									+ uee);
					uee.printStackTrace();
				}

				return null;
			}

			/**
			 * Runs on the UI thread with the reply text, or null on failure. It trims the reply
			 * for display: start is one past the first "[", and end drops the last two characters.
			 * For "[abc]}" (length 6) start is 1, end is 4, and the message is "abc". With no "["
			 * start is 0, so only the last two characters go. When start exceeds end, the whole
			 * reply is shown; for the empty string start is 0 and end is -2.
			 */
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A failed request yields no response text
				if (result == null) {
					result = "";
				}
				Log.e("create user error", result);
				int start = result.indexOf("[") + 1;
				int end = result.length() - 2;
				String subStr = start <= end ? result.substring(start, end)
						: result;
				// The progress dialog is dismissed before the result dialog is shown, so the two
				// never stack.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Success is decided on the untrimmed reply: any occurrence of "success" counts,
				// wherever it appears.
				if (!result.equals("") && result.contains("success")) {

					navigateToLogin("Success", subStr, true);

				} else {
					navigateToLogin("Error", subStr, false);

				}
			}

		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(
				context);

		sendPostReqAsyncTask.execute(givenUsername, givenemailAdress,
				givenPassword, giventitle, givenFname, givenLname,
				givenSpeciality, givenProfession, givenFinduson,
				givenPostalCode, givenCountry);
	}

	/**
	 * Shows a result dialog with the given title and message. Its Ok button opens LoginActivity
	 * only when isSuccess is true, and this activity is not finished, so it stays on the back
	 * stack beneath the login screen.
	 */
	private void navigateToLogin(String title, String message,
			final boolean isSuccess) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				CreateUserActivity.this);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				if (isSuccess) {

					startActivity(new Intent(CreateUserActivity.this,
							LoginActivity.class));
				}
			}
		});

		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(title);
		builder.setMessage(message);
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Copies the chosen entry's text into the field for the spinner whose id matches; these fields
	 * are what onClick validates and sends.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.selectTitle:
			givenTitle = parent.getItemAtPosition(position).toString();
			break;
		case R.id.selectSpeciality:
			givenSpeciality = parent.getItemAtPosition(position).toString();
			break;
		case R.id.selectProfession:
			givenProfession = parent.getItemAtPosition(position).toString();
			break;
		case R.id.selectFindUs:
			givenFinduson = parent.getItemAtPosition(position).toString();
			break;
		case	 R.id.country:
			selectedCountry = parent.getItemAtPosition(position).toString();
			break;
		// Selections from any other adapter view are ignored.
		default:
			break;
		}

	}

	/**
	 * Left empty, so the previously stored selection, or null, is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Intercepts only the back key and asks for confirmation; Yes finishes the activity, and No
	 * just closes the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
		
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle("Confirmation");
			builder.setMessage("Do you want to exit registration?");
			AlertDialog dialog = builder.create();
			dialog.show();
			// Consume the key so the activity stays open until the user confirms
			return true;
		}
		
		// All other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
