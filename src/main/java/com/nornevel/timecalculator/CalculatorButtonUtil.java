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
	public static void setButtons(TimeCalculatorActivity activity, int[] buttonIds) {
		// Each id must name a Button in the activity's current layout. A missing id gives null,
		// and a view that is not a Button fails the cast.
		Button button;
		int i;
		for (i = 0; i < buttonIds.length; i++) {
			button = activity.findViewById(buttonIds[i]);
			// Every button forwards to HandleClick, which tells the buttons apart by view id.
			View.OnClickListener btnClickListener = new BtnClickListener(activity);
			button.setOnClickListener(btnClickListener);
		}
	}

	private static class BtnClickListener implements View.OnClickListener {

		TimeCalculatorActivity activity;

		public BtnClickListener(TimeCalculatorActivity activity) {
			this.activity = activity;
		}

		/**
		 * OnClick listener for buttons.
		 */
		public void onClick(View v) {
			activity.HandleClick(v);
		}
	}
}
