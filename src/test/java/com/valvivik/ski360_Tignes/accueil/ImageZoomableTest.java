/*
 * Checks that ImageZoomable loads the picture named by its "url" extra into its zoomable view. A
 * local HttpServer serves a small PNG, and the activity is started with that address. Once the
 * view's drawable is set, its size must match the 3 by 2 pixels the assertions expect.
 */
package com.valvivik.ski360_Tignes.accueil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.valvivik.ski360_Tignes.Helpers;
import com.valvivik.ski360_Tignes.R;

import java.net.InetSocketAddress;
import java.util.Base64;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageZoomableTest {

	@Test
	public void showsTheImageFoundAtItsUrl() throws Exception {
		final byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAYAAACddGYaAAAAEUlEQVR4nGP4z8DwH4YZkDkAm34L9XKwuTwAAAAASUVORK5CYII=");
		// Port 0 lets the system pick a free port, which getAddress later reads back to build the
		// URL. A backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/photo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageZoomable.class)
					.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png");
			ImageZoomable activity = Robolectric.buildActivity(ImageZoomable.class, intent).setup().get();
			ImageViewTouch image = (ImageViewTouch) activity.findViewById(R.id.imageViewTouchZoom);
			// The image arrives asynchronously, so its size is read only after the condition given
			// to Helpers.until sees a drawable.
			Helpers.until(() -> image.getDrawable() != null);
			assertEquals(3, image.getDrawable().getIntrinsicWidth());
			assertEquals(2, image.getDrawable().getIntrinsicHeight());
		} finally {
			// Stopped in finally with no delay, so a failing assertion still frees the port.
			server.stop(0);
		}
	}
}
