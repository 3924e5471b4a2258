/*
 * Lists the files in a per-user hidden folder on external storage. When one is tapped, it decrypts
 * that file with AES into the app's cache dir and opens the video player screen. The grid labels
 * and the files array share their indexes, so the tapped position picks the matching file. Any
 * failure while decrypting or starting the player is logged, and the grid stays on screen.
 */
package com.lornelin.travelmode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.VideoStrmActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A grid of the videos downloaded for travel. A tapped one is decrypted into the cache and played.
 */
public class VideoGridActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String PREFS_NAME = "SNNUserPrefsFile";
	private File[] videos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelmode_videos);

		SharedPreferences userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		String remUName = userSettings.getString("UserName", "gmeded");
		// The folder comes from the saved user name, or "gmeded" when none is stored; for user
		// "jane" it is the external storage root plus "/.jane/videos".
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/." + remUName + "/videos");
		videos = dir.listFiles();
		// listFiles gives null when the folder is missing or cannot be listed, so an empty array
		// gives an empty grid instead of a crash.
		if (videos == null) {
			videos = new File[0];
		}
		String[] names = new String[videos.length];
		for (int i = 0; i < videos.length; i++) {
			names[i] = videos[i].getName();
		}
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.gridlayout, R.id.grid_item_label, names));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The decrypted copy keeps the encrypted file's name, so playing the same video again
			// overwrites the earlier copy.
			File played = new File(getCacheDir(), videos[position].getName());
			decrypt(videos[position], played);
			CommonCoponents.videoUrl = played.getAbsolutePath();
			startActivity(new Intent(this, VideoStrmActivity.class));
		} catch (Exception e) {
			Log.e(VideoGridActivity.class.getSimpleName(), "cannot play " + videos[position], e);
		}
	}

	// The key is derived as DownloadFileFromURL derives it when it encrypts the download
	private void decrypt(File from, File to) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed("password".getBytes("UTF-8"));
		// Decryption restores the video only when this seeded generator yields the same 128-bit
		// key that was used at encryption.
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skey);

		CipherInputStream cis = new CipherInputStream(new FileInputStream(from), cipher);
		FileOutputStream fos = new FileOutputStream(to);
		byte[] data = new byte[10240];
		int count;
		while ((count = cis.read(data)) > 0) {
			fos.write(data, 0, count);
		}
		fos.close();
		cis.close();
	}
}
