/*
 * Shows the weather page for the current station in a full-screen WebView, under a navigation bar
 * whose left button closes the activity. Page load progress is reported through the window
 * progress bar and load errors through a short toast.
 */
package com.valvivik.ski360_Tignes.infos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvivik.ski360_Tignes.ApplicationInstance;
import com.valvivik.ski360_Tignes.R;
import com.valvivik.ski360_Tignes.divers.NavigationBar;

public class MeteoActivity extends Activity {
	private WebView webview;
	
    /** Appelé lors de la création de l'activité */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.meteo);
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll1);
		
        NavigationBar nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.retour);
		nb.setRightBarButton(R.drawable.stationsbtn);
    	nb.setBarTitle("M\u00e9t\u00e9o");
    	
    	NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				// 0 : bouton de gauche (retour)
				if(which == 0) {
					// Only the left button (0) is handled; any other index, including the right
					// button, does nothing.
					finish();
				}
			}
		};
		nb.setNavigationBarListener(nbl);
		ll.addView(nb);
        
        // On initialise la webview
        webview = (WebView) findViewById(R.id.webViewApp);
		// JavaScript is enabled so scripts in the loaded weather page run.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setBackgroundColor(Color.TRANSPARENT); // pour transparence
		webview.setBackgroundResource(R.drawable.bg);
		
		// Gestion des infos dans la status bar
		webview.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0–100 while the window progress bar runs 0–10000, so 45% becomes
				// 4500.
				MeteoActivity.this.setProgress(progress * 100);
			}
		}); 
		
		// Gestion d'un erreur éventuelle
		webview.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "Error: " + description, Toast.LENGTH_SHORT).show();
			}
		});

		ApplicationInstance instance = (ApplicationInstance) getApplicationContext();
		// The station id comes from the application object and is appended as the id query
		// parameter.
		webview.loadUrl("http://www.stationweb.example/2012/meteo.php?id=" + instance.getStationId());
 		
    }
    
}
