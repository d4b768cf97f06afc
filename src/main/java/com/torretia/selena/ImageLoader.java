/*
 * Fetches images by URL and puts each on its ImageView, keeping decoded bitmaps in a map keyed by
 * URL. A cached URL is set at once on the caller's thread. Otherwise an AsyncTask downloads and
 * decodes in the background, then stores and shows the bitmap on the main thread. Failed loads are
 * not stored, so the same URL is tried again the next time it is displayed.
 */
package com.torretia.selena;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.torretia.util.HttpDownloader;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads images off the main thread and sets them on their views on the main thread. Loaded
 * images are kept by URL, so rows that are drawn again don't fetch them again.
 */
public class ImageLoader {
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
	}

	/**
	 * Two calls for the same URL before the first load finishes both download it, and the later
	 * result replaces the earlier one in the map.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		if (cache.containsKey(url)) {
			imageView.setImageBitmap(cache.get(url));
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				InputStream in = new HttpDownloader().getInputStreamFromURL(url);
				return in == null ? null : BitmapFactory.decodeStream(in);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					cache.put(url, bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
