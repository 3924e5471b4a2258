/*
 * Drives the launcher screen once, end to end, and records what it shows instead of checking it.
 * No assertion is made, so the test fails only on an exception. It starts TopicsActivity through
 * RoboTest.start, prints each row's title as the adapter builds it, and keeps the main looper
 * idling for three seconds. It then draws the window into a bitmap and writes it as a PNG.
 */
package com.lornelin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelin.gmeded.R;
import com.lornelin.mobile.TopicsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity against the stand-in server, its list printed and drawn to target/topics.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends RoboTest {

	@Test
	public void start() throws Exception {
		TopicsActivity activity = start(TopicsActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.topicsListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Topic " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title)).getText());
		}
		// Idles every 100 ms for 3 s of wall time, so results that other threads post to the main
		// looper after start returned reach the views before the screen is drawn.
		for (long deadline = System.currentTimeMillis() + 3000; System.currentTimeMillis() < deadline; Thread.sleep(100)) {
			idle();
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/topics.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
