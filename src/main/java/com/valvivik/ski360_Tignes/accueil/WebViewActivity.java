/*
 * Reuses the meteo layout: a NavigationBar built in code is put at the top of its ll1 container,
 * and its WebView loads the page named in the intent, with JavaScript on.
 */
package com.valvivik.ski360_Tignes.accueil;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.divers.NavigationBar;

/**
 * Affiche la page "url" sous une barre de navigation titrée "title"
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meteo);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll1);
		NavigationBar nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.retour);
		nb.setBarTitle(getIntent().getStringExtra("title"));
		nb.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// 0 : bouton de gauche (retour)
				if (which == 0) finish();
			}
		});
		// Index 0 puts the bar above the views the layout already holds.
		ll.addView(nb, 0);

		WebView webview = (WebView) findViewById(R.id.webViewApp);
		webview.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links the page follows would open in an outside browser instead
		// of in this view.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
