package com.nornevel.timecalculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * This class is responsible for the task preferences, such as the fractional resolution setting.  
 *
 */
public class TaskPreferenceActivity extends PreferenceActivity {


	/**
	 * Method is responsible for adding the preferences from XML onto this activity's View.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.task_preferences);
		
		//Handles clicks for ListPreferences and saves the selection made by the user.
		final ListPreference lp = (ListPreference) findPreference("fractionalinchresolutionkey");
	
		lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				//Save the selection in shared preferences
				String strValue = (String)newValue;
				// The choice is copied under "fractionSelection" into the
				// "DimensionalCalcPreferences" file, apart from the preference's own storage. Code
				// that reads it must use that file and key.
				SharedPreferences prefs = getSharedPreferences("DimensionalCalcPreferences", MODE_PRIVATE);
				SharedPreferences.Editor e = prefs.edit();
				e.putString("fractionSelection", strValue);
				e.commit();
				//Close the preference screen
				finish();
				// Returning true lets the ListPreference also store the new value itself. Calling
				// finish() closes the screen after a single pick.
				return true;
			}
		});
		
		lp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});
	}

	
		
	

}
