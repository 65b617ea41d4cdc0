/*
 * Home page panel with five image tiles for activities, restaurants, ski shops, bars and clubs,
 * and practical information, each opening WebViewActivity on a fixed ski360 page with a fixed
 * title. Four of them point at the same business listing page and differ only in the type
 * parameter (4, 6, 5 and 1). All listeners share one intent, and each tap sets both extras before
 * starting the activity.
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

public class Accueil_4Fragment extends Fragment {
	private Context context;
	private ImageView imageActivite, imageRestaurants, imageMagasinsSki, imageBarsClubs, imageInfosPratiques;
	
	public Accueil_4Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_4, container, false);
		context = getActivity();
		// variables en rapport avec les images de couleurs
		imageActivite = (ImageView) mView.findViewById(R.id.imageViewActivites);
		imageRestaurants = (ImageView) mView.findViewById(R.id.imageViewRestaurants);
		imageMagasinsSki = (ImageView) mView.findViewById(R.id.imageViewMagasinsSki);
		imageBarsClubs = (ImageView) mView.findViewById(R.id.imageViewBarsClubs);
		imageInfosPratiques = (ImageView) mView.findViewById(R.id.imageViewInfosPratiques);
		
		final Intent i = new Intent(context, WebViewActivity.class);
		
		//Gestion des actions sur les clics
		imageActivite.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Only the type query parameter changes between the business tiles, so editing a
				// category means changing that number and the matching title together.
				i.putExtra("url", "http://www.ski360.fr/2013/commerces_station.php?type=4");
				i.putExtra("title", "ACTIVITÉS");				
				startActivity(i);
			}
		});
		
		imageRestaurants.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/commerces_station.php?type=6");
				i.putExtra("title", "RESTAURANTS");
				startActivity(i);
			}
		});
		
		imageMagasinsSki.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				i.putExtra("url", "http://www.ski360.fr/2013/commerces_station.php?type=5");
				i.putExtra("title", "MAGASINS DE SKI");
				startActivity(i);
			}
			
		});
		
		imageBarsClubs.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/commerces_station.php?type=1");
				i.putExtra("title", "BARS ET CLUBS");
				startActivity(i);
			}
			
		});
		
		imageInfosPratiques.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// This tile is the only one in this panel that does not use the business listing
				// page.
				i.putExtra("url", "http://www.ski360.fr/2013/infospratiques.php");
				i.putExtra("title", "INFOS PRATIQUES");
				startActivity(i);
			}
			
		});
		
		return mView;

	}
	

}
