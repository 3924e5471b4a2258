package com.lornelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelin.common.CommonCoponents;
import com.lornelin.gmeded.R;
import com.lornelin.mobile.SubTopicsActivity;
import com.lornelin.mobile.VideoStrmActivity;
import com.lornelin.travelmode.SetTravelModeActivity;
import com.lornelin.travelmode.TravelModeActivity;
import com.lornelin.travelmode.VideoGridActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TravelTest extends RoboTest {

	private File videos;

	@Before
	public void login() {
		loggedIn();
		// a uid of its own, so that no other test's travel dates are stored for it
		context().getSharedPreferences("SNNUserPrefsFile", 0).edit().putString("userUID", "t" + System.nanoTime()).commit();
		// The folder under external storage is named after the UserName that loggedIn stores, so
		// downloads of that user land here.
		videos = new File(Environment.getExternalStorageDirectory(), ".doctor@example.com/videos");
	}

	/**
	 * Opens the date dialog of one field, moves it daysFromToday from the current day and confirms
	 * it. For example, -1 gives yesterday. Calendar months start at 0, as
	 * DatePickerDialog.updateDate expects, so they pass through unchanged.
	 */
	private static void pick(SetTravelModeActivity screen, int field, int daysFromToday) {
		screen.findViewById(field).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String text(SetTravelModeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void travelDatesAreCheckedStoredAndRestored() {
		SetTravelModeActivity screen = start(SetTravelModeActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.daysLeftLL).getVisibility());
		pick(screen, R.id.startDateEntry, -1);
		assertEquals("Past Date|Date selected is in past.", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pick(screen, R.id.startDateEntry, 0);
		pick(screen, R.id.endDateEntry, 0);
		// The past-date alert was dismissed above, so the latest alert still showing would mean
		// one of the two picks for today raised a new one.
		assertFalse("today is no past date", ShadowAlertDialog.getLatestAlertDialog().isShowing());
		pick(screen, R.id.startDateEntry, 2);
		pick(screen, R.id.endDateEntry, 1);
		assertEquals("Wrong Date|End date should be greater than Start date.", dialogText());
		pick(screen, R.id.endDateEntry, 4);

		screen.findViewById(R.id.submitDates).performClick();
		idle();
		// Start is today+2 and end today+4, yet "4" is expected: the count is taken from today to
		// the end date, not from start to end.
		assertEquals("4", text(screen, R.id.daysLeft));
		assertEquals(View.GONE, screen.findViewById(R.id.submitDates).getVisibility());
		screen.findViewById(R.id.downloadVideos).performClick();
		assertEquals(TravelModeActivity.class, nextStarted(screen));

		// only the service still knows the dates
		context().getSharedPreferences("SNNUserPrefsFile", 0).edit().remove("endDateSet2").commit();
		context().getSharedPreferences("TravelPrefsFile", 0).edit().clear().commit();
		screen = start(SetTravelModeActivity.class);
		assertEquals("4", text(screen, R.id.daysLeft));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.daysLeftLL).getVisibility());
	}

	@Test
	public void expiredTravelModeDeletesTheDownloads() throws Exception {
		// The file gives the folder content, so the later exists() check proves the whole folder
		// was removed and not just emptied.
		assertTrue(videos.mkdirs() && new File(videos, "old").createNewFile());
		// An end date long past, keyed by the user name, makes the screen treat travel mode as
		// expired as soon as it starts.
		context().getSharedPreferences("TravelPrefsFile", 0).edit().putString("doctor@example.com", "01/01/2020").commit();
		SetTravelModeActivity screen = start(SetTravelModeActivity.class);
		assertFalse(videos.exists());
		screen.findViewById(R.id.myVideos).performClick();
		assertEquals("Expired|Your travelmode duration expired", dialogText());
	}

	/** The download list, which lists the videos of the topic opened last. */
	private static ListView travelList(String tid) {
		// The first screen is discarded: opening it only makes this topic the last one opened,
		// which the travel list then shows.
		start(SubTopicsActivity.class, new Intent(context(), SubTopicsActivity.class).putExtra("tid", tid));
		return (ListView) start(TravelModeActivity.class).findViewById(R.id.topicsListView);
	}

	private static void download(ListView list, int position) {
		list.getAdapter().getView(position, null, list).findViewById(R.id.downloadvideo).performClick();
		idle();
	}

	@Test
	public void downloadedVideoIsStoredEncryptedAndPlaysDecrypted() throws Exception {
		ListView list = travelList("1");
		assertEquals("Atrial Fibrillation Update", rowText(list, 1, R.id.subTopics));
		download(list, 0);
		byte[] original = Files.readAllBytes(new File(System.getProperty("stubs.dir"), "media/lecture.mp4").toPath());
		File saved = new File(videos, "Heart Failure Basics");
		// The stored copy may be longer than the source, as cipher padding can add bytes, but
		// never shorter.
		assertTrue(saved.length() >= original.length);
		// ISO-8859-1 maps each byte to one char, so this searches the raw bytes for "ftyp", an MP4
		// box type that a plain MP4 file carries near its start.
		assertFalse(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").contains("ftyp"));

		VideoGridActivity grid = start(VideoGridActivity.class);
		GridView gridView = (GridView) grid.findViewById(R.id.gridView1);
		assertEquals("Heart Failure Basics", gridView.getAdapter().getItem(0));
		gridView.performItemClick(null, 0, 0);
		assertEquals(VideoStrmActivity.class, nextStarted(grid));
		// The player is given a file path whose bytes must equal the source exactly, so the stored
		// copy was decrypted before playback.
		assertArrayEquals(original, Files.readAllBytes(new File(CommonCoponents.videoUrl).toPath()));
	}

	@Test
	public void failedDownloadSaysSoAndLeavesNoFile() {
		ListView list = travelList("2");
		assertEquals("Migraine Overview", rowText(list, 1, R.id.subTopics));
		download(list, 1);
		assertEquals("Unable to download the video, try later", ShadowToast.getTextOfLatestToast());
		// The file would be named after the row's title, so no partial download may remain under
		// that name.
		assertFalse(new File(videos, "Migraine Overview").exists());
	}
}
