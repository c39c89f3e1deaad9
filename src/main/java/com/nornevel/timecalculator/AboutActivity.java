package com.nornevel.timecalculator;

import android.app.Activity;
import android.os.Bundle;

/**
 * This class shows the about page, which names the app and its version.
 */
public class AboutActivity extends Activity {

	/**
	 * onCreate for the About page; shows the about text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
