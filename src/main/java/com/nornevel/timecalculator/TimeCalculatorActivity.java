package com.nornevel.timecalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nornevel.timecalculator.TimeStateMachine.Key;

import java.util.ArrayList;

/**
 * This is the main home page for the calculator it is responsible for setting up buttons, fields, eula, state machines and output results. 
 */
public class TimeCalculatorActivity extends MenuActivity {


	TextView mTextResultTop;
	TextView mTextResultMiddle;
	TextView mTextResultBottom;

	TimeStateMachine sm;

	int mButtonPressedID = 0;
	Button mButtonPressed = null;
	Button bUnitState = null;

	SharedPreferences mSharedPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android refuses it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		final AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Eula.show(this);

		// Must also be handed to the superclass here, because the history menu item reads the
		// state machine from there.
		sm = new TimeStateMachine();
		super.setStateMachine(sm);

		// Every id listed in setUpButtons needs a matching case in processAsCase; an unlisted id
		// falls to the default and shows the error toast.
		setUpButtons();
		setUpFields();
	}

	/**
	 * Called when the preference screen returns; currently does nothing.
	 */
	private void setFractionalAccuracy() {

	}

	
	/**
	 * Looks up the top, middle and bottom result fields of the display.
	 */
	private void setUpFields() {

		mTextResultTop = findViewById(R.id.txtResultTop);
		mTextResultMiddle = findViewById(R.id.txtResultMiddle);
		mTextResultBottom = findViewById(R.id.txtResultBottom);
	}



	

	/**
	 * This setup method is responsible for assigning the click listener 
	 * to every calculator button.
	 */
	private void setUpButtons() {
		//Store ids of all buttons in an array
		final int[] allButtonIds = new int[] { R.id.Button00, R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09,
				R.id.ButtonMultiply, R.id.ButtonDivide, R.id.ButtonAdd, R.id.ButtonSubtract,
				R.id.ButtonPercent, R.id.ButtonStore, R.id.ButtonRecall, R.id.ButtonBack, R.id.ButtonPeriod, 
				R.id.ButtonEqual, R.id.ButtonConvert, R.id.ButtonClear,
			 R.id.ButtonYears, R.id.ButtonDays, R.id.ButtonHours, R.id.ButtonMinutes, R.id.ButtonSeconds };

		// Assign listener to all buttons
		CalculatorButtonUtil.setButtons(this, allButtonIds);

	}

	/**
	 * This method executes when the user presses any button on the calculator; this is processed and jumps to the appropriate case.
	 * This also handles exception errors by providing the message: error-press clear.
	 * 
	 * @param v the button that was pressed
	 */
	public void HandleClick(View v) {
		// Any exception raised while handling a key, including one from the state machine, is
		// caught. It replaces the middle display with an error message instead of ending the app.
		try {
			// Only Buttons are registered with this handler by CalculatorButtonUtil, so the cast
			// holds for those calls.
			mButtonPressed = (Button) v;

			// perform haptic feedback so the user knows they pressed the button
			mButtonPressed.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

			mButtonPressedID = mButtonPressed.getId();

			// Send the button pressed to the state machine
			if (processAsCase()) {
				// The conversion list opens only when the state machine accepted the key and
				// produced at least one conversion. Request code 1 ties the pick back to
				// onActivityResult.
				if (mButtonPressedID == R.id.ButtonConvert) {
					Intent i = new Intent(this, ConvertActivity.class);
					// Get our list of conversion results
					ArrayList<String> strConversionList = sm.getConversion();
					if (strConversionList.size() > 0) {
						// Send through to our page as a string array
						i.putExtra("ConversionList", strConversionList);
						startActivityForResult(i, 1);

					} else {
						Toast toast = Toast.makeText(TimeCalculatorActivity.this, sm.getErrorToast(),
								Toast.LENGTH_LONG);
						toast.show();
						sm.resetErrorToast();
					}

				} else {
						fillInResults(sm.getCurrentStr());
				}

			} else {
				// A false return means the state machine rejected the key; its message is shown
				// and then cleared.
				Toast toast = Toast.makeText(TimeCalculatorActivity.this, sm.getErrorToast(), Toast.LENGTH_LONG);
				toast.show();
				sm.resetErrorToast();
			}

		} catch (Exception e) {
			// In case of error (Exception) show occurred, show error message
			mTextResultMiddle.setText(" **** Error - press clear **** ");
		}
	}

	/**
	 * Send button being pressed to State machine so each Key will be processed as an intended "case" which performs a calculation.    
	 */
	private boolean processAsCase() {
		boolean blKeyReturnValue;
		switch (mButtonPressedID) {
		case R.id.ButtonAdd:
			blKeyReturnValue = sm.ProcessKey(Key.ADD);
			break;
		case R.id.ButtonBack:
			blKeyReturnValue = sm.ProcessKey(Key.BACK);
			break;
		case R.id.ButtonSubtract:
			blKeyReturnValue = sm.ProcessKey(Key.SUBTRACT);
			break;
		case R.id.ButtonPeriod:
			blKeyReturnValue = sm.ProcessKey(Key.DECIMAL);
			break;
		case R.id.ButtonMultiply:
			blKeyReturnValue = sm.ProcessKey(Key.MULTIPLY);
			break;
		case R.id.ButtonStore:
			blKeyReturnValue = sm.ProcessKey(Key.STORE);
			break;
		case R.id.ButtonDivide:
			blKeyReturnValue = sm.ProcessKey(Key.DIVIDE);
			break;
		case R.id.ButtonRecall:
			blKeyReturnValue = sm.ProcessKey(Key.RECALL);
			break;
		case R.id.ButtonClear:
			blKeyReturnValue = sm.ProcessKey(Key.CLEAR);
			break;
		case R.id.ButtonPercent:
			blKeyReturnValue = sm.ProcessKey(Key.PERCENT);
			break;
		case R.id.ButtonEqual:
			blKeyReturnValue = sm.ProcessKey(Key.EQUAL);
			break;
		case R.id.ButtonConvert:
			blKeyReturnValue = sm.ProcessKey(Key.CONVERT);
			break;
		case R.id.Button00:
			blKeyReturnValue = sm.ProcessKey(Key.ZERO);
			break;
		case R.id.Button01:
			blKeyReturnValue = sm.ProcessKey(Key.ONE);
			break;
		case R.id.Button02:
			blKeyReturnValue = sm.ProcessKey(Key.TWO);
			break;
		case R.id.Button03:
			blKeyReturnValue = sm.ProcessKey(Key.THREE);
			break;
		case R.id.Button04:
			blKeyReturnValue = sm.ProcessKey(Key.FOUR);
			break;
		case R.id.Button05:
			blKeyReturnValue = sm.ProcessKey(Key.FIVE);
			break;
		case R.id.Button06:
			blKeyReturnValue = sm.ProcessKey(Key.SIX);
			break;
		case R.id.Button07:
			blKeyReturnValue = sm.ProcessKey(Key.SEVEN);
			break;
		case R.id.Button08:
			blKeyReturnValue = sm.ProcessKey(Key.EIGHT);
			break;
		case R.id.Button09:
			blKeyReturnValue = sm.ProcessKey(Key.NINE);
			break;
		
		case R.id.ButtonYears:
			blKeyReturnValue = sm.ProcessKey(Key.YEAR);
			break;
		case R.id.ButtonDays:
			blKeyReturnValue = sm.ProcessKey(Key.DAY);
			break;
		case R.id.ButtonHours:
			blKeyReturnValue = sm.ProcessKey(Key.HOUR);
			break;
		case R.id.ButtonMinutes:
			blKeyReturnValue = sm.ProcessKey(Key.MINUTE);
			break;
		case R.id.ButtonSeconds:
			blKeyReturnValue = sm.ProcessKey(Key.SECOND);
			break;

		
		default:
			// Ids with no case here count as rejected keys and take the error toast path.
			blKeyReturnValue = false;
		}

		return blKeyReturnValue;

	}

	/**
	 * If the value returned from processing a case is true - display the value in the middle block.   
	 */
	private void fillInResults(String sResultStr) {
		// place results in middle block
		mTextResultMiddle.setText("");
		// Clearing and then appending leaves the middle field showing only sResultStr.
		mTextResultMiddle.append(sResultStr);

	}

	/**
	 * This method allows a calculated result to be displayed in an existing, previously populated activity.  
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Request codes used: 1 for the conversion list, 2 for the preference screen, 3 for the
		// history list.
		if (requestCode == 2) {
			// Preference closed
			setFractionalAccuracy();

		}
		// An accepted pick is shown as is and passed to the state machine with spaces turned into
		// '&', so "12 sec" is stored as "12&sec".
		if (requestCode == 1) {

			// Data is read only on RESULT_OK. A cancelled pick leaves the display and the state
			// machine unchanged.
			if (resultCode == Activity.RESULT_OK) {
				// Returning from ConvertActivity
				String strConversionSelection = data
						.getStringExtra("conversionvalue");

				// Values in exponent notation are refused. "sec" is removed first so the 'e' in
				// that unit does not count. For "1.5e12 sec" the check still sees "1.5e12 " and
				// refuses the value.
				if (strConversionSelection.replace("sec", "").contains("e"))
				{
					//Too big for us to cope with - toast
					// If result is too big - display message
					Toast toast = Toast.makeText(
							TimeCalculatorActivity.this,
									"Conversion result is too large.",
									Toast.LENGTH_SHORT);
							toast.show();

				}else if (strConversionSelection.contains("E"))
				{
					//Too big for us to cope with - toast
					// If result is too big - display message
					Toast toast = Toast.makeText(
							TimeCalculatorActivity.this,
									"Conversion result is too large.",
									Toast.LENGTH_SHORT);
							toast.show();

				} else
				{
				// Put result on screen
				fillInResults(strConversionSelection);
				// Set our current calculation
				strConversionSelection = strConversionSelection.trim().replace(
						" ", "&");
				// Set our current state machine to this result
				sm.putCurrentStr(strConversionSelection);
				}
			}
		}
		if (requestCode == 3) {
			// History list has been selected
			if (resultCode == Activity.RESULT_OK) {
				String strHistorySelection = data.getStringExtra("historyvalue");
				// Same exponent checks as for conversions, with a different message.
				if (strHistorySelection.replace("sec", "").contains("e"))
				{
					//Too big for us to cope with - toast
					// If result is too big - display message
					Toast toast = Toast.makeText(
							TimeCalculatorActivity.this,
									"Result is too large to retrieve.",
									Toast.LENGTH_SHORT);
							toast.show();

				}else if (strHistorySelection.contains("E"))
				{
					//Too big for us to cope with - toast
					// If result is too big - display message
					Toast toast = Toast.makeText(
							TimeCalculatorActivity.this,
									"Result is too large to retrieve.",
									Toast.LENGTH_SHORT);
							toast.show();

				} else
				{
						// Empty picks, such as blank history rows, are ignored.
						if (strHistorySelection.length() != 0) {
							// Put result on screen
							fillInResults(strHistorySelection);
							// Set our current calculation
							strHistorySelection = strHistorySelection.trim().replace(" ",
									"&");
							// Set our current state machine to this result
							sm.putCurrentStr(strHistorySelection);
						}
				}
			}
		}

	}

}
