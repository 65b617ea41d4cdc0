/*
 * Checks the home screen: the six pages appear in order; the first page's web view loads the
 * station page, reloads it on resume, and sends the links it is asked to follow to the premium
 * screen, the image zoom or a titled web page; detectTitre names pages from their address; the
 * tiles on pages 1, 2, 4 and 5 open WebViewActivity with an address and a title; and
 * WebViewActivity shows both and closes from its left button. page swipes the pager and finds the
 * fragment by the tag the adapter gave it.
 */
package com.valvivik.ski360_Tignes.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.billing.DevenirPremium;
import com.valvivik.ski360_Tignes.divers.NavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static final String HOME = "http://ski360.fr/2013/local/accueilTable.php?page=tignes&idStation=1";

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openHome() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private Fragment page(int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		// Idling lets the pager commit the fragment for the new position before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + position,
		// so position 2 finds the fragment the pager created for that slot.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@Test
	public void showsTheSixHomePagesInOrder() {
		Class<?>[] pages = { Accueil_0Fragment.class, Accueil_1Fragment.class, Accueil_2Fragment.class,
				Accueil_3Fragment.class, Accueil_4Fragment.class, Accueil_5Fragment.class };
		assertEquals(6, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		for (int i = 0; i < pages.length; i++)
			assertEquals(pages[i], page(i).getClass());
	}

	@Test
	public void homeWebPageLoadsTheStationPageAgainOnResumeAndOpensItsLinks() {
		WebView web = (WebView) page(0).getView().findViewById(R.id.accueilWebview);
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		// Loading a blank page first shows that resume really loads the home page again, rather
		// than the first load still standing.
		web.loadUrl("about:blank");
		controller.pause().resume();
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		// Calling the web view client directly stands in for the user following a link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://premium/");
		IntentForResult premium = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DevenirPremium.class.getName(), premium.intent.getComponent().getClassName());
		// FragmentActivity packs a fragment index into the upper bits of the request code when a
		// fragment starts the activity, so only the low 16 bits are compared with 1001.
		assertEquals(1001, premium.requestCode & 0xffff);

		String photo = "https://fbcdn-sphotos-a.akamaihd.net/photo.jpg";
		// A photo address opens the zoomable image screen with that address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, photo);
		Intent zoom = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageZoomable.class.getName(), zoom.getComponent().getClassName());
		assertEquals(photo, zoom.getStringExtra("url"));

		String page = "http://www.ski360.fr/2013/bonplan.php";
		// Any other link opens WebViewActivity, with the title detectTitre gives for that address.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page);
		Intent other = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(page, other.getStringExtra("url"));
		assertEquals("BONS PLANS", other.getStringExtra("title"));
	}

	@Test
	public void detectTitreNamesKnownWordsThenStationPagesThenOtherPages() {
		Accueil_0Fragment home = (Accueil_0Fragment) page(0);
		// A known word gives its title; a page under the local path is named by its file in
		// capitals, with any query ignored; other pages on the same site and pages on other hosts
		// get an empty title.
		assertEquals("BONS PLANS", home.detectTitre("http://www.ski360.fr/2013/bonplan.php"));
		assertEquals("PISTES", home.detectTitre("http://ski360.fr/2013/local/tignes/pistes.php"));
		assertEquals("AGENDA", home.detectTitre("http://ski360.fr/2013/local/agenda.php"));
		assertEquals("AGENDA", home.detectTitre("http://ski360.fr/2013/local/agenda.php?page=tignes"));
		// The info page gets no title here although its tile passes INFOS PRATIQUES, so tile
		// titles are not taken from detectTitre.
		assertEquals("", home.detectTitre("http://www.ski360.fr/2013/infospratiques.php"));
		assertEquals("", home.detectTitre("http://ski360.overblog.com/article-tignes.html"));
	}

	@Test
	public void eachTileOpensItsPageWithItsTitle() {
		// Each row holds the page index, the tile's view id, the expected address and the expected
		// title; pages 0 and 3 have no tiles in this list.
		Object[][] tiles = {
			{ 1, R.id.imageViewBulletinNeige, "http://www.ski360.fr/2013/bulletinneige.php", "BULLETIN NEIGE" },
			{ 1, R.id.imageViewPlanDesPistes, "http://www.ski360.fr/2013/planDesPistes.php", "PLAN DES PISTES" },
			{ 1, R.id.imageViewWebcams, "http://www.ski360.fr/2013/webcams.php", "WEBCAMS" },
			{ 1, R.id.imageViewMeteo, "http://www.ski360.fr/2013/meteo.php", "METEO" },
			{ 1, R.id.imageViewFilLive, "http://www.ski360.fr/2013/filActu.php", "FIL LIVE" },
			{ 2, R.id.imageViewForfaitsSki, "http://www.ski360.fr/2013/local/forfaitsdeski.php", "FORFAITS" },
			{ 2, R.id.imageViewLocationSki, "http://www.ski360.fr/2013/locationski.php", "LOCATIONS" },
			{ 2, R.id.imageViewHebergement, "http://www.ski360.fr/2013/hebergement.php", "HEBERGEMENT" },
			{ 2, R.id.ImageViewCoursDeSki, "http://www.ski360.fr/2013/commerces_station.php?type=2", "COURS DE SKI" },
			{ 2, R.id.imageViewOffresSpeciales, "http://www.ski360.fr/2013/offresspeciales.php", "OFFRES SPECIALES" },
			{ 4, R.id.imageViewActivites, "http://www.ski360.fr/2013/commerces_station.php?type=4", "ACTIVITÉS" },
			{ 4, R.id.imageViewRestaurants, "http://www.ski360.fr/2013/commerces_station.php?type=6", "RESTAURANTS" },
			{ 4, R.id.imageViewMagasinsSki, "http://www.ski360.fr/2013/commerces_station.php?type=5", "MAGASINS DE SKI" },
			{ 4, R.id.imageViewBarsClubs, "http://www.ski360.fr/2013/commerces_station.php?type=1", "BARS ET CLUBS" },
			{ 4, R.id.imageViewInfosPratiques, "http://www.ski360.fr/2013/infospratiques.php", "INFOS PRATIQUES" },
			{ 5, R.id.imageViewParticiperConcours, "http://www.ski360.fr/2013/concours.php", "CONCOURS" } };
		for (Object[] tile : tiles) {
			// The pager is swiped to the tile's page first, since it keeps views only for pages
			// near the current one.
			page((Integer) tile[0]).getView().findViewById((Integer) tile[1]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(tile[2], opened.getStringExtra("url"));
			assertEquals(tile[3], opened.getStringExtra("title"));
		}
	}

	@Test
	public void webViewActivityShowsItsTitleLoadsItsUrlAndGoesBack() {
		Intent intent = new Intent(main, WebViewActivity.class).putExtra("url", "http://www.ski360.fr/2013/webcams.php").putExtra("title", "WEBCAMS");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		NavigationBar bar = Helpers.navigationBar(web);
		// Child 1 of the navigation bar is the title text.
		assertEquals("WEBCAMS", ((TextView) bar.getChildAt(1)).getText().toString());
		assertEquals("http://www.ski360.fr/2013/webcams.php", shadowOf((WebView) web.findViewById(R.id.webViewApp)).getLastLoadedUrl());
		// Child 0 is the left button, which closes the web page screen.
		bar.getChildAt(0).performClick();
		assertTrue(web.isFinishing());
	}
}
