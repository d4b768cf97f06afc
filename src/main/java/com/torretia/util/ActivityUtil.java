/*
 * Holds a helper that asks the platform to hide an activity's title bar.
 */
package com.torretia.util;

import android.app.Activity;
import android.view.Window;

public class ActivityUtil {
	/**
	 * Must be called before setContentView.
	 */
	public static void noTitleBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
