/*
 * Downloads one video on a background thread and writes it, encrypted with AES, into a hidden
 * per-user folder on external storage. The constructor reads the stored user name and cleans the
 * file name. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground streams
 * the bytes and publishes percentages, which onProgressUpdate writes into the dialog.
 * onPostExecute closes the dialog and shows a toast with the message doInBackground returned,
 * which is null on success.
 */
package com.lornelin.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

	private ProgressDialog dialog;
	private String video_url;
	private String f_name;
    SharedPreferences userSettings;
    private String remUName;
    public static final String PREFS_NAME = "SNNUserPrefsFile";
    private static final String FAILED = "Unable to download the video, try later";
	   
	public DownloadFileFromURL(Context context, String VideoUrl, String fName){
		   super();
		   userSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		   // Falls back to "gmeded" when no user name is stored, giving the folder /.gmeded/videos
		   // in that case.
		   remUName = userSettings.getString("UserName", "gmeded");
		   video_url = VideoUrl;
		   // Keeps only letters, digits, spaces and hyphens, e.g. "Heart: Part 1/2" becomes "Heart
		   // Part 12"; no extension is added.
		   f_name = fName.replaceAll("[^a-zA-Z0-9 -]", "");
		   dialog = new ProgressDialog(context);
	}
	
	@Override
	protected void onPreExecute() {
		dialog.setMessage("Downloading video ....");
		// The user cannot dismiss the dialog, so it stays until onPostExecute closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... f_url) {
		int count;
		
	    // Connect timeout 5 s and read timeout 30 s; either one expiring throws, and the task
	    // returns FAILED.
	    final int TIMEOUT_CONNECTION = 5000; // Timeout in millis.
	    final int TIMEOUT_SOCKET = 30000;
	    
		try {
			URL url2download = new URL(video_url);
			long startTime = System.currentTimeMillis();
			File root= Environment.getExternalStorageDirectory();
			// The leading dot makes a hidden folder under the storage root; mkdirs creates any
			// missing parents, and its result is not checked.
			File dir = new File(root.getAbsolutePath()+"/."+remUName+"/videos");
			if(dir.exists()==false) {
			     dir.mkdirs();
			}
			System.out.println("image download beginning: " + f_name);
			File file = new File(dir, f_name);
			
			URLConnection ucon = url2download.openConnection();
			ucon.setReadTimeout(TIMEOUT_SOCKET);
			ucon.setConnectTimeout(TIMEOUT_CONNECTION);
			InputStream is  = ucon.getInputStream();	        
			FileOutputStream fos = null;

			 
			try{
		        
		        String password="password" ;
		        byte[] keyStart = password.getBytes("UTF-8");        
		        KeyGenerator kgen = KeyGenerator.getInstance("AES");

		        // Seeded PRNG so the same key is derived every time
		        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		        sr.setSeed(keyStart);
		        kgen.init(128, sr);
		        SecretKey skey = kgen.generateKey();
		        Cipher cipher = Cipher.getInstance("AES");
		        // Encrypt mode on the input side: bytes are encrypted as they come off the
		        // network, so the file on disk holds ciphertext rather than the playable video.
		        cipher.init(Cipher.ENCRYPT_MODE,skey);

		        CipherInputStream cis = new CipherInputStream(is, cipher);
			 
				// getContentLength returns -1 when the server sends no length, and the check below
				// then skips progress updates.
				int lenghtOfFile = ucon.getContentLength();
		
				long total = 0;
				
				byte data[] = new byte[10240];
				fos = new FileOutputStream(file);
					
				while ((count = cis.read(data)) > 0) {
					
					total += count;
					// publishing the progress....
					if(lenghtOfFile > 0) {
						// e.g. 5,120 of 10,240 bytes gives 5120*100/10240 = 50; total is a long,
						// so the multiplication does not overflow for large files.
						publishProgress((int) (total * 100 / lenghtOfFile));
					}
					//write the file to the app folder
					fos.write(data, 0, count);
				}
				//close the stream and the file
				fos.flush();
		    	fos.close();
		    	cis.close();
			}
			catch(Exception e){
				e.printStackTrace();
				// nothing of a failed download stays behind, and the failure is shown
				file.delete();
				// fos is still null when the failure happened before the output file was opened.
				if (fos != null) {
					fos.close();
				}
				is.close();
				return FAILED;
			}
			
        	
			long endTime = System.currentTimeMillis();
			System.out.println("download completed in "+ ((endTime - startTime) / 1000) + " sec");

		} catch (IOException e) {
		    e.printStackTrace();
		    return FAILED;
		}

		// null tells onPostExecute that there is no error to show.
		return null;
	}

	@Override
	protected void onPostExecute(String error) {
		// dismiss the dialog after the file was downloaded, or say that it was not
		if (dialog.isShowing()) {
            dialog.dismiss();
        }
		if (error != null) {
			// Takes its context from the dialog, since the task keeps no other reference to one.
			Toast.makeText(dialog.getContext(), error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		dialog.setMessage("Downloading video .... " + values[0] + "%");
	}
}
