/*
 * Hosts the home page WebView, which loads the station's table page from the ski360 server using
 * the station folder and id string resources. Every link tapped in that page is intercepted: the
 * premium marker opens the DevenirPremium purchase screen for a result, Facebook photo links open
 * ImageZoomable, and any other URL opens in WebViewActivity with a title chosen by detectTitre.
 * onResume reloads the same page, so the table is fetched again each time the fragment comes back
 * to the front.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.billing.DevenirPremium;

@SuppressLint("SetJavaScriptEnabled")
public class Accueil_0Fragment extends Fragment {
	private WebView webView;
	private Context context;
	private static final int CHOIX_STATION = 1000;
	private static final int TAKE_PICTURE = 2000;
	private static final int GALLERY = 3000;
	private static final int IS_PREMIUM = 1001;

	public Accueil_0Fragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.accueil_0, container, false);

		context = getActivity();

		// Intent
		final Intent i = new Intent(context, WebViewActivity.class);

		webView = (WebView) mView.findViewById(R.id.accueilWebview);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setLightTouchEnabled(false);

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl("http://ski360.fr/2013/local/accueilTable.php?page="
				+ context.getString(R.string.station_dossier) + "&idStation="
				+ context.getString(R.string.station_id));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				if (url.equals("http://premium/")) {
					Intent i = new Intent(context, DevenirPremium.class);
					startActivityForResult(i, IS_PREMIUM);
				} else if (url.contains("fbcdn-sphotos")) {
					Intent i = new Intent(context, ImageZoomable.class);
					i.putExtra("url", url);
					startActivity(i);
				} else if (url.contains("www.ski360.fr/") || url.startsWith("http://ski360.overblog.com")) {
					i.putExtra("url", url);
					String titre = detectTitre(url);
					i.putExtra("title", titre);
					startActivity(i);
				} else {
					i.putExtra("url", url);
					String titre = detectTitre(url);
					i.putExtra("title", titre);
					startActivity(i);
				}

				// Returning true stops the WebView from loading any tapped link itself, so the
				// home table always stays in place.
				return true;
			}
		});

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		String url = "http://ski360.fr/2013/local/accueilTable.php?page="
				+ context.getString(R.string.station_dossier) + "&idStation="
				+ context.getString(R.string.station_id);
		System.out.println("onResume : " + url);
		webView.loadUrl(url);
		webView.refreshDrawableState();
	}

	/**
	 * Picks a screen title from keywords in the URL, checked in order, so the first match wins.
	 * The webcams test must come before webcam, since every URL containing webcams also contains
	 * webcam. A URL without both .php and 2013/local/ gets an empty title. Otherwise the file name
	 * before .php is upper-cased: with a station folder xyz, .../2013/local/xyz/pistes.php starts
	 * at the index of 2013/local/xyz/ plus 12 plus 3, which skips the 11 characters of
	 * 2013/local/, the folder and its slash, giving PISTES.
	 */
	public String detectTitre(String url) {
		if (url.contains("commerces_station.php") && url.contains("type=2")) {
			return "COURS DE SKI";
		} else if (url.contains("forfaitskiopen")) {
			return "FORFAITS";
		} else if (url.contains("locationski")) {
			return "LOCATION DE SKI";
		} else if (url.contains("hebergement")) {
			return "SÉJOURS";
		} else if (url.contains("bonplan")) {
			return "BONS PLANS";
		} else if (url.contains("filActu")) {
			return "FIL LIVE";
		} else if (url.contains("vieenstation")) {
			return "VIE EN STATION";
		} else if (url.contains("classement_general")) {
			return "CLASSEMENT GÉNÉRAL";
		} else if (url.contains("youtube")) {
			return "YOUTUBE";
		} else if (url.contains("webcams")) {
			return "WEBCAMS";
		} else if (url.contains("webcam")) {
			return "WEBCAM";
		} else if (url.contains("meteo")) {
			return "METEO";
		} else if (url.contains("bulletinneige")) {
			return "BULLETIN NEIGE";
		} else if (!url.contains(".php") || !url.contains("2013/local/")) {
			// Pas de page .php de 2013/local/ (un blog par exemple) : pas de titre à en tirer
			return "";
		} else if (url.contains("2013/local/" + context.getString(R.string.station_dossier) + "/")) {
			String resultat = url.substring(
					url.indexOf("2013/local/"
							+ context.getString(R.string.station_dossier) + "/")
							+ 12 + context.getString(R.string.station_dossier)
							.length(), url.indexOf(".php"));
			return resultat.toUpperCase();
		} else {
			// Skips the 11 characters of 2013/local/, so .../2013/local/forfaitsdeski.php gives
			// FORFAITSDESKI.
			String resultat = url.substring(
					url.indexOf("2013/local/") + 11, url.indexOf(".php"));
			return resultat.toUpperCase();
		}

	}
}
