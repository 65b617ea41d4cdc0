/*
 * Home page panel with a single Facebook login tile that delegates the login to the hosting
 * activity.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvivik.ski360_Tignes.R;

public class Accueil_3Fragment extends Fragment {
	private ImageView imageSeConnecter;
	
	public Accueil_3Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_3, container, false);
		
		// variables en rapport avec les images de couleurs
		imageSeConnecter = (ImageView) mView.findViewById(R.id.imageViewSeConnecter);
		
		imageSeConnecter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Call Login to Fb from Main Activity
				((MainActivity) getActivity()).loginToFacebook();
				
			}
		});

		
		return mView;

	}
	

}
