package com.nornevel.timecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * This class shows the end-user licence agreement on the first start and records its acceptance.
 */
public class Eula {

	private static final String PREFERENCES_EULA = "eula";
	private static final String PREFERENCE_EULA_ACCEPTED = "eula.accepted";

	/**
	 * Shows the agreement unless it has been accepted before. Accept records the acceptance in the
	 * app's SharedPreferences; Refuse closes the activity. The dialog can't be dismissed otherwise.
	 */
	public static void show(final Activity activity) {
		final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES_EULA, Activity.MODE_PRIVATE);
		if (preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		builder.setMessage(R.string.eula_text);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.show();
	}
}
