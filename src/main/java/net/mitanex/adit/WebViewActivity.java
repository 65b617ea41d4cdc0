/*
 * Shows the page named by the webViewURL extra in a WebView that fills the activity, with
 * JavaScript enabled and UTF-8 as the default text encoding. Navigation inside the page goes
 * through AditWebViewClientStayInApp.
 */
package net.mitanex.adit;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		
		webView.setWebViewClient(new AditWebViewClientStayInApp());
	
		final Bundle getBundle = getIntent().getExtras();
		String webViewURL = getBundle.getString("webViewURL");
		
		webView.loadUrl(webViewURL); // Affichage de la page
		addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
      
	}


}
