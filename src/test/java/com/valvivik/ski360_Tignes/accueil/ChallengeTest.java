/*
 * Checks the GPS challenge flow. Tapping the sign-in image on home page 3 signs in, stores the
 * account's name and id in the application object, and opens ChallengeActivity, but not again
 * while one is still alive. ChallengeActivity greets the account by name, and its entries open web
 * pages carrying the account and device ids, the new routes screen, and a friend challenge that
 * prints to standard output; its left bar button closes it.
 */
package com.valvivik.ski360_Tignes.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	/**
	 * Query suffix the pages that identify the user must carry: the account id from the Facebook
	 * class and the device id that openHome sets.
	 */
	private static final String IDS = "fb=" + Facebook.ACCOUNT_ID + "&udid=device-42";

	private MainActivity main;

	@Before
	public void openHome() {
		// A fixed ANDROID_ID makes the udid in the expected page addresses known in advance.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent signIn() {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// Idling lets the pager create page 3, which holds the sign-in image clicked below.
		shadowOf(Looper.getMainLooper()).idle();
		ApplicationInstance instance = (ApplicationInstance) RuntimeEnvironment.getApplication();
		// Emptying the name first makes the wait below end only once this sign-in has stored a
		// name.
		instance.setFacebookName("");
		main.findViewById(R.id.imageViewSeConnecter).performClick();
		Helpers.until(() -> !instance.getFacebookName().isEmpty());
		// Null when the sign-in started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void signInOpensTheChallengeMenuOnceWithTheAccountsName() {
		Intent opened = signIn();
		ApplicationInstance instance = (ApplicationInstance) RuntimeEnvironment.getApplication();
		assertEquals(Facebook.ACCOUNT_NAME, instance.getFacebookName());
		assertEquals(Facebook.ACCOUNT_ID, instance.getFacebookId());
		assertEquals(ChallengeActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<ChallengeActivity> challenge = Robolectric.buildActivity(ChallengeActivity.class, opened).setup();
		assertEquals("Bonjour, " + Facebook.ACCOUNT_NAME, ((TextView) challenge.get().findViewById(R.id.textViewChallengeTitre)).getText().toString());

		// While the challenge screen is alive, a second sign-in opens nothing; once it is
		// destroyed, a third sign-in opens it again.
		assertNull(signIn());
		challenge.pause().stop().destroy();
		assertEquals(ChallengeActivity.class.getName(), signIn().getComponent().getClassName());
	}

	@Test
	public void menuEntriesOpenTheirPages() {
		ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class, signIn()).setup().get();
		Object[][] entries = {
			{ R.id.buttonParcours, "http://www.station-app.example/2013/parcours.php?" + IDS, "MES PARCOURS" },
			{ R.id.buttonClassement, "http://www.station-app.example/2013/classement.php?" + IDS, "MES CLASSEMENTS" },
			{ R.id.buttonChallenges, "http://www.station-app.example/2013/challenge.php?" + IDS, "MES CHALLENGES" },
			{ R.id.buttonModeEmploi, "http://www.station-app.example/2013/gps_me.php", "MODE D'EMPLOI" },
			{ R.id.buttonJeuConcours, "http://www.station-app.example/2013/concoursgps.php?from=gps&" + IDS, "CONCOURS" } };
		for (Object[] entry : entries) {
			challenge.findViewById((Integer) entry[0]).performClick();
			Intent opened = shadowOf(challenge).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(entry[1], opened.getStringExtra("url"));
			assertEquals(entry[2], opened.getStringExtra("title"));
		}

		challenge.findViewById(R.id.buttonNouveauParcours).performClick();
		assertEquals(NouveauxParcoursActivity.class.getName(), shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());

		// The friend challenge button prints to standard output, so System.out is swapped to
		// capture it and restored in finally so later tests print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			challenge.findViewById(R.id.buttonDefierAmi).performClick();
		} finally {
			System.setOut(out);
		}
		assertEquals("COMPLETE !!", printed.toString().trim());

		// Child 0 of the navigation bar is its left button, which closes the challenge screen.
		Helpers.navigationBar(challenge).getChildAt(0).performClick();
		assertTrue(challenge.isFinishing());
	}
}
