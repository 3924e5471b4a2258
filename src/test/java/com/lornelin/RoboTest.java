package com.lornelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lornelin.stubs.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs each test's AsyncTasks inline against the stand-in server, as the device would in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class RoboTest {

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StubServer.startOnce();
		// Native graphics set up their JNI constants on the JVM's first bitmap decode; made on several
		// threads at once (ImageLoader's downloads) that set-up races and aborts the JVM, so one decode
		// comes first, here on the test's own thread, before any activity starts.
		BitmapFactory.decodeFile(System.getProperty("stubs.dir") + "/media/slide1.png");
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a login as LoginActivity does after the service accepted it. */
	protected static void loggedIn() {
		context().getSharedPreferences("SNNUserPrefsFile", 0).edit().putBoolean("isAuthenticated", true)
				.putString("userUID", "1001").putString("UserName", "doctor@example.com").commit();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(context(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Leaves the screen for another one and comes back to it. */
	protected static void returnTo(Activity activity) {
		new Instrumentation().callActivityOnPause(activity);
		new Instrumentation().callActivityOnResume(activity);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickRow(ListView list, int position) {
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		idle();
	}

	/** The text that row position of the list shows in its view of that id. */
	protected static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	protected static Class<?> nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
