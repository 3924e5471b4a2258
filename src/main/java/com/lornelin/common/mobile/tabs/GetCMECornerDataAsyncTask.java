/*
 * Fetches the data for one CME corner tab in the background and stores the parsed result in a
 * shared CMECornerTabsData. onPreExecute shows a progress dialog; doInBackground posts to a web
 * service only when the slot for the requested type is still null, then hands the response text to
 * the matching parser. onPostExecute closes the dialog and calls the activity's notifyforUpdate.
 * Because the data object is shared, a type that is already loaded causes no request.
 */
package com.lornelin.common.mobile.tabs;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.FacultyData;
import com.lornelin.common.mobile.Entities.PresentationData;
import com.lornelin.common.mobile.Entities.ProgramOverViewData;
import com.lornelin.common.mobile.Entities.QuizData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

class GetCMECornerDataAsyncTask extends AsyncTask<Void, Void, Void>
{
	private CMECornerType _type;
	private CMECornerTabActivity _activity;
	private CMECornerTabsData _cmeCornerTabsData;
	private ProgressDialog _dialog;

	/**
	 * The dialog is built here against the activity; the task holds the activity and the shared
	 * data until it finishes.
	 */
	public GetCMECornerDataAsyncTask(CMECornerTabActivity activity, CMECornerTabsData cmeCornerTabsData, CMECornerType type)
	{
		_type = type;
		_activity = activity;
		_cmeCornerTabsData = cmeCornerTabsData;
		_dialog = new ProgressDialog(_activity);
	}

	@Override
	protected void onPreExecute()
	{
		_dialog.setMessage("Please Wait...");
		_dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		String result;
		try
		{
			// Each case is skipped when its slot is already filled; for example, FACULTY with
			// facultyData already set makes no request, but onPostExecute still runs and notifies
			// the activity.
			switch (_type)
			{
			case PROGRAM_OVERVIEW:
				if (_cmeCornerTabsData.getPdata() == null)
				{
					result = getDataFromWebService();
					parseProgramOverView(result);
				}
				break;
			case FACULTY:
				if (_cmeCornerTabsData.getFacultyData() == null)
				{
					result = getDataFromWebService();
					parseFaculty(result);
				}
				break;
			case PRESENTATION:
				if (_cmeCornerTabsData.getPresentationData() == null)
				{
					result = getDataFromWebService();
					parsePresentation(result);
				}
				break;
			case QUIZ:
				if (_cmeCornerTabsData.getQdata() == null)
				{
					result = getDataFromWebService();
					parseQuiz(result);
				}
				break;
			case FEEDBACK:
				if (_cmeCornerTabsData.getFeedBackData() == null)
				{
					result = getDataFromWebService();
					parseFeedBack(result);
				}
				break;
			case CERTIFICATE:
				if (_cmeCornerTabsData.getCertificateData() == null)
				{
					result = getDataFromWebService();
					parseCertificate(result);
				}
				break;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	private String getDataFromWebService()
	{
		String result = null;
		try
		{
			DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
			// The request URL is the type's toString(), a slash, then the nid; for example, a type
			// string "X" with nid "42" gives "X/42".
			HttpPost httppost = new HttpPost(_type.toString() + "/" + _cmeCornerTabsData.getNid());
			Log.i("From asyncdata " + _cmeCornerTabsData.getNid(), _cmeCornerTabsData.getNid());
			httppost.setHeader("Content-type", "application/json");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			// The body is decoded as UTF-8 with an 8-character buffer, and each line gets "\n"
			// appended, so the result always ends in a newline and line endings become "\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			// If any step above throws, result stays null and that null is what the parser
			// receives.
			result = sb.toString();
			reader.close();
			// Releases the client's connections; an earlier exception skips this call.
			httpclient.getConnectionManager().shutdown();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	private void parseQuiz(String result)
	{
		// Each parser builds its entity from the raw response text and stores it in the shared
		// object, so the next task for the same type skips the request.
		QuizData qData = new QuizData(result);
		_cmeCornerTabsData.setQdata(qData);

	}

	private void parseFeedBack(String result)
	{
	}

	private void parsePresentation(String result)
	{
		PresentationData pData = new PresentationData(result);
		_cmeCornerTabsData.setPresentationData(pData);

	}

	private void parseFaculty(String result)
	{
		FacultyData data = new FacultyData(result);
		_cmeCornerTabsData.setFacultyData(data);

	}

	private void parseProgramOverView(String result)
	{
		ProgramOverViewData data = new ProgramOverViewData(result);
		_cmeCornerTabsData.setPdata(data);
	}

	private void parseCertificate(String result)
	{
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		// The dialog is dismissed only while it is showing, which avoids dismissing a dialog that
		// is already closed.
		if (_dialog != null && _dialog.isShowing())
			_dialog.dismiss();
		// Runs on the UI thread after the parsed data has been stored.
		_activity.notifyforUpdate();
	}
}
