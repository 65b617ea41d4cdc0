/*
 * Checks Geolocalisation in three parts: how isBetterLocation weighs a new fix against the current
 * one by age, accuracy and provider; how setCallback delivers the last known location at once and
 * then each better update until close; and how the provider for updates is chosen from criteria.
 * Fixes are injected through the shadow LocationManager, with the main looper advanced so time
 * passes and posted updates run.
 */
package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager.ProviderProperties;

@RunWith(RobolectricTestRunner.class)
public class GeolocalisationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	/**
	 * Every fix built here shares the same coordinates, so only provider, time and accuracy
	 * differ; the callback test changes the latitude to tell fixes apart.
	 */
	private static Location location(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setLatitude(45.45);
		location.setLongitude(6.9);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	private void fixTenSecondsLater(double latitude, float accuracy) {
		// Advancing the clock 10 seconds before each fix makes every fix newer than the one before
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Location fix = location(LocationManager.GPS_PROVIDER, System.currentTimeMillis(), accuracy);
		fix.setLatitude(latitude);
		// The fix carries the clock's current elapsed time, as a real one would.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void isBetterLocationRules() {
		Geolocalisation geo = new Geolocalisation(context, 10, 10, true, true);
		Location current = location("gps", 1000000, 50);
		assertTrue("no location yet", geo.isBetterLocation(current, null));
		// The current fix is at 1,000,000 ms with accuracy 50; a fix 121,000 ms newer wins even at
		// accuracy 500, and one 121,000 ms older loses even at accuracy 5.
		assertTrue("much newer", geo.isBetterLocation(location("gps", 1000000 + 121000, 500), current));
		assertFalse("much older", geo.isBetterLocation(location("gps", 1000000 - 121000, 5), current));
		// Only 1,000 ms older, but accuracy 10 against 50 makes it better.
		assertTrue("older but more accurate", geo.isBetterLocation(location("gps", 1000000 - 1000, 10), current));
		assertTrue("newer, as accurate", geo.isBetterLocation(location("gps", 1000000 + 1000, 50), current));
		// Accuracy 100 is 50 worse: it wins from the same provider and loses from another; 300,
		// 250 worse, loses even from the same provider.
		assertTrue("newer, less accurate, same provider", geo.isBetterLocation(location("gps", 1000000 + 1000, 100), current));
		assertFalse("newer, less accurate, other provider", geo.isBetterLocation(location("network", 1000000 + 1000, 100), current));
		assertFalse("newer, much less accurate", geo.isBetterLocation(location("gps", 1000000 + 1000, 300), current));
		// An older fix of equal accuracy loses when time is checked; the instance built with false
		// below accepts it, yet still rejects a much older, less accurate fix from another
		// provider.
		assertFalse("older, as accurate", geo.isBetterLocation(location("gps", 1000000 - 1000, 50), current));

		Geolocalisation untimed = new Geolocalisation(context, 10, 10, false, true);
		assertTrue("older, as accurate, time not verified", untimed.isBetterLocation(location("gps", 1000000 - 1000, 50), current));
		assertFalse("much older, less accurate, other provider", untimed.isBetterLocation(location("network", 1000000 - 121000, 100), current));
	}

	@Test
	public void callsBackWithTheCurrentLocationThenEachBetterOneUntilClosed() {
		// A fix injected before construction gives a last known location, which setCallback
		// delivers immediately, hence the size of 1 right after.
		fixTenSecondsLater(45.45, 50);
		Geolocalisation geo = new Geolocalisation(context, 10, 10, true, true);
		final List<Location> received = new ArrayList<Location>();
		geo.setCallback(new Callback() {
			public void run(Object param) {
				received.add((Location) param);
			}
		});
		assertEquals(1, received.size());

		// Accuracy 10 beats the current 50, so this fix is delivered and becomes the location
		// getLocation returns.
		fixTenSecondsLater(45.46, 10);
		assertEquals(2, received.size());
		assertEquals(45.46, geo.getLocation().getLatitude(), 0);

		geo.close();
		// After close, even a more accurate fix (5) is not delivered.
		fixTenSecondsLater(45.47, 5);
		assertEquals(2, received.size());
	}

	@Test
	public void fineAccuracyChoosesTheProviderOfTheUpdates() {
		Criteria fine = new Criteria();
		fine.setAccuracy(Criteria.ACCURACY_FINE);
		fine.setPowerRequirement(Criteria.POWER_HIGH);
		// A fused provider with fine accuracy and high power is enabled alongside the network
		// provider while GPS is off; the instance must be the only listener registered on that
		// provider.
		shadowOf(manager).setProviderProperties("fused", new ProviderProperties(fine));
		shadowOf(manager).setProviderEnabled("fused", true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Geolocalisation geo = new Geolocalisation(context, 10, 10, false, true);
		assertEquals(Arrays.asList(geo), shadowOf(manager).getLocationUpdateListeners("fused"));
	}
}
