package com.lornelin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the loader image at once, then the picture of the URL from the memory cache, the file
 * cache in the app's cache dir, or a download on a background thread. Full-size loaders keep the
 * picture as it is (large slides); the others scale it down to thumbnail size.
 */
public class ImageLoader {

	private static final int THUMBNAIL_SIZE = 100;
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	// The URL each ImageView waits for; a later DisplayImage on the same view replaces it
	private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	private final File cacheDir;
	private final boolean fullSize;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, boolean fullSize) {
		this.cacheDir = context.getCacheDir();
		this.fullSize = fullSize;
	}

	public void DisplayImage(final String url, int loader, final ImageView imageView) {
		imageView.setImageResource(loader);
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(cacheKey(url));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				loadImage(url, imageView);
			}
		});
	}

	private String cacheKey(String url) {
		return (fullSize ? "full:" : "thumb:") + url;
	}

	private void loadImage(final String url, final ImageView imageView) {
		if (!url.equals(imageViews.get(imageView))) {
			return;
		}
		final Bitmap bitmap = decodeFile(getFile(url));
		if (bitmap == null) {
			return;
		}
		memoryCache.put(cacheKey(url), bitmap);
		handler.post(new Runnable() {
			public void run() {
				if (url.equals(imageViews.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	// The file cache keeps the downloaded bytes; a failed download leaves no file behind
	private File getFile(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (file.exists()) {
			return file;
		}
		File part = new File(cacheDir, file.getName() + ".part");
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			part.renameTo(file);
		} catch (Exception e) {
			Log.e(ImageLoader.class.getSimpleName(), "cannot load " + url, e);
			part.delete();
		}
		return file;
	}

	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (!fullSize) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), bounds);
			int scale = 1;
			while (bounds.outWidth / scale / 2 >= THUMBNAIL_SIZE && bounds.outHeight / scale / 2 >= THUMBNAIL_SIZE) {
				scale *= 2;
			}
			options.inSampleSize = scale;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
