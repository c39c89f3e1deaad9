/*
 * Checks the main screen's options menu and the screens its items start. A test picks an item on a
 * main screen whose agreement is accepted and checks which activity class the started intent
 * names. Help and About go through open, which builds the named activity from that intent. The
 * preferences test follows a screen started for a result through its choice dialog and reads the
 * value that was saved.
 */
package com.nornevel.timecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Help, About and Preferences, opened from the main screen's options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Chooses a menu item on the main screen and opens the screen it started, which must be of the
	 * given class.
	 */
	private static <T extends Activity> T open(int itemId, Class<T> screenClass) {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		// clickMenuItem must report the item handled; otherwise no intent is there for the check
		// below.
		assertTrue(shadowOf(activity).clickMenuItem(itemId));
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent must name the expected activity class; the screen is then built from
		// that same intent.
		assertEquals(screenClass.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screenClass, started).setup().get();
	}

	@Test
	public void theMenuOffersHelpAboutHistoryAndPreferences() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		// A fresh menu is filled by the activity's own onCreateOptionsMenu, which must return
		// true; exactly four items are expected, each looked up by its id.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		assertEquals("Help", menu.findItem(R.id.help).getTitle());
		assertEquals("About", menu.findItem(R.id.about).getTitle());
		assertEquals("History", menu.findItem(R.id.history).getTitle());
		assertEquals("Preferences", menu.findItem(R.id.preferences).getTitle());
	}

	@Test
	public void helpOpensTheHelpText() {
		HelpActivity screen = open(R.id.help, HelpActivity.class);
		String text = ((TextView) screen.findViewById(R.id.helptext)).getText().toString();
		assertTrue(text, text.contains("Store") && text.contains("Convert") && text.contains("History"));
	}

	@Test
	public void aboutNamesTheAppAndItsVersion() {
		AboutActivity screen = open(R.id.about, AboutActivity.class);
		String text = ((TextView) screen.findViewById(R.id.abouttext)).getText().toString();
		assertTrue(text, text.contains("Time Calculator") && text.contains("Version 1.0"));
	}

	@Test
	public void aPickedResolutionIsSavedAndTheScreenCloses() {
		TimeCalculatorActivity activity = MainScreenTest.startAccepted();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.preferences));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Preferences is started for a result with request code 2, unlike Help and About, which
		// open checks as plain starts.
		assertEquals(2, started.requestCode);
		Intent preferences = started.intent;
		assertEquals(TaskPreferenceActivity.class.getName(), preferences.getComponent().getClassName());

		TaskPreferenceActivity screen = Robolectric.buildActivity(TaskPreferenceActivity.class, preferences)
				.setup().get();
		// Clicking the first preference opens its choice dialog, and idling lets it show before it
		// is read. Choosing the third entry is expected to save the value and close the screen.
		shadowOf(screen.getListView()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		// The choice is read back from the private preferences file DimensionalCalcPreferences
		// under fractionSelection, where the third entry is expected to store 8.
		SharedPreferences saved = activity.getSharedPreferences("DimensionalCalcPreferences", 0);
		assertEquals("8", saved.getString("fractionSelection", null));
		assertTrue(screen.isFinishing());
	}
}
