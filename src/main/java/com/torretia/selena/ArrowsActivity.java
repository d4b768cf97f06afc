package com.torretia.selena;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static page that only shows the arrowspage layout and holds no state.
 */
public class ArrowsActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrowspage);
	}
}
