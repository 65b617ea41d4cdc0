/*
 * Tests the premium purchase screen DevenirPremium, opened the way the home page opens it: a
 * premium link in the home WebView starts it for result. A PlayStore object installed on the
 * application answers the purchase request. The purchase counts only when answerPaid was called
 * beforehand. In that case the screen writes a premium file, marks the application premium and
 * finishes with RESULT_OK.
 */
package com.valvivik.ski360_Tignes.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.accueil.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class DevenirPremiumTest {

	private Application app;
	private PlayStore store;
	private ActivityController<DevenirPremium> controller;
	private DevenirPremium premium;

	@Before
	public void openFromTheHomePage() {
		app = RuntimeEnvironment.getApplication();
		store = PlayStore.install(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = (WebView) main.findViewById(R.id.accueilWebview);
		// The home page's WebViewClient handles the premium link, and the intent it starts for
		// result opens the screen under test.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://premium/");
		controller = Robolectric.buildActivity(DevenirPremium.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
		premium = controller.get();
		// Runs what setup posted to the main looper before any test clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void buy() {
		premium.findViewById(R.id.imageViewDevenirPremium).performClick();
		// The purchase goes out as an IntentSender request with code 1001, and the store's answer
		// is delivered for that same code.
		assertEquals(1001, shadowOf(premium).getLastIntentSenderRequest().requestCode);
		store.answer(premium, 1001);
	}

	@Test
	public void anUnpaidPurchaseChangesNothing() {
		buy();
		// Unpaid: there is no premium file, the flag stays off and the screen stays open.
		assertFalse(new File(app.getFilesDir(), "premium").exists());
		assertFalse(((ApplicationInstance) app).isPremium());
		assertFalse(premium.isFinishing());
	}

	@Test
	public void aPaidPurchaseMakesTheMemberPremium() throws Exception {
		store.answerPaid();
		buy();
		assertEquals("YES", new String(Files.readAllBytes(new File(app.getFilesDir(), "premium").toPath()), "UTF-8"));
		assertTrue(((ApplicationInstance) app).isPremium());
		assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
		assertTrue(premium.isFinishing());
	}

	@Test
	public void backClosesTheScreenAndLeavingUnbindsTheStore() {
		Helpers.navigationBar(premium).getChildAt(0).performClick();
		assertTrue(premium.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the screen unbinds exactly one service connection.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
