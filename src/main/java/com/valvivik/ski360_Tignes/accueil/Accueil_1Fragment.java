/*
 * Home page panel with five image tiles (snow report, piste map, webcams, weather, live feed),
 * each of which opens WebViewActivity on a fixed ski360 page with a fixed screen title. All five
 * click listeners share one intent built once in onCreateView. Each tap sets both the url and
 * title extras before starting the activity, so whatever an earlier tap stored is replaced.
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

public class Accueil_1Fragment extends Fragment {
	private Context context;
	private ImageView imageBulletinNeige, imagePlanDesPistes, imageWebcams,
			imageMeteo, imageFilLive;

	
	public Accueil_1Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_1, container, false);
		context = getActivity();
		// variables en rapport avec les images de couleurs
		imageMeteo = (ImageView) mView.findViewById(R.id.imageViewMeteo);
		imageBulletinNeige = (ImageView) mView
				.findViewById(R.id.imageViewBulletinNeige);
		imageWebcams = (ImageView) mView.findViewById(R.id.imageViewWebcams);
		imagePlanDesPistes = (ImageView) mView
				.findViewById(R.id.imageViewPlanDesPistes);
		imageFilLive = (ImageView) mView.findViewById(R.id.imageViewFilLive);
		// Declared final so the anonymous click listeners below can capture it; every listener
		// rewrites both extras before use.
		final Intent i = new Intent(context, WebViewActivity.class);
		
		//Gestion des actions sur les clics
		imageBulletinNeige.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// The title passed with each page is what WebViewActivity is expected to show,
				// matching the labels detectTitre uses for the same pages.
				i.putExtra("url", "http://www.ski360.fr/2013/bulletinneige.php");
				i.putExtra("title", "BULLETIN NEIGE");				
				startActivity(i);
			}
		});
		
		imagePlanDesPistes.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/planDesPistes.php");
				i.putExtra("title", "PLAN DES PISTES");
				startActivity(i);
			}
		});
		
		imageWebcams.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/webcams.php");
				i.putExtra("title", "WEBCAMS");
				startActivity(i);
			}
			
		});
		
		imageMeteo.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/meteo.php");
				i.putExtra("title", "METEO");
				startActivity(i);
			}
			
		});
		
		imageFilLive.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				i.putExtra("url", "http://www.ski360.fr/2013/filActu.php");
				i.putExtra("title", "FIL LIVE");
				startActivity(i);
			}
			
		});
		
		return mView;

	}
	

}
