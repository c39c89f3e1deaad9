package com.nornevel.timecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * This class displays the menu structure within the time calculator page such as the about page, help page and history
 *
 */
public class MenuActivity extends Activity {



	/**
	 * Set by the subclass through setStateMachine. The history item reads it, so it must be set in
	 * onCreate before the menu can be used.
	 */
	private TimeStateMachine stateMachine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//Handle item selection
		switch (item.getItemId()) {
		case R.id.help:
			Intent Help = new Intent(MenuActivity.this, HelpActivity.class);
			startActivity(Help);
			return true;
		case R.id.about:
			Intent About = new Intent(MenuActivity.this, AboutActivity.class);
			startActivity(About);
			return true;
		case R.id.history:
			Intent i = new Intent(this, HistoryActivity.class);
			//Get our list of history results 
			ArrayList<String> strHistoryList = stateMachine.getHistory();
			if (strHistoryList.size() > 0) {
				i.putExtra("HistoryList", strHistoryList);
				// Request code 3 is the one onActivityResult treats as a history pick.
				startActivityForResult(i, 3);

			} else {
				Toast toast = Toast.makeText(MenuActivity.this,
						"There is no history.", Toast.LENGTH_SHORT);
				toast.show();
				// Returning false leaves the selection unhandled when there is no history to show.
				return false;
			}
			// After starting the history screen, the item is still passed on to the superclass
			// rather than returning true.
			return super.onOptionsItemSelected(item);
		case R.id.preferences:
			startPreferencesForResult(new Intent(this, TaskPreferenceActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void startPreferencesForResult(Intent preferences) {
		// Request code 2 is the one onActivityResult treats as the preference screen closing.
		startActivityForResult(preferences, 2);
	}




	/**
	 * Generic method to reverse the order of an arraylist
	 *
	 */
	private ArrayList<String> reverseArrayList(ArrayList<String> strHistory) {
		ArrayList<String> strArrayList = new ArrayList<String>();
		int i = strHistory.size()-1;
		while (i >= 0) {
			strArrayList.add(strHistory.get(i));
			i--;
		}
		return strArrayList;
	}
	
	public void setStateMachine(TimeStateMachine sm)
	{
		stateMachine = sm;
	}

}
