/*
 * Home page panel with a single tile that opens the contest page in WebViewActivity under the
 * title CONCOURS.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvivik.ski360_Tignes.R;

public class Accueil_5Fragment extends Fragment {
	
	private Context context;
	private ImageView imageParticiper;
	
	public Accueil_5Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_5, container, false);
		context = getActivity();
		imageParticiper = (ImageView) mView.findViewById(R.id.imageViewParticiperConcours);
		imageParticiper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other panels, a new intent is built on each tap, so no extras carry
				// over between taps.
				Intent i = new Intent(context, WebViewActivity.class);	
				i.putExtra("url", "http://www.ski360.fr/2013/concours.php");
				i.putExtra("title", "CONCOURS");
				startActivity(i);
			}
		});
		return mView;

	}
	

}
