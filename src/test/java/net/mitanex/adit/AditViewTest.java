/*
 * Exercises the ad SDK's AditView through InterstitialBannerActivity against a local AdServer that
 * answers for page 1234 with a banner description and its content. Each test registers a banner
 * whose JSON gives its format, a redirection URL and options, then opens the activity. It checks
 * the resulting behaviour: an image behind a leave-app confirmation, an in-app WebViewActivity, an
 * HTML5 WebView routing outside links, or a MoviePlayerActivity with skip, mute and timeout. Once
 * the full banner hides, the activity is expected to start MainActivity. Further tests cover
 * failures, a missing phone-state permission and a chunked HTTP answer.
 */
package net.mitanex.adit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.InterstitialBannerActivity;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.accueil.MainActivity;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.mitanex.adit.AditConstant.BannerType;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AditViewTest {

	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAYAAACddGYaAAAAEUlEQVR4nGP4z8DwH4YZkDkAm34L9XKwuTwAAAAASUVORK5CYII=");
	/**
	 * The click URL is HTML-escaped with &amp; between its parameters, and the tests expect the
	 * opened URL to carry a plain &.
	 */
	private static final String CLICK = AdServer.ADDRESS + "/click?a=1&amp;b=2";

	private AdServer server;
	private InterstitialBannerActivity activity;
	private AditView banner;

	@Before
	public void startServer() throws Exception {
		server = new AdServer();
	}

	@After
	public void stopServer() {
		server.stop();
		// Resets the default locale, which the French test changes, so later tests see English
		// texts.
		Locale.setDefault(Locale.US);
	}

	/** Opens the launcher on a banner of the given format and options, and waits for it */
	private void show(String format, String options, String type, byte[] content) {
		// options is pasted after the redirection URL inside the JSON object, so a non-empty value
		// must begin with a comma.
		server.addBanner("1234", "\"format\":\"" + format + "\",\"redirectionUrl\":\"" + CLICK + "\"" + options, type, content);
		activity = Robolectric.buildActivity(InterstitialBannerActivity.class).setup().get();
		banner = (AditView) activity.findViewById(R.id.fullBannerHtml5);
		// The wait ends when the banner has a child view, or when the activity has started another
		// one instead, as the video format does.
		Helpers.until(() -> banner.getChildCount() > 0 || shadowOf(activity).peekNextStartedActivity() != null);
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		// Each call takes the next started activity off the queue, so consecutive calls see
		// activities in start order.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void imageBannerShowsItsPictureAndAClickAsksThenOpensItsRedirection() {
		show("image", "", "image/png", PNG);
		Helpers.until(() -> banner.getChildAt(0) instanceof ImageView && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		// The view shows the served PNG, which the assertions expect to be 3 pixels wide.
		assertEquals(3, ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth());

		banner.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Information", shadowOf(dialog).getTitle().toString());
		assertEquals("You are about to leave the current application.", shadowOf(dialog).getMessage().toString());
		assertEquals("Continue", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Continue opens the redirection in a browser intent, after which the full banner hides
		// and MainActivity follows.
		press(AlertDialog.BUTTON_POSITIVE);
		Intent browser = next();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(AdServer.ADDRESS + "/click?a=1&b=2", browser.getDataString());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void inFrenchTheAlertIsFrenchAndCancelHidesTheFullBanner() {
		Locale.setDefault(Locale.FRANCE);
		show("image", "", "image/png", PNG);
		banner.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vous vous appr\u00eatez \u00e0 quitter l'application en cours.", shadowOf(dialog).getMessage().toString());
		assertEquals("Continuer", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button cancels: the dialog closes, no browser starts, and only MainActivity
		// follows.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(null, next());
	}

	@Test
	public void showUrlInAppOpensTheSdksWebView() {
		// showurlinapp 1 sends the click to the SDK's own WebViewActivity instead of a browser.
		show("image", ",\"showurlinapp\":\"1\"", "image/png", PNG);
		banner.performClick();
		Intent inApp = next();
		assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());
		assertEquals(AdServer.ADDRESS + "/click?a=1&b=2", inApp.getStringExtra("webViewURL"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, inApp).setup().get();
		// The WebViewActivity's WebView is the first child of its content view.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(AdServer.ADDRESS + "/click?a=1&b=2", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void html5BannerKeepsItsOwnLinksAndSendsOthersToTheRedirectionWithAStat() {
		// alertbeforeshowad 0 lets links open with no confirmation dialog.
		show("html5", ",\"alertbeforeshowad\":\"0\"", "text/html", "<a href='/page2'>x</a>".getBytes());
		WebView web = (WebView) banner.getChildAt(0);
		AditWebViewClientHTML5 client = (AditWebViewClientHTML5) shadowOf(web).getWebViewClient();
		// A link on the ad server's own host stays in the WebView (false). Another host is taken
		// over (true) and opened by an ACTION_VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(web, AdServer.ADDRESS + "/page2"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.ski360.fr/"));
		assertEquals("http://www.ski360.fr/", next().getDataString());
		// The click is also reported by a HEAD request to the decoded redirection URL, which the
		// server records asynchronously.
		Helpers.until(() -> server.requests.contains("HEAD /click?a=1&b=2"));
	}

	/** The movie player opened for a video banner with a skip button after 2 s and a timeout of 4 s */
	private ActivityController<MoviePlayerActivity> moviePlayer() {
		// The 2 s skip delay reaches the player as closeDelay, and the first banner's content is
		// served at /banners/0.
		show("video", ",\"showmutebutton\":\"1\",\"displaymovieskipbutton\":\"1\",\"delaybeforeshowmovieskipbutton\":2,\"timeoutdelay\":4", "video/mp4", new byte[] { 0 });
		Intent movie = next();
		assertEquals(MoviePlayerActivity.class.getName(), movie.getComponent().getClassName());
		assertEquals(AdServer.ADDRESS + "/banners/0", movie.getStringExtra("movieURL"));
		assertEquals(2, movie.getLongExtra("closeDelay", 0));
		return Robolectric.buildActivity(MoviePlayerActivity.class, movie).setup();
	}

	@Test
	public void videoBannerPlaysWithMuteAndSkipButtonsClosesAtItsEndAndHidesTheFullBanner() throws Exception {
		ActivityController<MoviePlayerActivity> controller = moviePlayer();
		MoviePlayerActivity player = controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// In the player's layout, child 1 is the skip button and child 2 the mute ImageButton.
		View skip = layout.getChildAt(1);
		assertTrue(layout.getChildAt(2) instanceof ImageButton);
		assertEquals(View.GONE, skip.getVisibility());

		MediaPlayer media = new MediaPlayer();
		// Registering a 10000 ms media info lets the shadow MediaPlayer prepare with no real file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("movie"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		media.setDataSource("movie");
		media.prepare();
		player.onPrepared(media);
		// Two seconds after onPrepared, the skip button, hidden until then, must be visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, skip.getVisibility());

		player.onCompletion(media);
		assertTrue(player.isFinishing());
		controller.pause().stop().destroy();
		// The full banner hides once the player is gone, and MainActivity is started.
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void videoThatNeverStartsClosesOnTimeout() {
		MoviePlayerActivity player = moviePlayer().get();
		// timeoutdelay is 4, so the player is still open at 3 s and finishes once the fourth
		// second passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(player.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(player.isFinishing());
	}

	@Test
	public void withoutThePhoneStatePermissionTheBannerStillComes() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// The whole check is that show returns: its wait needs a banner view or a started
		// activity.
		show("image", "", "image/png", PNG);
	}

	/** A full banner of a page with no banner, with no view listener: hidden[0] when hidden on the UI thread */
	private AditView fullBanner(boolean[] hidden) {
		// Page 999 has no banner registered on the server.
		AditView view = new AditView(Robolectric.buildActivity(Activity.class).setup().get(), BannerType.FULL_BANNER, "999");
		// The listener stores true only when it runs on the main looper.
		view.setAditViewFullBannerListener(() -> hidden[0] = Looper.myLooper() == Looper.getMainLooper());
		return view;
	}

	@Test
	public void aFailedRequestOrImageHidesTheFullBannerAtOnce() {
		boolean[] hidden = { false };
		// A request for a page with no banner must call the listener.
		fullBanner(hidden).showAd();
		Helpers.until(() -> hidden[0]);

		hidden[0] = false;
		AditView image = fullBanner(hidden);
		image.setFormat("image");
		image.setRedirectionURL(CLICK);
		image.setBannerURL(AdServer.ADDRESS + "/banners/0");
		// Stopping the server makes the image download fail.
		server.stop();
		image.bannerDataReceived();
		Helpers.until(() -> hidden[0]);
		// Nothing is added to the view after the failure.
		assertEquals(0, image.getChildCount());
	}

	@Test
	public void anAnswerWithNoLengthIsRead() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// With this HttpServer, a length of 0 means a chunked answer with no Content-Length,
			// which RequestHTTPURL must still read to the end.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		chunked.start();
		String[] received = { null };
		new RequestHTTPURL(new RequestHTTPURLCallBack() {
			public void dataReceived(String data) { received[0] = data; }
			public void dataReceptionFailed() { received[0] = "failed"; }
		}).execute("http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
		Helpers.until(() -> received[0] != null);
		chunked.stop(0);
		// The result is compared after trimming, so only surrounding whitespace may differ.
		assertEquals("ok", received[0].trim());
	}
}
