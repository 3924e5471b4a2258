/*
 * Drives a topic's media page under Robolectric: the quiz tile, the video stream, and the slides
 * played with their audio. Each test starts logged in, on the page reached from the first video of
 * topic "1". The slide checks wait for ImageLoader, which decodes on its own threads and posts
 * each picture to the main looper.
 */
package com.lornelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.AudioStrmActivity;
import com.lornelin.mobile.MediaPageActivity;
import com.lornelin.mobile.QuestionsAdapter;
import com.lornelin.mobile.QuestionsInfo;
import com.lornelin.mobile.SubTopicsActivity;
import com.lornelin.mobile.VideoStrmActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MediaTest extends RoboTest {

	private MediaPageActivity media;

	/** Opens the media page of "Heart Failure Basics" as its topic's list does. */
	@Before
	public void openMediaPage() {
		loggedIn();
		SubTopicsActivity videos = start(SubTopicsActivity.class,
				new Intent(context(), SubTopicsActivity.class).putExtra("tid", "1"));
		clickRow((ListView) videos.findViewById(R.id.topicsListView), 0);
		// The media page is started on its own after the row tap; the title check in the first
		// test shows it picked up the tapped video.
		media = start(MediaPageActivity.class);
	}

	private static void choose(ListView questions, int row, int option) {
		View view = questions.getAdapter().getView(row, null, questions);
		((RadioGroup) view.findViewById(R.id.radio_group1)).check(option);
	}

	@Test
	public void quizMarksEachAnsweredQuestionAndBackReturnsToTheTiles() {
		assertEquals("Heart Failure Basics", ((android.widget.TextView) media.findViewById(R.id.mediasubTopicTitle)).getText());
		media.findViewById(R.id.quiz_img).performClick();
		ListView questions = (ListView) media.findViewById(R.id.questionsListView);
		assertEquals("Which drug class lowers mortality?", rowText(questions, 1, R.id.heading));
		choose(questions, 0, 0);
		choose(questions, 1, 1);

		// Row 0 is answered right and row 1 wrong, so the results read Correct and InCorrect and
		// the count is one.
		media.findViewById(R.id.checkAnswers).performClick();
		assertEquals("Info|1 Answered Correctly", dialogText());
		assertEquals("Correct", rowText(questions, 0, R.id.result));
		assertEquals("InCorrect", rowText(questions, 1, R.id.result));

		// Back on the quiz brings the tiles back within the same screen instead of finishing it.
		media.findViewById(R.id.btnback).performClick();
		assertNotNull(media.findViewById(R.id.quiz_img));
		assertFalse(media.isFinishing());
	}

	@Test
	public void questionRowsShowOnlyTheirOwnAnswers() {
		ListView parent = new ListView(context());
		// The third question's text is not JSON, so it gives a row with no answers.
		QuestionsAdapter adapter = new QuestionsAdapter(context(), Arrays.asList(
				new QuestionsInfo("{'question':'Q1','correct_answer':0,'answers':['A','B','C']}"),
				new QuestionsInfo("{'question':'Q2','correct_answer':0,'answers':['D']}"),
				new QuestionsInfo("not a question")));
		ViewGroup row = (ViewGroup) adapter.getView(0, null, parent).findViewById(R.id.questionview);
		// A row holds one view besides its radio buttons: three answers give four children, and
		// "D" sits at child 1.
		assertEquals(4, row.getChildCount());
		// Reusing the same row for a question with fewer answers removes the old buttons instead
		// of adding to them.
		adapter.getView(1, row, parent);
		assertEquals(2, row.getChildCount());
		assertEquals("D", ((RadioButton) row.getChildAt(1)).getText());
		adapter.getView(2, row, parent);
		assertEquals(1, row.getChildCount());
	}

	@Test
	public void videoStreamsBehindBuffering() {
		media.findViewById(R.id.videos_img).performClick();
		assertEquals(VideoStrmActivity.class, nextStarted(media));
		VideoStrmActivity video = start(VideoStrmActivity.class);
		VideoView view = (VideoView) video.findViewById(R.id.VideoView);
		assertEquals("http://videoportal.example/media/lecture.mp4", shadowOf(view).getVideoURIString());
		// The buffering dialog stays up until the player reports it is prepared; calling the
		// prepared listener directly closes it.
		Dialog buffering = ShadowDialog.getLatestDialog();
		assertTrue(buffering instanceof ProgressDialog && buffering.isShowing());

		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertFalse(buffering.isShowing());
	}

	/**
	 * Polls for up to 5 seconds, every 20 ms, running main-looper tasks each time, because the
	 * bitmap arrives from the loader's background thread. Pixel (2, 2) is read inside the picture,
	 * and 0 means no bitmap yet. On timeout it returns the last colour seen, so the assert shows
	 * what was on screen.
	 */
	private static int shownColour(ImageView view, int expected) throws InterruptedException {
		int colour = 0;
		for (long deadline = System.currentTimeMillis() + 5000; colour != expected && System.currentTimeMillis() < deadline; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Drawable drawable = view.getDrawable();
			colour = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(2, 2) : 0;
		}
		return colour;
	}

	/**
	 * Native graphics mode makes decoded bitmaps hold real pixels that getPixel can read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void slidesFollowTheAudioTransitions() throws Exception {
		media.findViewById(R.id.ppt_img).performClick();
		assertEquals(AudioStrmActivity.class, nextStarted(media));
		// The audio is given a 6-second duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonCoponents.audioUrl), new ShadowMediaPlayer.MediaInfo(6000, 0));
		AudioStrmActivity audio = start(AudioStrmActivity.class);
		ImageView slide = (ImageView) audio.findViewById(R.id.pptView);
		int slide1 = Color.rgb(0x15, 0x65, 0xC0), slide2 = Color.rgb(0x2E, 0x7D, 0x32), slide3 = Color.rgb(0x6A, 0x1B, 0x9A);
		assertEquals(slide1, shownColour(slide, slide1));

		audio.findViewById(R.id.btn_play).performClick();
		assertFalse(audio.findViewById(R.id.btn_play).isEnabled());
		// After 1.5 s the first slide still shows, after 2.5 s the second, and after 4.5 s the
		// third, so each change falls between those times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(slide1, shownColour(slide, slide1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(slide2, shownColour(slide, slide2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(slide3, shownColour(slide, slide3));

		// Stop re-enables play and goes back to the first slide; playing again reaches the second
		// slide after 2.5 s, as it did from the start.
		audio.findViewById(R.id.btn_stop).performClick();
		assertTrue(audio.findViewById(R.id.btn_play).isEnabled());
		assertEquals(slide1, shownColour(slide, slide1));

		audio.findViewById(R.id.btn_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(slide2, shownColour(slide, slide2));
	}
}
