package com.nornevel.timecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * This class is responsible for displaying the History such that the user can acknowledge and use the calculations they have previously performed.
 *
 */
public class HistoryActivity extends Activity {

	
	/**
	 * onCreate for the History page; fills the list with the history entries and returns the result of the one picked
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
	
	
		ListView lv = findViewById(R.id.historylistview);
		//Get our list of history results
		Intent i = getIntent();
		// Requires the "HistoryList" extra. If the activity is started without extras, this
		// throws.
		ArrayList<String> strArrayList = i.getExtras().getStringArrayList("HistoryList");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				   this, R.layout.listitem, strArrayList);
		lv.setAdapter(adapter);
		
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			 {
			     String result = ((TextView) view).getText().toString();
			     // An empty row is passed back unchanged, and the caller ignores an empty value.
			     if (result.length()>0)
			     {
			    	 //Get the result after the =
			    	 int indexOfEqual = result.indexOf("=");
			    	 // Rows are read as "expression = result" with one space after the '='. For "1
			    	 // + 2 = 3" this returns "3".
			    	 result = result.substring((indexOfEqual+2), result.length());
			     }
			 
			     Bundle bundle = new Bundle();
			     // This key must match the one read for request code 3 in
			     // TimeCalculatorActivity.onActivityResult.
			     bundle.putString("historyvalue", result);
			     Intent intent = new Intent();
			     intent.putExtras(bundle);
			     setResult(Activity.RESULT_OK,intent);
			     finish();
			 }
		};
		
		lv.setOnItemClickListener(itemClickListener);
	}




}
