/*
 * Checks the first-start agreement through the launcher activity. Once it is accepted, a second
 * start in the same test shows no dialog. Once it is refused, the activity finishes.
 */
package com.nornevel.timecalculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The EULA on a first start: accepted once it is not asked again, refused the app closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EulaTest {

	@Test
	public void acceptedItIsNotAskedAgain() {
		MainScreenTest.startAccepted();
		// Forgets the dialog from the first start, so the null check below sees only what the
		// second start shows; the saved acceptance is still in preferences when that second start
		// reads it.
		ShadowAlertDialog.reset();

		Robolectric.setupActivity(TimeCalculatorActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedTheAppCloses() {
		TimeCalculatorActivity activity = Robolectric.setupActivity(TimeCalculatorActivity.class);
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(eula).isCancelable());
		eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's listener reaches the activity through the main looper's queue, so idling
		// runs it before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
	}
}
