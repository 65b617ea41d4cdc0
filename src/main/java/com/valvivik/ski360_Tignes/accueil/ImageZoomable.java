/*
 * Full-screen activity that loads the image named by the "url" intent extra into a pinch-zoomable
 * ImageViewTouch using the asynchronous ImageLoader.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.valvivik.ski360_Tignes.R;
import com.elletor.utils.asyncimageview.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageZoomable extends Activity {
	
	private Context context;
	private String url;
	private ImageViewTouch image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_zoomable);

		this.context = this;
		
		this.image = (ImageViewTouch)findViewById(R.id.imageViewTouchZoom);
		
	    Bundle extras = getIntent().getExtras();
	    // Without extras the view stays empty; with extras but no "url" key, a null url is handed
	    // to the loader.
	    if (extras != null) {
	    	this.url = extras.getString("url");
	        ImageLoader loader = new ImageLoader(this.context);
		    loader.displayImage(this.url, this.image);
	    }
	}

}
