/*
 * Checks InterstitialBannerActivity with a local ad server: it requests the banner for its page
 * id, shows it in a WebView inside its AditView, and once the banner's delay timer has run it
 * opens MainActivity and finishes. When the server has no banner for its page, it shows an error
 * toast and opens MainActivity at once.
 */
package com.valvivik.ski360_Tignes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valvivik.ski360_Tignes.accueil.MainActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.mitanex.adit.AditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBannerActivityTest {

	private AdServer server;

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void showsTheBannerOfItsPageThenMainActivityAfterTheDelay() {
		// The fullbannerdelaytimer of 3 is what the timing below checks: nothing has started after
		// 2 seconds, and MainActivity starts after one more.
		String url = server.addBanner("1234", "\"format\":\"html5\",\"redirectionUrl\":\"" + AdServer.ADDRESS + "/click\",\"fullbannerdelaytimer\":3",
				"text/html", "<html><body>Tignes</body></html>".getBytes(StandardCharsets.UTF_8));
		InterstitialBannerActivity activity = Robolectric.buildActivity(InterstitialBannerActivity.class).setup().get();
		AditView banner = (AditView) activity.findViewById(R.id.fullBannerHtml5);
		// The WebView is added only after the ad response arrives from a background request, so
		// the test waits for the banner's first child.
		Helpers.until(() -> banner.getChildCount() > 0);

		// The first request's query must carry page_id 1234, the page the banner was registered
		// under.
		assertEquals("1234", AdServer.parameters(server.requests.get(0).split("\\?")[1]).get("page_id"));
		assertEquals(url, ((WebView) banner.getChildAt(0)).getUrl());
		// Two of the three seconds pass: no activity has started and the banner is still up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoBannerForItsPageToastsThenOpensMainActivityAtOnce() {
		// The only banner is registered under page 999, so the activity's own page gets none.
		server.addBanner("999", "\"format\":\"html5\",\"redirectionUrl\":\"" + AdServer.ADDRESS + "/click\"", "text/html", new byte[] { 'x' });
		InterstitialBannerActivity activity = Robolectric.buildActivity(InterstitialBannerActivity.class).setup().get();
		Helpers.until(() -> activity.isFinishing());

		// The error toast must show before MainActivity opens.
		assertEquals("Error while getting advertising", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
