/*
 * Checks the video listings and how their row clicks hand over to other screens. The listings are
 * topics, a topic's videos, search and featured. Rows open only when logged in; before that a
 * login dialog or a LoginActivity start is expected. The data for the next screen is read back
 * from CommonCoponents' static fields after a click.
 */
package com.lornelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.FeaturedVideosActivity;
import com.lornelin.mobile.LoginActivity;
import com.lornelin.mobile.MediaPageActivity;
import com.lornelin.mobile.SearchActivity;
import com.lornelin.mobile.SubTopicsActivity;
import com.lornelin.mobile.TopicsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VideosTest extends RoboTest {

	private static ListView list(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.topicsListView);
	}

	@Test
	public void topicsListAndOpenOnlyWhenLoggedIn() {
		// No login is stored yet, so opening a row must show the login dialog instead of a new
		// screen.
		TopicsActivity topics = start(TopicsActivity.class);
		assertEquals(2, list(topics).getAdapter().getCount());
		assertEquals("Neurology", rowText(list(topics), 1, R.id.title));
		clickRow(list(topics), 0);
		assertEquals("Login Require|To view this video please login", dialogText());

		loggedIn();
		topics = start(TopicsActivity.class);
		clickRow(list(topics), 1);
		Intent next = shadowOf(topics).getNextStartedActivity();
		assertEquals(SubTopicsActivity.class.getName(), next.getComponent().getClassName());
		// The topic's id and title travel to SubTopicsActivity as intent extras.
		assertEquals("2", next.getStringExtra("tid"));
		assertEquals("Neurology", next.getStringExtra("title"));
	}

	@Test
	public void noNetworkSaysSoInsteadOfFetching() {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TopicsActivity topics = start(TopicsActivity.class);
		assertEquals("No Network!| Check your Network connection", dialogText());
		// No adapter at all means no list was built, so nothing was fetched.
		assertNull(list(topics).getAdapter());
	}

	private static SubTopicsActivity topicVideos(String tid) {
		return start(SubTopicsActivity.class, new Intent(context(), SubTopicsActivity.class).putExtra("tid", tid).putExtra("title", "T"));
	}

	@Test
	public void topicVideosOpenTheMediaPageWhenComplete() {
		SubTopicsActivity videos = topicVideos("2");
		assertEquals("Stroke Prevention", rowText(list(videos), 0, R.id.subTopics));
		clickRow(list(videos), 0);
		assertEquals("Login Required|To view this video please login", dialogText());
		videos.findViewById(R.id.login_btn).performClick();
		assertEquals(LoginActivity.class, nextStarted(videos));

		loggedIn();
		// Pause and resume make the screen read the login stored just before, as it would on
		// coming back from LoginActivity.
		returnTo(videos);
		clickRow(list(videos), 1);
		assertEquals("Unable load next page, try later", ShadowToast.getTextOfLatestToast());
		// The login intent was already taken from the queue at the check above, so null here means
		// the failed row started nothing.
		assertNull(nextStarted(videos));
		clickRow(list(videos), 0);
		assertEquals(MediaPageActivity.class, nextStarted(videos));
		assertEquals("Stroke Prevention", CommonCoponents.subTitle);
		// The media page data is handed over through static fields, which must now hold this
		// video's title and slides.
		assertTrue(CommonCoponents.mediaMap.get("slides").toString().contains("slide3.png"));
	}

	private static SearchActivity search(String words) {
		return search(start(SearchActivity.class), words);
	}

	private static SearchActivity search(SearchActivity search, String words) {
		((EditText) search.findViewById(R.id.searchInput)).setText(words);
		search.findViewById(R.id.searchimgInput).performClick();
		idle();
		return search;
	}

	@Test
	public void searchListsMatchesOrSaysNoResults() {
		loggedIn();
		// Spaces around the words and mixed case must still find exactly the one matching video.
		SearchActivity search = search(" heart FAILURE ");
		assertEquals(1, list(search).getAdapter().getCount());
		assertEquals("Heart Failure Basics", rowText(list(search), 0, R.id.subTopics));
		clickRow(list(search), 0);
		assertEquals(MediaPageActivity.class, nextStarted(search));

		search(search, " nothing like this ");
		assertEquals("No Results found|", dialogText());
		// The count is taken from the ListView, which is 0 both when the adapter is emptied and
		// when it is removed.
		assertEquals(0, list(search).getCount());
	}

	@Test
	public void searchPairsItsRowsWithTheirOwnSlides() {
		// Opening topic 1 first fills the shared video list, so the search must replace it with
		// only its own result and that result's slides.
		topicVideos("1");
		search("stroke");
		assertEquals(1, CommonCoponents.mapArrList.size());
		assertTrue(CommonCoponents.mapArrList.get(0).get("slides").toString().contains("slide3.png"));
	}

	@Test
	public void featuredVideosOpenTheMediaPage() {
		FeaturedVideosActivity featured = start(FeaturedVideosActivity.class);
		featured.findViewById(R.id.login_btn).performClick();
		assertEquals(LoginActivity.class, nextStarted(featured));
		loggedIn();
		returnTo(featured);
		// After coming back logged in, the bottom logout control is shown.
		assertEquals(View.VISIBLE, featured.findViewById(R.id.bootomLogout).getVisibility());
		assertEquals(2, list(featured).getAdapter().getCount());
		assertEquals("Stroke Prevention", rowText(list(featured), 1, R.id.subTopics));
		clickRow(list(featured), 1);
		assertEquals(MediaPageActivity.class, nextStarted(featured));
		assertEquals("Stroke Prevention", CommonCoponents.subTitle);
	}
}
