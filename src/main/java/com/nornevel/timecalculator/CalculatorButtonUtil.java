package com.nornevel.timecalculator;

import android.view.View;
import android.widget.Button;

/**
 * This class is responsible for assigning click listeners to the input buttons.
 */
public class CalculatorButtonUtil
{

	/**
	 * Method sets set buttons & on click listeners for buttons and assigns them to the specific button in the java code.
	 */
	public static void setButtons(TimeCalculatorActivity plActivity, int[] iwButtonID) {
		// Each id must name a Button in the activity's current layout. A missing id gives null,
		// and a view that is not a Button fails the cast.
		Button x;
		int theElement;
		for (theElement = 0; theElement < iwButtonID.length; theElement++) {
			x = (Button) plActivity.findViewById(iwButtonID[theElement]);
			// Every button forwards to HandleClick, which tells the buttons apart by view id.
			View.OnClickListener btnClickListener = new BtnClickListener(plActivity);
			x.setOnClickListener(btnClickListener);
		}
	}

	private static class BtnClickListener implements View.OnClickListener {

		TimeCalculatorActivity activity;

		public BtnClickListener(TimeCalculatorActivity plActivity) {
			activity = plActivity;
		}

		/**
		 * OnClick listener for buttons.
		 */
		public void onClick(View v) {
			activity.HandleClick(v);
		}
	}
}
