/*
 * Runs the app the way a launcher would and prints its first screen, without asserting anything.
 * The launcher class is read from the package's launch intent, then built and set up with
 * Robolectric. The test waits for the first alert dialog, prints the view tree through print and
 * ends with the dialog's title.
 */
package com.torretia.selena;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (README): the stub server, then the launcher activity that the manifest names,
 * through its launch intent; once the update fetch is done, prints what the screen shows.
 * Run with mvn -q test -Dtest=StartApp.
 */
public class StartApp extends StubbedApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity by class name; asSubclass throws ClassCastException
		// if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("Started " + launcher.getSimpleName());
		print(screen.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle());
	}

	/**
	 * AdapterView is checked before ViewGroup, which it extends, so a grid prints its adapter
	 * count instead of its children. Buttons are TextViews and print their text. Other leaf views
	 * print nothing.
	 */
	private static void print(View view) {
		if (view instanceof AdapterView)
			System.out.println("Previews: " + ((AdapterView<?>) view).getAdapter().getCount());
		else if (view instanceof TextView)
			System.out.println("Text: " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
