/*
 * Reads what the latest alert dialog recorded by Robolectric shows (title via the shadow, message,
 * icon id) and presses its buttons.
 */
package com.elletor.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the latest dialog shows, and its buttons */
public class Dialogs {

	public static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message() {
		return shadowOf(latest()).getMessage().toString();
	}

	public static int icon(AlertDialog dialog) {
		// AlertDialog exposes no icon id, so it is read from the shadow of the dialog's private
		// mAlert controller.
		return ((ShadowAlertController) Shadow.extract(ReflectionHelpers.getField(dialog, "mAlert"))).getIconId();
	}

	public static void press(int button) {
		latest().getButton(button).performClick();
		// Idling the main looper runs what the click posted, such as dismissing the dialog, before
		// the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
