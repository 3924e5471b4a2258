/*
 * Streams one audio URL with play, pause and stop controls and shows slide images timed to
 * playback. onCreate starts an AsyncTask whose onPreExecute builds the views and player on the UI
 * thread and whose doInBackground sets the data source, prepares it and records the duration.
 * While audio plays, a Handler reruns updateSeekProgress every second, which moves the seek bar
 * and advances the slide by comparing transition times with the play position. Stop, back and
 * completion reset the slide index to zero and show the first slide, and onDestroy removes pending
 * callbacks before releasing the player.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ImageLoader;
import com.lornelin.gmeded.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AudioStrmActivity extends Activity implements View.OnClickListener,
	View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

private MediaPlayer mediaPlayer;
private Button btn_play;
private Button btn_pause;
private Button btn_stop;

private SeekBar seekBar;
private TextView audioTitle;
private ImageView audioImage;

/**
 * Duration in milliseconds, set in doInBackground; it stays 0 if preparing fails.
 */
private int lengthOfAudio;
private JSONArray imgURLs;
private JSONArray transitionTime;
/**
 * Index in imgURLs of the slide on screen; transitionTime.get(count) is the time at which slide
 * count+1 appears.
 */
private int count;
HashMap<String, JSONArray> slidesArrMap;

int loader = R.drawable.loader;
private final String URL = CommonCoponents.audioUrl;
private final Handler handler = new Handler();
/**
 * Runs updateSeekProgress, which reposts this runnable only while playing, so the one-second loop
 * ends by itself on pause or stop.
 */
private final Runnable seekProgressUpdater = new Runnable() {

	public void run() {
		updateSeekProgress();
	}
};

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.audio_main);

	// init runs in the task's onPreExecute, so views and the player exist before the background
	// prepare touches mediaPlayer.
	AudioScreenInitProgressTask initLoadTask = new AudioScreenInitProgressTask(this);
	initLoadTask.execute();
}

private void init() {
	audioTitle = (TextView) findViewById(R.id.audioTitle);
	audioTitle.setText(CommonCoponents.subTitle);
	audioImage = (ImageView) findViewById(R.id.pptView);
	btn_play = (Button) findViewById(R.id.btn_play);
	btn_play.setOnClickListener(this);

	btn_pause = (Button) findViewById(R.id.btn_pause);
	btn_pause.setOnClickListener(this);
	btn_pause.setEnabled(false);

	btn_stop = (Button) findViewById(R.id.btn_stop);
	btn_stop.setOnClickListener(this);
	btn_stop.setEnabled(false);

	// setup seek bar
	seekBar = (SeekBar) findViewById(R.id.seekBar);
	seekBar.setOnTouchListener(this);

	ImageView backBtn = (ImageView) findViewById(R.id.btnback);
	backBtn.setOnClickListener(this);

	mediaPlayer = new MediaPlayer();
	mediaPlayer.setOnBufferingUpdateListener(this);
	mediaPlayer.setOnCompletionListener(this);

	slidesArrMap = CommonCoponents.mediaMap;
	imgURLs = slidesArrMap.get("slides");
	transitionTime = slidesArrMap.get("transitions");
	try {
		// Needs at least one slide; an empty array makes get(0) throw a JSONException, which is
		// only printed.
		String initialimgurl = imgURLs.get(0).toString();
		ImageLoader imgLoader = new ImageLoader(this, true);
		imgLoader.DisplayImage(initialimgurl, loader, audioImage);
	} catch (JSONException e) {
		e.printStackTrace();
	}

}

@Override
public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
	// Buffer percent goes in as is, matching the 0–100 scale that updateSeekProgress uses for the
	// main progress.
	seekBar.setSecondaryProgress(percent);
}

@Override
public void onCompletion(MediaPlayer mp) {
	btn_play.setBackgroundResource(R.drawable.play);
	btn_play.setEnabled(true);

	btn_pause.setBackgroundResource(R.drawable.pause_hover);
	btn_pause.setEnabled(false);

	btn_stop.setBackgroundResource(R.drawable.stop_hover);
	btn_stop.setEnabled(false);
	// show initial image when complete music
	count = 0;
	try {
		String initialimgurl = imgURLs.get(0).toString();
		ImageLoader imgLoader = new ImageLoader(this, true);
		imgLoader.DisplayImage(initialimgurl, loader, audioImage);
	} catch (JSONException e) {
		e.printStackTrace();
	}

}

public boolean onTouch(View v, MotionEvent event) {
	if (mediaPlayer.isPlaying()) {
		SeekBar tmpSeekBar = (SeekBar) v;
		// Divides before multiplying, e.g. 185000 ms / 100 = 1850, times progress 40 = 74000 ms.
		// Returning false lets the SeekBar still handle the touch itself.
		int playPosition = (lengthOfAudio / 100) * tmpSeekBar.getProgress();
		mediaPlayer.seekTo(playPosition);
	}

	return false;
}

public void onClick(View view) {

	switch (view.getId()) {
	case R.id.btn_play:
		playAudio();
		break;

	case R.id.btn_pause:
		pauseAudio();
		break;

	case R.id.btn_stop:
		stopAudio();
		break;

	case R.id.btnback:
		stopAudio();
		finish();
		break;
	}
	// Runs after every button, so pressing play starts the one-second update loop.
	updateSeekProgress();

}

