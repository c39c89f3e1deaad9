/*
 * Exercises the main screen by clicking its real views in order and reading the middle display
 * line, after accepting the first-start agreement. The package-level helpers startAccepted, press
 * and middle are shared with the other screen tests, so a change to them reaches those tests too.
 * Refused keys are checked both through the latest toast and through the display being left as it
 * was.
 */
package com.nornevel.timecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's jobs, run by pressing its real buttons after the EULA is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Starts the launcher activity and accepts the EULA it shows on a first start.
	 */
	static TimeCalculatorActivity startAccepted() {
		// On a test's first start the agreement dialog is shown, and it has to be accepted before
		// the buttons are used.
		TimeCalculatorActivity activity = Robolectric.setupActivity(TimeCalculatorActivity.class);
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's listener, which saves the acceptance, is delivered through the main looper;
		// idling runs it before the activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Clicks in the given order, each key reaching the screen's click listener before the next id
	 * is clicked.
	 */
	static void press(TimeCalculatorActivity activity, int... buttonIds) {
		for (int id : buttonIds) {
			activity.findViewById(id).performClick();
		}
	}

	static String middle(TimeCalculatorActivity activity) {
		return ((TextView) activity.findViewById(R.id.txtResultMiddle)).getText().toString();
	}

	@Test
	public void startsOnTheMainScreenBehindTheEula() {
		TimeCalculatorActivity activity = Robolectric.setupActivity(TimeCalculatorActivity.class);
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(eula);
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(eula.isShowing());
		// The layout must inflate its ad view as an AdView, and the seconds key must have a
		// listener wired.
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.ButtonSeconds).hasOnClickListeners());
		assertEquals("", middle(activity));
	}

	@Test
	public void keyingACompoundValueShowsItOnTheMiddleLine() {
		TimeCalculatorActivity activity = startAccepted();
		press(activity, R.id.Button05, R.id.ButtonYears, R.id.Button03, R.id.ButtonDays);
		assertEquals("5yr 3day", middle(activity));
		// Clear resets the line before a decimal value is keyed, and the test expects it shown as
		// 1.5hr rather than split into hours and minutes.
		press(activity, R.id.ButtonClear, R.id.Button01, R.id.ButtonPeriod, R.id.Button05, R.id.ButtonHours);
		assertEquals("1.5hr", middle(activity));
	}

	@Test
	public void calculatesLeftToRightWithUnits() {
		TimeCalculatorActivity activity = startAccepted();
		press(activity, R.id.Button02, R.id.ButtonHours, R.id.ButtonAdd, R.id.Button03, R.id.Button00,
				R.id.ButtonMinutes, R.id.ButtonEqual);
		assertEquals("2hr 30min", middle(activity));

		// 1.5hr - 3hr = -1.5hr, expected as a compound value inside parentheses after the minus
		// sign.
		press(activity, R.id.Button01, R.id.ButtonPeriod, R.id.Button05, R.id.ButtonHours, R.id.ButtonSubtract,
				R.id.Button03, R.id.ButtonHours, R.id.ButtonEqual);
		assertEquals("-(1hr 30min)", middle(activity));

		// 119.6sec is expected to show as 2min, while the next case, 1sec - 1.2sec, is expected to
		// keep the tenth of a second as -0.2sec.
		press(activity, R.id.Button01, R.id.Button01, R.id.Button09, R.id.ButtonPeriod, R.id.Button06,
				R.id.ButtonSeconds, R.id.ButtonEqual);
		assertEquals("2min", middle(activity));

		press(activity, R.id.Button01, R.id.ButtonSeconds, R.id.ButtonSubtract, R.id.Button01, R.id.ButtonPeriod,
				R.id.Button02, R.id.ButtonSeconds, R.id.ButtonEqual);
		assertEquals("-0.2sec", middle(activity));
	}

	@Test
	public void percentAddsThatShareOfTheValueBefore() {
		TimeCalculatorActivity activity = startAccepted();
		// 2hr + 10% adds 10% of 120min, which is 12min, giving 2hr 12min.
		press(activity, R.id.Button02, R.id.ButtonHours, R.id.ButtonAdd, R.id.Button01, R.id.Button00,
				R.id.ButtonPercent);
		assertEquals("2hr 12min", middle(activity));

		// After a result, 2 starts a new line. A percent after a unit is refused and the line
		// stays as it was, so the next digit follows it as 2hr 5.
		press(activity, R.id.Button02, R.id.ButtonHours, R.id.ButtonPercent);
		assertEquals("Percent % can only follow a number", ShadowToast.getTextOfLatestToast());
		press(activity, R.id.Button05);
		assertEquals("2hr 5", middle(activity));
	}

	@Test
	public void aKeyOutOfOrderIsRefusedWithAToast() {
		TimeCalculatorActivity activity = startAccepted();
		// An operator on an empty line is refused, and the line stays empty.
		press(activity, R.id.ButtonAdd);
		assertEquals("Start with number.", ShadowToast.getTextOfLatestToast());
		assertEquals("", middle(activity));

		// The second point is refused, and the line keeps 1. as it was.
		press(activity, R.id.Button01, R.id.ButtonPeriod, R.id.ButtonPeriod);
		assertEquals("Only +-x÷ or unit allowed next.", ShadowToast.getTextOfLatestToast());
		assertEquals("1.", middle(activity));
	}

	@Test
	public void clearEmptiesTheLine() {
		TimeCalculatorActivity activity = startAccepted();
		press(activity, R.id.Button04, R.id.ButtonDays, R.id.ButtonClear);
		assertEquals("", middle(activity));
	}

	@Test
	public void backStepsBackOneKey() {
		TimeCalculatorActivity activity = startAccepted();
		// Twelve is keyed as two digits, and back removes only the last one.
		press(activity, R.id.Button01, R.id.Button02, R.id.ButtonBack);
		assertEquals("1", middle(activity));
	}

	@Test
	public void storeAndRecall() {
		TimeCalculatorActivity activity = startAccepted();
		// 7day is stored, the line cleared, then recalled on both sides of the plus: 7day + 7day =
		// 14day.
		press(activity, R.id.Button07, R.id.ButtonDays, R.id.ButtonStore, R.id.ButtonClear, R.id.ButtonRecall,
				R.id.ButtonAdd, R.id.ButtonRecall, R.id.ButtonEqual);
		assertEquals("14day", middle(activity));

		// Recall straight after a unit is refused and leaves 2hr on the line.
		press(activity, R.id.ButtonClear, R.id.Button02, R.id.ButtonHours, R.id.ButtonRecall);
		assertEquals("Recall works only after +-x÷.", ShadowToast.getTextOfLatestToast());
		assertEquals("2hr", middle(activity));
	}

	@Test
	public void aCalculationThatThrowsShowsTheErrorLine() {
		TimeCalculatorActivity activity = startAccepted();
		// Dividing 5 by 0 replaces the display with the error line, which asks for clear.
		press(activity, R.id.Button05, R.id.ButtonDivide, R.id.Button00, R.id.ButtonEqual);
		assertEquals(" **** Error - press clear **** ", middle(activity));
	}
}
