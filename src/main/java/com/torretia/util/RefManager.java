/*
 * Stores and returns one string under the key "jigsaws" in the app-private preferences file named
 * "jigsaw".
 */
package com.torretia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RefManager {
	private static final String ref = "jigsaw";
	private static final String vol = "vol";
	public static String getJigsaws(Context c) {
		SharedPreferences settings = c.getSharedPreferences(ref, Context.MODE_PRIVATE);
		// Returns an empty string if nothing has been saved yet.
		String jigsaws = settings.getString("jigsaws", "");
		return jigsaws;
	}
	public static void setJigsaws(Context c, String jigsaws) {
		SharedPreferences settings = c.getSharedPreferences(ref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("jigsaws", jigsaws);
		// commit writes synchronously, so the value is saved before this method returns.
		editor.commit();
	}
}
