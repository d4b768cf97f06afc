/*
 * Activity that only shows the optionspage layout, with no behaviour of its own.
 */
package com.torretia.selena;

import android.app.Activity;
import android.os.Bundle;

public class OptionsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionspage);
	}
}
