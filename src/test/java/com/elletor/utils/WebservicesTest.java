/*
 * Checks Webservices.executeQuery against a local JDK HTTP server: a loading dialog shows during
 * the request, GET parameters are appended to the query while POST parameters are form-encoded in
 * the body, and afterwards the dialog closes and the callback runs on the main thread, even when
 * the connection is refused. The server records each request as method, raw query, content type
 * and body.
 */
package com.elletor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.elletor.R;
import com.sun.net.httpserver.HttpServer;
import com.valvivik.ski360_Tignes.Helpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebservicesTest {

	private Activity activity;
	private HttpServer server;
	private String url;
	private final List<String> received = new ArrayList<String>();
	private final List<Thread> callbackThreads = new ArrayList<Thread>();

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system pick a free port; the address used by the tests is built from the
		// port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws.php", exchange -> {
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ws.php";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void run(Webservices.Method method, String link) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("station", "tignes");
		// Counting before the call makes the wait end on this call's callback, not on one from an
		// earlier call.
		final int before = callbackThreads.size();
		Webservices.executeQuery(activity, true, method, link, params, new Callback() {
			public void run(Object param) {
				callbackThreads.add(Thread.currentThread());
			}
		});
		AlertDialog progress = Dialogs.latest();
		assertEquals(activity.getString(R.string.loading), shadowOf(progress).getTitle().toString());
		assertEquals(activity.getString(R.string.please_wait), Dialogs.message());
		assertTrue(progress.isShowing());
		// until keeps idling the main looper while it waits, so the callback posted from the
		// worker thread can run.
		Helpers.until(() -> callbackThreads.size() > before);
		assertFalse(progress.isShowing());
		// The callback must have run on the main looper's thread, not on the thread that made the
		// request.
		assertEquals(Looper.getMainLooper().getThread(), callbackThreads.get(before));
	}

	@Test
	public void getAndPostReachTheServerWithTheirParametersThenCallBack() {
		run(Webservices.Method.GET, url + "?id=1");
		run(Webservices.Method.POST, url);
		// GET adds the parameters after the existing "id=1" with "&" and sends no content type and
		// an empty body; POST sends no query and the form-encoded parameters in the body.
		assertEquals("GET id=1&station=tignes null ", received.get(0));
		assertEquals("POST null application/x-www-form-urlencoded station=tignes", received.get(1));
	}

	@Test
	public void aRefusedConnectionStillEndsInTheCallback() {
		// Stopping the server before the call makes the connection fail, yet run still sees the
		// dialog close and the callback run, and nothing is recorded.
		server.stop(0);
		run(Webservices.Method.GET, url);
		assertTrue(received.isEmpty());
	}
}
