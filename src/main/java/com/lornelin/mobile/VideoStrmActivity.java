/*
 * Plays a remote video from the shared CommonCoponents.videoUrl value in a VideoView with playback
 * controls. onCreate loads the layout, wires the back button and starts StreamVideo. Its
 * onPreExecute shows a non-cancelable buffering dialog, and onPostExecute, back on the UI thread,
 * attaches the controller and URI and registers two listeners. The prepared listener closes the
 * dialog and starts playback. The error listener closes it and offers to open a store page for
 * another player, finishing the activity on either choice. pDialog is shared by the task, both
 * listeners and onDestroy.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;

public class VideoStrmActivity  extends Activity implements
View.OnClickListener{
	
VideoView videoview;
private ProgressDialog pDialog;

/**
 * Read once when the activity object is constructed, so CommonCoponents.videoUrl must be set
 * before this activity starts; a later change does not reach a running instance.
 */
private String VideoURL = CommonCoponents.videoUrl;

/** Called when the activity is first created. */
@Override
public void onCreate(Bundle savedInstanceState) {
	
	
	super.onCreate(savedInstanceState);
	setContentView(R.layout.video_media);
	videoview = (VideoView) findViewById(R.id.VideoView);
	
	ImageView backBtn = (ImageView)findViewById(R.id.btnback);
	backBtn.setOnClickListener(this);
	
	// doInBackground returns at once, so in practice the task shows the dialog and then runs the
	// player setup on the UI thread.
	new StreamVideo().execute();
	
}

private class StreamVideo extends AsyncTask<Void, Void, Void> {
	
	
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(VideoStrmActivity.this);
	        // Set progressdialog title
	        pDialog.setCancelable(false);
	        pDialog.setTitle("Video Streaming");
	        // Set progressdialog message
	        pDialog.setMessage("Buffering...");
	        pDialog.setIndeterminate(false);
	        // Show progressdialog
	        pDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void args) {
	       
	        try {
	            // Create media controller
	            MediaController mediacontroller = new MediaController(
	                    VideoStrmActivity.this);
	            // Anchoring to the VideoView places the playback controls over the video area.
	            mediacontroller.setAnchorView(videoview);
	            // Get the URL from String VideoURL
	            Uri video = Uri.parse(VideoURL);
	            videoview.setMediaController(mediacontroller);
	            videoview.setVideoURI(video);
	            videoview.requestFocus();
	            // Playback starts only after the player reports it is prepared, and that same
	            // callback is what closes the buffering dialog.
	            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                
	                @Override
	                public void onPrepared(MediaPlayer mp) {
	                    // Close the progress bar and play the video
	                    pDialog.dismiss();
	                    videoview.start();
	                }
	            });
	            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// The dialog is non-cancelable, so it has to be closed here or it would
						// stay under the alert.
						pDialog.dismiss();
		        		AlertDialog.Builder builder = new AlertDialog.Builder(VideoStrmActivity.this);
		        		builder.setMessage("Use Mx Player")
		        			   .setPositiveButton("Install Mx Player", new DialogInterface.OnClickListener() {
		        				   @Override
		        				   public void onClick(DialogInterface dialog, int id) {
		        					   		// ACTION_VIEW on a market: URI is handled by an
		        					   		// installed app store; the activity then finishes, so
		        					   		// returning does not land on the failed video.
		        					   		Uri marketUri = Uri.parse("market://details?id=com.mxtech.videoplayer.ad");
		        					   		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		        					   		startActivity(marketIntent);
		        					   		finish();
		        				   }
		        			   })
		        			   .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        				   @Override
		        				   public void onClick(DialogInterface dialog, int id) {
		        						finish();
		        				   }
		        			   });
		        		
		        		builder.show();
						// Returning false leaves the error unhandled, so VideoView goes on with
						// its default error handling as well.
						return false;
					}
				});
	        } catch (Exception e) {
	        	// Any exception during setup closes the dialog, since it cannot be dismissed by
	        	// the user.
	        	pDialog.dismiss();
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }

	        
	    }
	}


@Override
protected void onDestroy() {
	// The dialog can still be up if the screen is closed while buffering; dismissing it here keeps
	// its window from outliving the activity.
	if (pDialog != null && pDialog.isShowing()) {
		pDialog.dismiss();
	}
	super.onDestroy();
}

@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.btnback:
		finish();
		break;
	}
		
}


}