/**
 * Updates the slide image and seek bar, repeating every second while playing.
 */
private void updateSeekProgress() {
	if (mediaPlayer.isPlaying()) {
		setImage();
		// The float cast keeps the ratio from truncating to 0, e.g. 74000 / 185000 = 0.4, giving
		// progress 40.
		seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / lengthOfAudio) * 100));
		handler.postDelayed(seekProgressUpdater, 1000);
	}
}

private void setImage() {
	// Only advances while a later slide exists, so count+1 stays a valid index on entry.
	if(count < imgURLs.length()-1){
		int currentpos = mediaPlayer.getCurrentPosition();
		boolean isImageSet=false;
		try {
			// Can pass several transitions in one call, e.g. after a seek, and stops at the first
			// that lies ahead or once an image is shown; an empty URL moves on to the next
			// transition in the same pass.
			do {
				// transition times are given as "mm:ss"
				String time = transitionTime.get(count).toString();
				String mm = time.substring(0, time.indexOf(":"));
				int mins = Integer.parseInt(mm);
				String ss = time
						.substring(time.indexOf(":") + 1);
				int secs = Integer.parseInt(ss);
				// For example "01:30" gives (60 + 30) * 1000 = 90000 ms.
				int totalTrans = (((mins * 60) + secs) * 1000);
				System.out.println("position = " + currentpos);
				System.out.println("totalTrans = " + totalTrans);
				if (totalTrans <= currentpos) {
					// increase the count counter
					count++;
					String imgurl = imgURLs.get(count).toString();
					if (imgurl != null && !imgurl.equals("")) {
						ImageLoader imgLoader = new ImageLoader(
								this, true);
						imgLoader.DisplayImage(imgurl, loader,
								audioImage);
						
						isImageSet=true;
					}
	
				}else{
					// the next transition is still ahead
					break;
				}
			} while (!isImageSet);
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

// Stop audio
private void stopAudio() {
	// paused at the start rather than stopped, since a stopped player plays again only once
	// prepared anew
	if (mediaPlayer.isPlaying()) {
		mediaPlayer.pause();
	}
	// Rewinds so the next playAudio starts from the beginning.
	mediaPlayer.seekTo(0);

	btn_play.setBackgroundResource(R.drawable.play);
	btn_play.setEnabled(true);

	btn_pause.setBackgroundResource(R.drawable.pause_hover);
	btn_pause.setEnabled(false);

	btn_stop.setBackgroundResource(R.drawable.stop_hover);
	btn_stop.setEnabled(false);

	seekBar.setProgress(0);
	// show initial image when stop music
	count = 0;
	try {
		String initialimgurl = imgURLs.get(0).toString();
		ImageLoader imgLoader = new ImageLoader(this, true);
		imgLoader.DisplayImage(initialimgurl, loader, audioImage);
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

// Pause audio
private void pauseAudio() {
	// Stop stays enabled, so a paused track can still be rewound.
	mediaPlayer.pause();

	btn_play.setBackgroundResource(R.drawable.play);
	btn_play.setEnabled(true);

	btn_pause.setBackgroundResource(R.drawable.pause_hover);
	btn_pause.setEnabled(false);

}

// Play audio
private void playAudio() {
	// Resumes from the current position, which is 0 after stopAudio.
	mediaPlayer.start();

	btn_play.setBackgroundResource(R.drawable.play_hover);
	btn_play.setEnabled(false);

	btn_pause.setBackgroundResource(R.drawable.pause);
	btn_pause.setEnabled(true);

	btn_stop.setBackgroundResource(R.drawable.stop);
	btn_stop.setEnabled(true);

}

@Override
public boolean onKeyDown(int keyCode, KeyEvent msg) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		stopAudio();
		finish();
		return true;
	}
	return super.onKeyDown(keyCode, msg);
}

@Override
protected void onDestroy() {
	// Removing the callbacks first keeps a pending update from calling into the player after it is
	// released.
	handler.removeCallbacks(seekProgressUpdater);
	mediaPlayer.release();
	super.onDestroy();
}

class AudioScreenInitProgressTask extends AsyncTask<String, Void, Boolean> {

	private ProgressDialog dialog;

	public AudioScreenInitProgressTask(Activity activity) {
		// Made non-cancelable in onPreExecute, so the screen is blocked until onPostExecute
		// dismisses it.
		dialog = new ProgressDialog(activity);
	}
	
	protected void onPreExecute() {
		dialog.setMessage("loading ....");
		dialog.setCancelable(false);
		dialog.show();
		// the views are set up on the UI thread
		init();
	}

	protected void onPostExecute(final Boolean success) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected Boolean doInBackground(final String... args) {

		try {
			// the stream is prepared once, off the UI thread
			mediaPlayer.setDataSource(URL);
			mediaPlayer.prepare();
			// Runs only if prepare succeeded; onPostExecute ignores the returned flag and only
			// closes the dialog.
			lengthOfAudio = mediaPlayer.getDuration();
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
}
