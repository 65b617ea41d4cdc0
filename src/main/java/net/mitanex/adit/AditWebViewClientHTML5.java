package net.mitanex.adit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * When navigating on the webview or hit the webview : if it's a local link (different page on the same page) :
 *  it's ok, it redirects on a local page;
 *  else it launch a redirection by intent
 * 
 *
 */
public class AditWebViewClientHTML5 extends WebViewClient {

	AditViewEventListener eventListener;
	
	public AditWebViewClientHTML5(AditViewEventListener p_aditViewEventListener) {
		this.eventListener = p_aditViewEventListener;
	}
	
	/**
	 * Takes the current and the new url and verifies if the host is the same to determines if it's a remote link or a local one.
	 * Return true if it's a local call.
	 * @param p_currentUrl
	 * @param p_newUrl
	 * @return true if it's a local call, false otherwise
	 */
	static boolean isLocalCall(String p_currentUrl, String p_newUrl) {
		try {
			URL current = new URL(p_currentUrl);
			URL dest = new URL(p_newUrl);
			return current.getHost().equals(dest.getHost());
		} catch (MalformedURLException e) {
			return false;
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Returning false lets the WebView load same-host pages itself. Any other host goes to the
		// event listener, and returning true stops the load.
		if (isLocalCall(view.getUrl(), url)) {
			return false;
		} else {
			eventListener.performEvent(url);
			return true;
		}
		
	}
}
