/*
 * Shows the media page of one sub-topic from the shared CommonCoponents.mediaMap, and can swap
 * itself to a quiz built from that map's "questions", "answers" and "correct_answers" arrays. Both
 * layouts live in this one activity. setContentView replaces the views, so every switch rebinds
 * its controls, and isInMediaPage records which layout is showing so the back button and back key
 * either return to the media page or finish. Every control registered here sends its clicks to the
 * single onClick, which sets shared static fields such as selectedTag or webUrl before starting
 * other screens. The quiz rows write each choice into the QuestionsInfo objects also kept in
 * qInfoArray, and the submit handler then counts them.
 */
package com.lornelin.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelin.common.CommonCoponents;
import com.lornelin.common.ImageLoader;
import com.lornelin.gmeded.R;
import com.lornelin.travelmode.SetTravelModeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MediaPageActivity extends Activity implements View.OnClickListener {	
	public static final String PREFS_NAME = "SNNUserPrefsFile";
	RadioGroupAdapter _radioAdapter;
	SharedPreferences userSettings;	
	private JSONArray imgURLs;	
	private ImageView backBtn;
	private ImageView webRedirect;
	private TextView mediaTitle;
	/**
	 * Index of the slide shown by the previous/next buttons; it starts at the first slide, 0.
	 */
	int count = 0;
	HashMap<String, JSONArray> slidesArrMap;
	private List<QuestionsInfo>  qInfoArray;
	private ListView questionsList;
	/**
	 * Lets the intents built inside the listener use the activity as their context.
	 */
	private Activity currContext = this;
	JSONArray topics = null;
	private ImageView playerImg;
	private ImageView pptImg;
	private ImageView quuizImg;
	/**
	 * Set once onCreate has finished; in this class it is only read by the log line in onResume.
	 */
	private boolean isOncreate;
	/**
	 * True after initMediaPage and false after showQuestions; back handling in onClick and
	 * onKeyDown branches on it.
	 */
	private boolean isInMediaPage;
	private boolean isAuthenticated;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_page);
        initMediaPage();
        isOncreate = true;
    }
	
	/**
	 * Runs from onCreate and again whenever the quiz layout is left, because setContentView drops
	 * every old view and its listeners.
	 */
	public void initMediaPage() {
		backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		webRedirect = (ImageView)findViewById(R.id.web_icon);
		webRedirect.setOnClickListener(this);
		slidesArrMap = CommonCoponents.mediaMap; //Map containing all URL Arrays
		imgURLs = slidesArrMap.get("slides");
		// An absent or empty "slides" array ends the activity. The return is needed because
		// finish() does not stop this method, and the views below would otherwise still be bound.
		if(imgURLs == null || imgURLs.length() <= 0) {
			Toast.makeText(this, "Cannot load media page, try later ", 2).show();
			finish();
			return;
		}
		int loader = R.drawable.loader;
		ImageLoader imgLoader = new ImageLoader(this, false);
		String image_url = "";
		try {
			image_url = imgURLs.getString(0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		playerImg = (ImageView)findViewById(R.id.videos_img);
		// The video and slide thumbnails both show the first slide image; the quiz icon gets no
		// loaded image.
		imgLoader.DisplayImage(image_url, loader, playerImg);
		playerImg.setOnClickListener(this);
		pptImg = (ImageView)findViewById(R.id.ppt_img);
		imgLoader.DisplayImage(image_url, loader, pptImg);
		pptImg.setOnClickListener(this);
		quuizImg = (ImageView)findViewById(R.id.quiz_img);
		quuizImg.setOnClickListener(this);
		mediaTitle = (TextView)findViewById(R.id.mediasubTopicTitle);		
		mediaTitle.setText(CommonCoponents.subTitle);
		isInMediaPage = true;
		initializeTopControls();
	}
	
	/**
	 * Resolves the top-bar icons against whichever layout is current, so it must run after
	 * setContentView. It rebinds the back button that initMediaPage already bound.
	 */
	public void initializeTopControls() {
		userSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		backBtn = (ImageView)findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		topicsLL = (ImageView)findViewById(R.id.topics_img);
		topicsLL.setOnClickListener(this);
		searchLL = (ImageView)findViewById(R.id.search_img);
		searchLL.setOnClickListener(this);
		cmeLL = (ImageView)findViewById(R.id.cme_img);
		cmeLL.setOnClickListener(this);
		travelLL = (ImageView)findViewById(R.id.travellingmode_img);
		travelLL.setOnClickListener(this);
		featuredLL = (ImageView)findViewById(R.id.featuredvideo_img);
		featuredLL.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("Resuming Inbox ", "isOncreate = " + isOncreate);
	}
	
	private ImageView topicsLL;
	private ImageView searchLL;
	private ImageView cmeLL;
	private ImageView travelLL;
	private ImageView featuredLL;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// From the quiz layout this rebuilds the media page; from the media page it closes the
		// activity.
		case R.id.btnback:
			if(!isInMediaPage) {
				setContentView(R.layout.media_page);
				initMediaPage();
			}else {
				finish();
			}
			break;
		case R.id.web_icon :
			// The page to open is handed over in a shared static field, not in the Intent, so it
			// must be set before startActivity.
			CommonCoponents.webUrl = "http://www.cme-portal.example";
			startActivity(new Intent(currContext, ContainerActivity.class));
			break;
		case R.id.topics_img:
			startActivity(new Intent(currContext, TopicsActivity.class));
			break;
		case R.id.search_img:
			CommonCoponents.screen = 1;
			startActivity(new Intent(currContext, SearchActivity.class));
			break;
		case R.id.cme_img:
			startActivity(new Intent(currContext, CMEActivity.class));
			break;
		case R.id.featuredvideo_img:
			startActivity(new Intent(currContext, FeaturedVideosActivity.class));
			break;
		case R.id.travellingmode_img:
			startActivity(new Intent(currContext, SetTravelModeActivity.class));
			break;
		case R.id.videos_img:
			// selectedTag records the chosen media kind. Video and slides each start their own
			// activity, while questions stay inside this one.
			CommonCoponents.selectedTag = "mobile_video";
			startActivity(new Intent(currContext, VideoStrmActivity.class));
			break;
		case R.id.ppt_img:
			CommonCoponents.selectedTag = "slides";
			startActivity(new Intent(currContext, AudioStrmActivity.class));
			break;
		case R.id.quiz_img:
			CommonCoponents.selectedTag = "questions";
			showQuestions();
			break;
		case R.id.prevBtn :
			// Steps back only from index 1 or more. For example, count 2 becomes 1 and slide 1 is
			// loaded, while at count 0 nothing happens.
			if(count < imgURLs.length() && count > 0) {
				count--;
				setImages(count);
			}
			break;
		case R.id.nxtBtn :
			Log.e("count = ", ""+count);
			// Advances the index while it is below the number of slides and loads the slide at the
			// new index.
			if(count < imgURLs.length() ) {
				count++;
				setImages(count);
			}
			break;
		case R.id.checkAnswers:
			if(_radioAdapter != null) {				
				// The submitted flag must be set before checkAnswers redraws the rows, so that
				// getView adds the Correct/InCorrect labels.
				_radioAdapter.setSubmitClicked(true);
				_radioAdapter.checkAnswers();
				if (qInfoArray != null) {
					// This local count shadows the slide index field.
					int count = 0;
					for (int i = 0; i < qInfoArray.size(); i++) {
						QuestionsInfo info = qInfoArray.get(i);
						// A question counts only if a choice was recorded and it matches the
						// correct answer ignoring case. Choices are stored as letters because the
						// adapter is built with isfromCmeTab false. For example, choices "b", "c"
						// and none against correct "B", "a", "c" give 1.
						if(info.getUserCheckedItem() != -1) {
							if(info.getUserAns().equalsIgnoreCase(info.getCorrectAns())) {
								count++;
							}
						}
					}
					AlertDialog alertDialog = new AlertDialog.Builder(MediaPageActivity.this)
							.create();
					alertDialog.setTitle("Info");
					alertDialog.setMessage(String.valueOf(count)+" Answered Correctly");
					alertDialog.setIcon(R.drawable.ic_launcher);
					// The OK listener is empty; pressing the button just dismisses the dialog.
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int which) {
								}
							});
					alertDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The old back, web and submit views vanish with the layout swap, so they are looked up and
	 * wired again here.
	 */
	private void showQuestions() {
		setContentView(R.layout.questionscme_view);
		isInMediaPage = false;
		backBtn = (ImageView)this.findViewById(R.id.btnback);
		backBtn.setOnClickListener(this);
		webRedirect = (ImageView)findViewById(R.id.web_icon);
		webRedirect.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.checkAnswers);
		submit.setOnClickListener(this);
		HashMap<String, JSONArray> tempArrayMap = CommonCoponents.mediaMap;
		List<QuestionsInfo> infoArr = new ArrayList<QuestionsInfo>();
		JSONArray questions = tempArrayMap.get("questions");
		JSONArray answers = tempArrayMap.get("answers");
		JSONArray corrAns = tempArrayMap.get("correct_answers");
		JSONArray tmpAansArr;
		// The arrays are read in parallel by index: question i, correct answer i, and answers i,
		// which is itself an array of option texts. A parse error is logged and the partly filled
		// entry is still added, keeping one row per question. If the answers list was never set,
		// that row shows no buttons.
		for (int i = 0; i < questions.length(); i++) {
			QuestionsInfo info = new QuestionsInfo();
			try {
				info.setqId(""+i);
				info.setQuestion(questions.get(i) + "");
				info.setCorrectAns(corrAns.get(i) + "");
				List<QuestionsInfo.Answers> ansArr = new ArrayList<QuestionsInfo.Answers>();
				tmpAansArr = answers.getJSONArray(i);
				for (int j = 0; j < tmpAansArr.length(); j++) {
					// Answers is an inner class, so it needs the owning QuestionsInfo to be
					// constructed.
					QuestionsInfo.Answers answer = info.new Answers();
					answer.setAnswer(tmpAansArr.get(j) + "");
					answer.setAnswerId(""+j);
					ansArr.add(answer);
				}
				info.setAnswers(ansArr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			infoArr.add(info);
		}
		// The same list objects go to the adapter, so choices the rows store are seen by the
		// submit count.
		qInfoArray = infoArr;
		_radioAdapter = new RadioGroupAdapter(this,R.layout.listitem, infoArr, false);
		questionsList = (ListView) findViewById(R.id.questionsListView);
		questionsList.setAdapter(_radioAdapter);
	}
	
	/**
	 * Loads the slide at pos into the pptView of the current layout, building a new loader on each
	 * call; a read error is only logged.
	 */
	private void setImages(int pos) {
		if(imgURLs != null) {
			int loader = R.drawable.loader;	
			ImageView img = (ImageView)findViewById(R.id.pptView);
			try {
				String imgurl = imgURLs.get(pos).toString();
				Log.e("imgurl = ", imgurl);
				ImageLoader imgLoader = new ImageLoader(this, true);
				imgLoader.DisplayImage(imgurl, loader, img);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isInMediaPage) {
				setContentView(R.layout.media_page);
				initMediaPage();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
