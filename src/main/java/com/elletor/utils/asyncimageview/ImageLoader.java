/*
 * Downloads an image from a URL on a new thread for each call, decodes it, and sets it on the
 * ImageView through a Handler on the main looper, since views must only be changed on the main
 * thread.
 */
package com.elletor.utils.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Télécharge une image dans un Thread puis l'affiche dans une ImageView
 */
public class ImageLoader {

	private final Handler handler;

	public ImageLoader(Context context) {
		this.handler = new Handler(context.getMainLooper());
	}

	public void displayImage(final String url, final ImageView imageView) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// On any exception the view keeps the image it already had.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
