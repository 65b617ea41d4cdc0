/*
 * Checks CustomAlert dialogs: with one, two or three labels the buttons sit at neutral, at
 * positive and negative, or at positive, neutral and negative; pressing any of them closes the
 * dialog and runs the callback at the same index. Help and error dialogs carry the info and alert
 * icons, while the plain message has none. Callbacks record their label in ran, which is shared by
 * every check in a test.
 */
package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertTest {

	private Activity activity;
	private final List<String> ran = new ArrayList<String>();

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Each callback appends its own label to ran, so the list's last entry tells which button's
	 * callback ran.
	 */
	private Callback[] callbacks(final String... names) {
		Callback[] callbacks = new Callback[names.length];
		for (int i = 0; i < names.length; i++) {
			final String name = names[i];
			callbacks[i] = new Callback() {
				public void run(Object param) {
					ran.add(name);
				}
			};
		}
		return callbacks;
	}

	/** Shows the buttons, checks where each stands, and presses each in turn */
	private void check(String[] buttons, int... kinds) {
		// A new dialog is shown for each button, since pressing closes it; with three labels that
		// makes three dialogs, each pressed at a different slot.
		for (int i = 0; i < buttons.length; i++) {
			CustomAlert.showMessage(activity, "Ski 360", "Message", buttons, callbacks(buttons));
			AlertDialog dialog = Dialogs.latest();
			for (int j = 0; j < buttons.length; j++)
				assertEquals(buttons[j], dialog.getButton(kinds[j]).getText().toString());
			Dialogs.press(kinds[i]);
			assertFalse(dialog.isShowing());
			assertEquals(buttons[i], ran.get(ran.size() - 1));
		}
	}

	@Test
	public void oneTwoOrThreeButtonsStandWhereTheyShouldAndRunTheirCallbacks() {
		check(new String[] { "Ok" }, AlertDialog.BUTTON_NEUTRAL);
		check(new String[] { "Oui", "Non" }, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE);
		check(new String[] { "Oui", "Plus tard", "Non" }, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE);
		// 1 + 2 + 3 = 6 presses across the three checks, each running one callback.
		assertEquals(6, ran.size());
	}

	@Test
	public void helpAndErrorMessagesCarryTheirIcons() {
		CustomAlert.showMessage(activity, "Ski 360", "Message");
		// An icon id of 0 means no icon was set on the plain message.
		assertEquals(0, Dialogs.icon(Dialogs.latest()));
		CustomAlert.showHelpMessage(activity, "Aide", "Message");
		assertEquals(android.R.drawable.ic_dialog_info, Dialogs.icon(Dialogs.latest()));
		// The overload that takes buttons and callbacks keeps the help icon as well.
		CustomAlert.showHelpMessage(activity, "Aide", "Message", new String[] { "Ok" }, new Callback[] { null });
		assertEquals(android.R.drawable.ic_dialog_info, Dialogs.icon(Dialogs.latest()));
		CustomAlert.showErrorMessage(activity, "Erreur", "Message");
		assertEquals(android.R.drawable.ic_dialog_alert, Dialogs.icon(Dialogs.latest()));
	}
}
