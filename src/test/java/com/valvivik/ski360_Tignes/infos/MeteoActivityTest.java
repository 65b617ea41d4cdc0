/*
 * Checks that the weather screen shows its title, loads the station's weather page in its WebView
 * and closes through the navigation bar's back button.
 */
package com.valvivik.ski360_Tignes.infos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.accueil.MainActivity;
import com.valvivik.ski360_Tignes.divers.NavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeteoActivityTest {

	@Test
	public void loadsTheWeatherOfTheStationMainActivitySetAndGoesBack() {
		// MainActivity is set up first, and the station it sets is expected to appear as id=1 in
		// the weather URL.
		Robolectric.buildActivity(MainActivity.class).setup();
		MeteoActivity meteo = Robolectric.buildActivity(MeteoActivity.class).setup().get();
		NavigationBar bar = Helpers.navigationBar(meteo);
		assertEquals("Météo", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals("http://www.stationweb.example/2012/meteo.php?id=1", shadowOf((WebView) meteo.findViewById(R.id.webViewApp)).getLastLoadedUrl());
		// The back button, child 0 of the bar, must be on screen before it is clicked.
		assertTrue(bar.getChildAt(0).getGlobalVisibleRect(new Rect()));
		bar.getChildAt(0).performClick();
		assertTrue(meteo.isFinishing());
	}
}
