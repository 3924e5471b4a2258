/*
 * Drives the CME list, a programme's tabs and the research reviews under Robolectric against the
 * stub service. A programme screen is opened by its "nid" extra. Only its first tab starts
 * enabled, and each continue button loads the next step and unlocks that tab, ending with a quiz
 * whose answers are checked and counted. Web content is read back from the last HTML that the
 * WebView loaded with a base URL.
 */
package com.lornelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornelin.common.mobile.tabs.CMECornerTabActivity;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.CMEActivity;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.research.ReseachActivity;
import com.lornelin.research.ResearchTopicSelectionActivity;

import org.junit.Test;

public class CmeTest extends RoboTest {

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	private static String html(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cmeListOpensAProgrammeOnlyWhenLoggedIn() {
		CMEActivity cme = start(CMEActivity.class);
		assertEquals("Stroke Care Pathways", rowText(list(cme, R.id.topicsListView), 1, R.id.title));
		assertEquals("Dr. Lee Chen", rowText(list(cme, R.id.topicsListView), 1, R.id.faculty));
		// Without a login, tapping a programme row only shows a dialog. After loggedIn(), a fresh
		// list starts the tab screen with that row's nid, "102" for the second row.
		clickRow(list(cme, R.id.topicsListView), 1);
		assertEquals("Login Required|To view this video please login", dialogText());

		loggedIn();
		cme = start(CMEActivity.class);
		clickRow(list(cme, R.id.topicsListView), 1);
		Intent next = shadowOf(cme).getNextStartedActivity();
		assertEquals(CMECornerTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("nid"));
	}

	private static CMECornerTabActivity programme(String nid) {
		// Starts the tab screen with the given programme id as the "nid" extra, as the list's tap
		// does in the first test.
		return start(CMECornerTabActivity.class, new Intent(context(), CMECornerTabActivity.class).putExtra("nid", nid));
	}

	/**
	 * Only the first enabled.length tabs are checked, and a failure names the index of the tab
	 * that differs.
	 */
	private static void unlocked(CMECornerTabActivity tabs, boolean... enabled) {
		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		for (int i = 0; i < enabled.length; i++) {
			assertEquals("tab " + i, enabled[i], widget.getChildTabViewAt(i).isEnabled());
		}
	}

	private static void next(CMECornerTabActivity tabs, int button) {
		tabs.findViewById(button).performClick();
		idle();
	}

	@Test
	public void programmeTabsUnlockInTurnUpToTheQuiz() {
		CMECornerTabActivity tabs = programme("101");
		assertTrue(html(tabs, R.id.program_overview_text).contains("Diagnosis and treatment"));
		unlocked(tabs, true, false, false, false);

		next(tabs, R.id.continuetofaculty);
		assertEquals("Dr. Ana Rivera", text(tabs, R.id.faculty_title));
		assertTrue(html(tabs, R.id.faculty_text).contains("Cardiologist"));
		unlocked(tabs, true, true, false, false);

		next(tabs, R.id.continuetopresentation);
		assertEquals("Managing Heart Failure", text(tabs, R.id.presentationText));
		VideoView video = (VideoView) tabs.findViewById(R.id.cmePresentationVideoView);
		assertEquals("http://videoportal.example/media/lecture.mp4", shadowOf(video).getVideoURIString());
		unlocked(tabs, true, true, true, false);

		// The quiz tab stays locked until the presentation step is passed; after that all four
		// tabs are enabled.
		next(tabs, R.id.continuetoquiz);
		unlocked(tabs, true, true, true, true);
		ListView questions = list(tabs, R.id.questionsListView);
		assertEquals("Which symptom is typical?", rowText(questions, 1, R.id.heading));
		// Only the first question gets an answer and the second is left blank, so its result stays
		// empty while the count dialog reports one correct.
		View first = questions.getAdapter().getView(0, null, questions);
		((RadioGroup) first.findViewById(R.id.radio_group1)).check(0);
		next(tabs, R.id.checkAnswers);
		assertEquals("Info|1 Answered Correctly", dialogText());
		assertEquals("Correct", rowText(questions, 0, R.id.result));
		assertEquals("", rowText(questions, 1, R.id.result));

		next(tabs, R.id.gotoCmeCorner);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void unknownProgrammeShowsTheServiceError() {
		// An unknown nid gives an answer without a title; the parse message is shown as the error,
		// and the screen stays open.
		CMECornerTabActivity tabs = programme("999");
		assertEquals("Error :-(|No value for title", dialogText());
		assertFalse(tabs.isFinishing());
	}

	@Test
	public void researchReviewsListAndOpen() {
		ResearchTopicSelectionActivity reviews = start(ResearchTopicSelectionActivity.class);
		assertEquals("Statins in the Elderly", rowText(list(reviews, R.id.topicsListView), 1, R.id.title));
		clickRow(list(reviews, R.id.topicsListView), 1);
		Intent next = shadowOf(reviews).getNextStartedActivity();
		assertEquals(ReseachActivity.class.getName(), next.getComponent().getClassName());

		// Starting the review with the intent the list produced carries the same extras that the
		// tap put in it.
		ReseachActivity review = start(ReseachActivity.class, next);
		assertEquals("Statins in the Elderly", text(review, R.id.research_title));
		assertTrue(html(review, R.id.researchTopic_text).contains("past the age of 75"));
		review.findViewById(R.id.login_btn).performClick();
		assertEquals(LoginActivity.class, nextStarted(review));
	}
}
