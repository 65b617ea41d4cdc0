/*
 * Checks AppRater's rating prompt on a bare activity. The prompt appears once a launch count or a
 * number of days since the first launch is reached; its title, message and buttons come from
 * string resources joined with the app name; and the pressed button decides whether it comes back.
 * launch reports whether a single appLaunched call showed a dialog.
 */
package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elletor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** One launch: whether it prompted */
	private boolean launch(AppRater rater) {
		// Without the reset, a dialog from an earlier launch would still be the latest one, and a
		// launch without a prompt would read as one that prompted.
		ShadowAlertDialog.reset();
		rater.appLaunched(activity);
		return Dialogs.latest() != null;
	}

	@Test
	public void promptsAtTheLaunchCountThenRateNowOpensTheStoreAndStopsPrompting() {
		// With 30 days and 3 launches, only the launch count can be reached in this test: launches
		// one and two stay quiet and the third prompts.
		AppRater rater = new AppRater("Ski360", "com.valvivik.ski360_Tignes", 30, 3);
		assertEquals(false, launch(rater));
		assertEquals(false, launch(rater));
		assertEquals(true, launch(rater));
		assertEquals(activity.getString(R.string.rate) + " Ski360", shadowOf(Dialogs.latest()).getTitle().toString());
		assertEquals(activity.getString(R.string.enjoy) + " Ski360" + activity.getString(R.string.please_rate), Dialogs.message());
		assertEquals(activity.getString(R.string.rate_now), Dialogs.latest().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		Dialogs.press(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		// Rate now opens the store page for the package given to the constructor, and no later
		// launch prompts again.
		assertEquals("https://play.google.com/store/apps/details?id=com.valvivik.ski360_Tignes", store.getDataString());
		assertEquals(false, launch(rater));
	}

	@Test
	public void promptsAfterTheDaysAndLaterPromptsAgainWhileNeverStops() {
		AppRater rater = new AppRater("Ski360", "com.valvivik.ski360_Tignes", 3, 100);
		assertEquals(false, launch(rater));
		// three days pass since the first launch
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// Moves the stored first-launch time back three days (3 × 24 × 3600 × 1000 = 259,200,000
		// ms) so the 3-day threshold is met at once while the 100-launch count stays far off.
		prefs.edit().putLong("dateFirstLaunch", prefs.getLong("dateFirstLaunch", 0) - 3 * 24 * 3600 * 1000L).commit();
		assertEquals(true, launch(rater));
		assertEquals(activity.getString(R.string.later), Dialogs.latest().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		Dialogs.press(AlertDialog.BUTTON_NEUTRAL);
		// Later leaves prompting on, so the next launch asks again; the negative button then stops
		// it for good and opens no store page.
		assertEquals(true, launch(rater));
		Dialogs.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(false, launch(rater));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
