package com.nornevel.timecalculator;

import android.app.Activity;
import android.os.Bundle;

/**
 * This class shows the help page, which explains how to key values and use the calculator's keys.
 */
public class HelpActivity extends Activity {

	/**
	 * onCreate for the Help page; shows the help text.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
