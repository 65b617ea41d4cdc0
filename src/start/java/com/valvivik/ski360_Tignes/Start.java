/*
 * Runs itself as a JUnit test from main. The run registers a banner on a local ad server and
 * builds the launch activity, then waits until the banner view shows a WebView. It advances the
 * main looper by 5 seconds and builds the activity the launcher asked to start, from that same
 * intent. Last, it selects each ViewPager page and prints the fragment class shown there.
 */
package com.valvivik.ski360_Tignes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.mitanex.adit.AditView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * Démarre l'application sous Robolectric comme Android le ferait : le serveur de publicité,
 * puis l'activité de lancement, la bannière, puis MainActivity, en affichant chaque écran atteint.
 * mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		org.junit.runner.Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The exit code is 0 only when every test passed, so a script can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer();
		// Page 1234's banner is declared as HTML5, with a redirection URL that points back at the
		// same server.
		server.addBanner("1234", "\"format\":\"html5\",\"redirectionUrl\":\"" + AdServer.ADDRESS + "/click\"", "text/html",
				"<html><body><h1>Ski360 Tignes</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		try {
			InterstitialBannerActivity launcher = Robolectric.buildActivity(InterstitialBannerActivity.class).setup().get();
			System.out.println("Screen: InterstitialBannerActivity");
			AditView banner = (AditView) launcher.findViewById(R.id.fullBannerHtml5);
			// Waits until the AditView has added a child, which the next line reads as the WebView
			// showing the banner.
			Helpers.until(() -> banner.getChildCount() > 0);
			WebView shown = (WebView) banner.getChildAt(0);
			System.out.println("Screen: full screen banner of page " + banner.getPageId() + ": " + shown.getUrl());
			// Runs the main looper's tasks due within the next 5 seconds, so delayed work runs
			// before the next started intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			Intent next = shadowOf(launcher).getNextStartedActivity();
			System.out.println("Interstitial finished: " + launcher.isFinishing());
			// The started intent is passed to buildActivity so the new activity sees its extras;
			// its class, found by name at run time, must be a FragmentActivity, or asSubclass
			// throws ClassCastException.
			FragmentActivity main = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
			System.out.println("Screen: " + main.getClass().getSimpleName());
			// Takes the first child of the content root to be the ViewPager.
			ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
			for (int i = 0; i < pager.getAdapter().getCount(); i++) {
				pager.setCurrentItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				// This is the tag FragmentPagerAdapter gives the fragment at position i; idle()
				// above lets that fragment be added first.
				System.out.println("  page " + i + ": " + main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getClass().getSimpleName());
			}
		} finally {
			// In finally, so the ad server stops even when a step throws.
			server.stop();
		}
	}
}
