package com.torretia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RefManager {
	private static final String ref = "jigsaw";
	private static final String vol = "vol";
	public static String getJigsaws(Context c) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = c.getSharedPreferences(ref, 0);
		// Returns an empty string when nothing has been stored yet.
		String jigsaws = settings.getString("jigsaws", "");
		return jigsaws;
	}
	public static void setScore(Context c, String packid) {
		SharedPreferences settings = c.getSharedPreferences(ref, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Replaces the whole stored value rather than adding to it.
		editor.putString("jigsaws", packid);
		editor.commit();
	}
}
