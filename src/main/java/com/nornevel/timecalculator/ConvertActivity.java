package com.nornevel.timecalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * This class is responsible for displaying conversions and integrating them into the time calculator app.
 *
 */
public class ConvertActivity extends Activity {

	/**
	 * onCreate for ConvertScreen.  Fills the list with the conversion results and returns the one picked.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert);
	
	
		ListView lv = findViewById(R.id.convertlistview);
		//Get our list of conversion results
		Intent i = getIntent();
		// Requires the "ConversionList" extra. If the activity is started without extras,
		// getExtras() returns null and this throws.
		ArrayList<String> strArrayList = i.getExtras().getStringArrayList("ConversionList");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				   this, R.layout.listitem, strArrayList);
		lv.setAdapter(adapter);
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

			 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			 {
			     Toast.makeText(getApplicationContext(), ((TextView) view).getText(), Toast.LENGTH_SHORT).show();
				 
			     // The row text is returned unchanged; the caller checks it for exponent notation
			     // before using it.
			     String result = ((TextView) view).getText().toString();
			      
			     Bundle bundle = new Bundle();
			     // This key must match the one read in TimeCalculatorActivity.onActivityResult for
			     // request code 1.
			     bundle.putString("conversionvalue", result);
			     Intent intent = new Intent();
			     intent.putExtras(bundle);
			     // Leaving with Back instead sends no RESULT_OK, so the caller ignores that case.
			     setResult(Activity.RESULT_OK,intent);
			     finish();
			 }
		};
		
		lv.setOnItemClickListener(itemClickListener);
			
	}
	
	
	
}
