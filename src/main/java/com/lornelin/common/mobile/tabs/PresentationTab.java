/*
 * Builds the presentation tab. The fragment creates a layout, tags it PRESENTATION and registers
 * it with the hosting CMECornerTabActivity, which later pushes data to it through update. When
 * update gets presentation data, it sets the title and starts a StreamVideo task. That task shows
 * a buffering dialog, gives the VideoView a media controller and the URI, and starts playback once
 * the player is prepared. On a playback error the dialog is dismissed and the user is offered a
 * store page for another player; the quiz button hands navigation back to the activity.
 */
package com.lornelin.common.mobile.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornelin.common.mobile.Entities.CMECornerTabsData;
import com.lornelin.common.mobile.Entities.CMECornerType;
import com.lornelin.common.mobile.Entities.MyListener;
import com.lornelin.common.mobile.Entities.PresentationData;
import com.lornelin.gmeded.R;

public class PresentationTab extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// The cast requires a CMECornerTabActivity host; any other activity throws
			// ClassCastException here. Registering the layout is what lets the activity call
			// update on it later.
			CMECornerTabActivity activity = (CMECornerTabActivity)getActivity();
			PresentationLayout layout = new PresentationLayout(activity);
			layout.setCMECornerType(CMECornerType.PRESENTATION);
			activity.registerListener(layout);
			return layout;
	}


	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	
	private class PresentationLayout extends RelativeLayout implements MyListener,View.OnClickListener{
		
		private CMECornerType _type;
		private CMECornerTabActivity _activity;
		private VideoView _videoView;
		private Button _gotoQuiz;
		private TextView _title;
		
		public PresentationLayout(CMECornerTabActivity context) {
			super(context);
			_activity = context;
			init();
		}
		private void init(){
			LayoutInflater inflater = (
	                   LayoutInflater) _activity.getSystemService(
	                      Context.LAYOUT_INFLATER_SERVICE);
		    inflater.inflate(R.layout.cme_presentation, this);
		    _videoView = (VideoView) findViewById(R.id.cmePresentationVideoView);
		    _title = (TextView) findViewById(R.id.presentationText);
		    _gotoQuiz = (Button) findViewById(R.id.continuetoquiz);
		    _gotoQuiz.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
		 switch(v.getId()){
		 case R.id.continuetoquiz :
			 // Enabling and switching tabs is left to the activity, which receives index 3 and the
			 // QUIZ type.
			 _activity.setTabEnabledandNavigate(3, CMECornerType.QUIZ);
			 break;
		 }
		}

		/**
		 * Acts only on the PRESENTATION type with non-null tab data and non-null PresentationData;
		 * anything else leaves the view unchanged. An argument that is not a CMECornerTabsData
		 * fails the cast.
		 */
		@Override
		public void update(CMECornerType type, Object data) {
			 CMECornerTabsData cmeData = (CMECornerTabsData)data;
			   if(cmeData != null){
				   switch(type){
				   case PRESENTATION :
					   PresentationData pData = cmeData.getPresentationData();
					   if(pData != null){
						   String presentation = null;
						   String title = null;
						   if(pData.getPresentation() != null){
							   presentation = pData.getPresentation();
						   }
						   // A missing URL skips streaming, so no buffering dialog appears; each
						   // non-null call starts a new task.
						   if(presentation != null){
							   new StreamVideo().execute(presentation);
						   }
						   if(pData.getTitle()!= null){
							   title = pData.getTitle();
						   }else{
							   title = "";
						   }
						   if(title != null){
							   _title.setText(title);
						   }
						   String errorMsg = pData.error();
						   if(errorMsg != null){
					    	   _activity.showErrorAlert(errorMsg);
					   }
					   }
					   
					   break;
				   }
			   }
		}

		@Override
		public void setCMECornerType(CMECornerType type) {
			_type = type;
		}

		@Override
		public CMECornerType getCMECornerType() {
			return _type;
		}
			
		/**
		 * onPreExecute shows the dialog on the UI thread and doInBackground only passes the URL
		 * through. onPostExecute, also on the UI thread, configures the VideoView.
		 */
		private class StreamVideo extends  AsyncTask<String, Void, String> implements OnErrorListener {
			
			 private ProgressDialog pDialog;
			
			 @Override
					protected void onPreExecute() {
					    super.onPreExecute();
					    // Set before the dialog shows, so an error reported in the meantime
					    // dismisses it; onPostExecute later replaces this listener.
					    _videoView.setOnErrorListener(this);
					    pDialog = new ProgressDialog(_activity);
					    pDialog.setTitle("Video Streaming");
					    pDialog.setCancelable(false);
					    pDialog.setMessage("Buffering...");
					    pDialog.setIndeterminate(false);
					    pDialog.show();
			 
					}

				@Override
				protected String doInBackground(String... params) {
					return params[0];
				}

				@Override
				protected void onPostExecute(String videoUrl) {
			 
					try {
						MediaController mediacontroller = new MediaController(
								_activity);
						mediacontroller.setAnchorView(_videoView);
			 
						Uri video = Uri.parse(videoUrl);
						_videoView.setMediaController(mediacontroller);
						_videoView.setVideoURI(video);
			 
						_videoView.requestFocus();
						// Playback starts only once the player is prepared, which is also when the
						// buffering dialog is closed.
						_videoView.setOnPreparedListener(new OnPreparedListener() {
							// Close the progress bar and play the video
							public void onPrepared(MediaPlayer mp) {
								pDialog.dismiss();
								_videoView.start();
							}
						});
						
						// On an error this dismisses the dialog and offers a store page for
						// another player; Cancel does nothing.
						_videoView.setOnErrorListener(new OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								pDialog.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
								builder.setMessage("Use Mx Player")
								       .setPositiveButton("Install Mx Player", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								               	Uri marketUri = Uri.parse("market://details?id=com.mxtech.videoplayer.ad");
								            	Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
								            	// This is the fragment's startActivity; it throws
								            	// ActivityNotFoundException if no app handles the
								            	// market: scheme.
								            	startActivity(marketIntent);
								           }
								       })
								       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								               
								           }
								       });
								builder.show();
								// Returning false reports the error as not handled by this
								// listener.
								return false;
							}
				        });
					} catch (Exception e) {
						// The dialog is not cancelable, so any setup exception must dismiss it
						// here or it would stay on screen.
						pDialog.dismiss();
						Log.e("Error", e.getMessage());
						e.printStackTrace();
					}
				}
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pDialog.dismiss();
					return false;
				}
		  }
		}
}
