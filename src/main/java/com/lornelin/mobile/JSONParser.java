/*
 * Sends a POST with no body and a JSON content type to a service URL, reads the whole answer as
 * UTF-8 text and parses it as an object or an array. A body of the other JSON kind fails to parse
 * just as an empty body or a network error does; for example, an array answer passed to
 * getJSONFromUrl gives null.
 */
package com.lornelin.mobile;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a service URL and parses its body. Each method gives null when the request or the
 * parsing fails.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			return new JSONObject(getBody(url));
		} catch (Exception e) {
			Log.e("JSONParser", "error for " + url, e);
			return null;
		}
	}

	public JSONArray getJSONArrayFromUrl(String url) {
		try {
			return new JSONArray(getBody(url));
		} catch (Exception e) {
			Log.e("JSONParser", "error for " + url, e);
			return null;
		}
	}

	private String getBody(String url) throws Exception {
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-type", "application/json");
		HttpResponse response = httpclient.execute(httppost);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
