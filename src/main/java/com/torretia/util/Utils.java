/*
 * Shared constants and static helpers: the server base URLs and the default pack's names, plus
 * recursive deletion, a size formatter and an asset bitmap loader. DEFAULT_CODE_STRING joins the
 * default shortname and code 0 with an underscore.
 */
package com.torretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class Utils {
	public static final String API_URL = "http://jigsaw.example/api/";
	public static final String DATAPACK_URL = "http://jigsaw.example/datapacks/";

	public static final String DEFAULT_SHORTNAME = "selena";
	public static final String DEFAULT_ARTIST = "Selena Gomez";
	public static final int DEFAULT_CODE = 0;
	public static final String DEFAULT_CODE_STRING = DEFAULT_SHORTNAME + "_" + DEFAULT_CODE;

	/**
	 * Deletes the directory with everything below it. Returns false if the path is missing or
	 * anything could not be deleted.
	 */
	public static boolean deleteDirectory(File path) {
		// listFiles returns null for a missing path or a plain file, and then only the final
		// delete runs. The inner deletes go unchecked; a child left behind makes the final delete
		// of path fail, which is how the failure reaches the caller.
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteDirectory(f);
				else
					f.delete();
			}
		}
		return path.delete();
	}

	/**
	 * Example: 1536 gives "1.5 KB".
	 */
	public static String readableFileSize(long size) {
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// digitGroups is the power of 1024 at or below size. For 2,000,000 the ratio is about
		// 2.09, truncated to 2, and 2,000,000 / 1,048,576 ≈ 1.907 formats as "1.9 MB". Sizes under
		// 1024 get 0 and are shown in B.
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Returns null when the asset is missing.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String path) {
		try {
			// A missing asset makes open throw IOException. decodeStream returns null for data it
			// can't decode, which the caller also gets back as null.
			InputStream is = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
