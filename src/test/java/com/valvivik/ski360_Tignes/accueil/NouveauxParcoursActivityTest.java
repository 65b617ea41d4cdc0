/*
 * Drives the route recorder NouveauxParcoursActivity through its play, pause and stop buttons
 * while feeding it GPS fixes through the shadow LocationManager. Each test starts logged in with a
 * known device id. Saved routes are checked by reading the request URL that the activity logs
 * under the WSRETOUR tag and parsing its query with AdServer.parameters. The main looper only
 * moves when the helpers idle it by hand, so the activity's clock advances only then, which makes
 * the durations exact.
 */
package com.valvivik.ski360_Tignes.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NouveauxParcoursActivityTest {

	private ActivityController<NouveauxParcoursActivity> controller;
	private NouveauxParcoursActivity route;

	@Before
	public void openRoute() {
		Context app = RuntimeEnvironment.getApplication();
		// This id comes back as the udid parameter of the saved route.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		Robolectric.buildActivity(MainActivity.class).setup().get().loginToFacebook();
		// The route screen opens only once the application holds a Facebook id, which is later
		// sent as fbid.
		Helpers.until(() -> ((ApplicationInstance) app).getFacebookId() != null);
		controller = Robolectric.buildActivity(NouveauxParcoursActivity.class).setup();
		route = controller.get();
		Helpers.show(route);
	}

	private void fix(double latitude, double longitude, double altitude) {
		// Idling 10 s first puts each fix 10 s after the previous step, so two fixes after play
		// make a 20 s route.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) route.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs what the location callback posted before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Play, then two fixes 100 m and 20 s apart, 50 m lower */
	private void playAndMove100m() {
		route.findViewById(R.id.imageViewPlay).performClick();
		// 0.0009 degrees of latitude is about 100 m, since one degree is about 111 km. The
		// altitude drops from 2100 to 2050, a 50 m descent.
		fix(45.4500, 6.9000, 2100);
		fix(45.4509, 6.9000, 2050);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles so that work posted by the click runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private String text(int id) {
		return ((TextView) route.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsARouteAndSavesIt() {
		playAndMove100m();
		assertEquals("0.10 km", text(R.id.textViewDistance));
		route.findViewById(R.id.imageViewStop).performClick();
		assertEquals("Voulez-vous enregistrer votre Parcours ?", message());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

		String sent = ShadowLog.getLogsForTag("WSRETOUR").get(0).msg;
		assertTrue(sent.startsWith("http://www.piste-app.example/2012/addparcours.php?"));
		// Everything after the '?' is the query string.
		Map<String, String> p = AdServer.parameters(sent.split("\\?")[1]);
		assertEquals("1", p.get("station"));
		assertEquals(Facebook.ACCOUNT_ID, p.get("fbid"));
		// duree is the seconds from play to the second fix, 10 s plus 10 s of idling.
		assertEquals("20.0", p.get("duree"));
		assertEquals(100.0, Double.parseDouble(p.get("distance")), 1);
		assertEquals("50.0", p.get("denivelle"));
		// vitesse is 100 m in 20 s, which is 5 m/s or 18 km/h, with 0.2 of slack.
		assertEquals(18.0, Double.parseDouble(p.get("vitesse")), 0.2);
		assertEquals("device-42", p.get("udid"));
		// positions lists longitude, latitude and altitude for each fix, each value followed by a
		// comma.
		assertEquals("6.9,45.45,2100.0,6.9,45.4509,2050.0,", p.get("positions"));

		// The success dialog only appears once the request has been answered, so the test waits
		// for it.
		Helpers.until(() -> message().equals("Votre parcours a bien été enregistré"));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(route.isFinishing());
	}

	@Test
	public void playShowsTheTimeAsHoursMinutesSecondsAndASecondPressPausesTimeAndTracking() {
		route.findViewById(R.id.imageViewPlay).performClick();
		// 62 s of idling must read 00'01'01 in the hours'minutes'seconds format.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals("00'01'01", text(R.id.chronometerGpsChallenge));
		// The second press pauses: the fixes below neither move the chronometer nor add distance.
		route.findViewById(R.id.imageViewPlay).performClick();
		fix(45.4500, 6.9000, 2100);
		fix(45.4509, 6.9000, 2050);
		assertEquals("00'01'01", text(R.id.chronometerGpsChallenge));
		assertEquals("0 km", text(R.id.textViewDistance));
	}

	@Test
	public void noResetsTheRouteAndYesWithNoFixCannotSave() {
		playAndMove100m();
		route.findViewById(R.id.imageViewStop).performClick();
		// No clears both the chronometer and the distance.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("00'00'00", text(R.id.chronometerGpsChallenge));
		assertEquals("0 km", text(R.id.textViewDistance));

		route.findViewById(R.id.imageViewStop).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// With no fix since the reset, Yes shows this message and logs no request.
		assertEquals("Impossible d'enregistrer votre parcours car aucune donnée GPS n'a été reçu.", message());
		assertTrue(ShadowLog.getLogsForTag("WSRETOUR").isEmpty());
	}

	@Test
	public void afterNoTheNextRouteSendsItsOwnDenivelle() {
		playAndMove100m();
		route.findViewById(R.id.imageViewStop).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		route.findViewById(R.id.imageViewPlay).performClick();
		// This route drops from 2030 to 2010, so denivelle must be 20, not 50 + 20 counting the
		// route discarded with No.
		fix(45.4518, 6.9000, 2030);
		fix(45.4527, 6.9000, 2010);
		route.findViewById(R.id.imageViewStop).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		String sent = ShadowLog.getLogsForTag("WSRETOUR").get(0).msg;
		assertEquals("20.0", AdServer.parameters(sent.split("\\?")[1]).get("denivelle"));
	}

	@Test
	public void theSentDurationLeavesOutPausesAndTheRouteSaidNoTo() {
		// The first pass answers No and the second Yes. Each pass records 20 s, presses play again
		// to pause, then idles 60 s before stop.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			playAndMove100m();
			route.findViewById(R.id.imageViewPlay).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			route.findViewById(R.id.imageViewStop).performClick();
			press(ShadowAlertDialog.getLatestAlertDialog(), button);
		}
		String sent = ShadowLog.getLogsForTag("WSRETOUR").get(0).msg;
		// Only the second pass's 20 s is sent: neither the 60 s pause nor the first route counts.
		assertEquals("20.0", AdServer.parameters(sent.split("\\?")[1]).get("duree"));
	}

	@Test
	public void withNoNetworkStopSaysSoAndResetsTheRunningRoute() {
		playAndMove100m();
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) route.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		route.findViewById(R.id.imageViewStop).performClick();
		assertEquals("Pas de connexion internet, veuillez réessayer plus tard", message());
		assertEquals("00'00'00", text(R.id.chronometerGpsChallenge));
		assertEquals("0 km", text(R.id.textViewDistance));
	}

	@Test
	public void aFixMoreThanOneKilometreFromTheFirstRestartsTheTracking() {
		route.findViewById(R.id.imageViewPlay).performClick();
		fix(45.4500, 6.9000, 2100);
		// 0.015 degrees north is about 1.67 km, more than 1 km from the first fix, and this leg is
		// still shown.
		fix(45.4650, 6.9000, 2000);
		assertEquals("1.67 km", text(R.id.textViewDistance));
		// The next fix, about 100 m on, adds nothing; the one after adds 0.10 km, giving 1.77.
		fix(45.4659, 6.9000, 1990);
		assertEquals("1.67 km", text(R.id.textViewDistance));
		fix(45.4668, 6.9000, 1980);
		assertEquals("1.77 km", text(R.id.textViewDistance));
	}

	@Test
	public void leavingStopsTheLocationUpdates() {
		LocationManager manager = (LocationManager) route.getSystemService(Context.LOCATION_SERVICE);
		// While the screen is open, exactly one location listener is registered.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}
}
