/*
 * Drives the Convert and History screens end to end. The main screen starts a list screen for a
 * result, and the test builds that screen from the started intent. It clicks one row, feeds the
 * screen's result back into the main screen, then checks the display and that arithmetic carries
 * on from the picked value. The cases with nothing to list check the toast and that no screen is
 * started.
 */
package com.nornevel.timecalculator;

import static com.nornevel.timecalculator.MainScreenTest.middle;
import static com.nornevel.timecalculator.MainScreenTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convert and History: list screens whose picked row goes back to the display and the calculation.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * Collects the list's items in position order, so a row can be found by its text and the whole
	 * list compared in one assertion.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add((String) list.getItemAtPosition(i));
		}
		return rows;
	}

	/**
	 * Opens the list screen that the main screen started for a result, picks a row and hands the
	 * result back to the main screen.
	 */
	private static <T extends Activity> List<String> pick(TimeCalculatorActivity activity, Class<T> screenClass,
			int listId, int expectedRequestCode, String row) {
		// Takes the pending start-for-result, whose request code identifies which list screen the
		// main screen asked for, and whose intent both builds that screen and is passed back with
		// its result.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(expectedRequestCode, started.requestCode);
		T screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = rows(list);
		// The row must be one of the listed rows; the screen's result code and intent are read
		// only after this click.
		shadowOf(list).performItemClick(rows.indexOf(row));
		// Delivers the list screen's result code and intent to the main screen as the result of
		// the request it started.
		shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		return rows;
	}

	@Test
	public void convertListsTheResultInEveryUnitAndCarriesOnWithThePick() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		press(activity, R.id.Button02, R.id.ButtonHours, R.id.ButtonAdd, R.id.Button03, R.id.Button00,
				R.id.ButtonMinutes, R.id.ButtonEqual, R.id.ButtonConvert);

		// 2hr + 30min = 150min, so the list gives it as 9000sec, 2.5hr, 2.5/24 ≈ 0.1042day and
		// 2.5/8760 ≈ 0.0002854yr, with the compound form first; request code 1 marks Convert.
		List<String> rows = pick(activity, ConvertActivity.class, R.id.convertlistview, 1, "150min");
		assertEquals(Arrays.asList("2hr 30min", "0.0002854yr", "0.1042day", "2.5hr", "150min", "9000sec"), rows);
		assertEquals("150min", middle(activity));

		// 150min + 30min = 180min, shown as 3hr, which shows the picked value became the starting
		// operand.
		press(activity, R.id.ButtonAdd, R.id.Button03, R.id.Button00, R.id.ButtonMinutes, R.id.ButtonEqual);
		assertEquals("3hr", middle(activity));
	}

	@Test
	public void convertRefusesAPlainNumberOrAnExpression() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		// 45 alone is a plain number and is refused; adding the hour unit and then a plus makes it
		// an expression, which is refused with a different toast.
		press(activity, R.id.Button04, R.id.Button05, R.id.ButtonConvert);
		assertEquals("Pure numbers cannot be converted.", ShadowToast.getTextOfLatestToast());
		press(activity, R.id.ButtonHours, R.id.ButtonAdd, R.id.ButtonConvert);
		assertEquals("Cannot convert an expression, only results.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void historyListsPastCalculationsNewestFirstAndCarriesOnWithThePick() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		press(activity, R.id.Button02, R.id.ButtonHours, R.id.ButtonAdd, R.id.Button03, R.id.Button00,
				R.id.ButtonMinutes, R.id.ButtonEqual);
		// A digit after the first result starts a second calculation, so history holds two
		// entries: 1day x 2 = 2day is the newer.
		press(activity, R.id.Button01, R.id.ButtonDays, R.id.ButtonMultiply, R.id.Button02, R.id.ButtonEqual);
		shadowOf(activity).clickMenuItem(R.id.history);

		// Request code 3 marks History; the older entry is picked although the newer one is listed
		// first.
		List<String> rows = pick(activity, HistoryActivity.class, R.id.historylistview, 3,
				"2hr + 30min = 2hr 30min");
		assertEquals(Arrays.asList("1day x 2 = 2day", "2hr + 30min = 2hr 30min"), rows);
		assertEquals("2hr 30min", middle(activity));

		press(activity, R.id.ButtonAdd, R.id.Button03, R.id.Button00, R.id.ButtonMinutes, R.id.ButtonEqual);
		assertEquals("3hr", middle(activity));
	}

	@Test
	public void historyWithNoCalculationGivesAToast() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		// clickMenuItem reports false here, as the item is not handled when there is no history.
		assertFalse(shadowOf(activity).clickMenuItem(R.id.history));
		assertEquals("There is no history.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
