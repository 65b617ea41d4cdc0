/*
 * Home page panel with five image tiles for ski passes, ski rental, lodging, ski lessons and
 * special offers, each opening WebViewActivity on a fixed ski360 page with a fixed title. One
 * intent, created once per view, is shared by all five listeners, and every tap sets both the url
 * and title extras before starting the activity so earlier values are replaced.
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

public class Accueil_2Fragment extends Fragment {
	private Context context;
	private ImageView imageForfaits, imageLocation, imageHebergement, imageCoursDeSki, imageOffreSpeciale;
	
	public Accueil_2Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_2, container, false);
		context = getActivity();
		// variables en rapport avec les images de couleurs
		imageForfaits = (ImageView) mView.findViewById(R.id.imageViewForfaitsSki);
		imageLocation = (ImageView) mView.findViewById(R.id.imageViewLocationSki);
		imageHebergement = (ImageView) mView.findViewById(R.id.imageViewHebergement);
		imageCoursDeSki = (ImageView) mView.findViewById(R.id.ImageViewCoursDeSki);
		imageOffreSpeciale = (ImageView) mView.findViewById(R.id.imageViewOffresSpeciales);
		final Intent i = new Intent(context, WebViewActivity.class);
		
		//Gestion des actions sur les clics
		imageForfaits.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Unlike the other tiles here, this page lives under 2013/local/.
				i.putExtra("url", "http://www.ski360.fr/2013/local/forfaitsdeski.php");
				i.putExtra("title", "FORFAITS");
				startActivity(i);
			}
		});
		
		imageLocation.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/locationski.php");
				i.putExtra("title", "LOCATIONS");
				startActivity(i);
			}
		});
		
		imageHebergement.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/hebergement.php");
				i.putExtra("title", "HEBERGEMENT");
				startActivity(i);
			}
			
		});
		
		imageCoursDeSki.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The type parameter selects the kind of business listed; type=2 is the value
				// detectTitre also maps to COURS DE SKI.
				i.putExtra("url", "http://www.ski360.fr/2013/commerces_station.php?type=2");
				i.putExtra("title", "COURS DE SKI");
				startActivity(i);
			}
			
		});
		
		imageOffreSpeciale.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/offresspeciales.php");
				i.putExtra("title", "OFFRES SPECIALES");
				startActivity(i);
			}
			
		});
		
		return mView;

	}
	

}
