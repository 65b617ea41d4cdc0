/*
 * Checks that AlertDialogManager.showAlertDialog shows the given title and message, an OK button
 * that dismisses the dialog, and an icon chosen by its status argument.
 */
package com.valvivik.ski360_Tignes.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.elletor.utils.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogManagerTest {

	@Test
	public void showsTitleMessageOkAndTheIconOfItsStatus() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialogManager manager = new AlertDialogManager();
		manager.showAlertDialog(activity, "Ski 360", "Nouveau message", true);
		AlertDialog dialog = Dialogs.latest();
		assertEquals("Ski 360", shadowOf(dialog).getTitle().toString());
		assertEquals("Nouveau message", Dialogs.message());
		// Status true gives the info icon, false gives the alert icon, and null gives no icon (0).
		assertEquals(android.R.drawable.ic_dialog_info, Dialogs.icon(dialog));
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// The neutral OK button closes the dialog.
		Dialogs.press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());

		manager.showAlertDialog(activity, "Ski 360", "Erreur", false);
		assertEquals(android.R.drawable.ic_dialog_alert, Dialogs.icon(Dialogs.latest()));
		manager.showAlertDialog(activity, "Ski 360", "Message", null);
		assertEquals(0, Dialogs.icon(Dialogs.latest()));
	}
}
