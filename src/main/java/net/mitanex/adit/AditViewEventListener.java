package net.mitanex.adit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * When the user clicks on the AditView, perform the redirection and log a request to the redirection url
 *
 */
class AditViewEventListener implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Supplies the context for dialogs and activities, and is told about every click.
	 */
	private final AditViewEventListenerCallBack callBack;
	private String redirectionURL = null;
	private boolean showUrlInApp = false;
	private boolean alertBeforeShowAd = false;
	
	/**
	 * redirectionURL must be non-null. The "&amp;" entity is decoded, so "a?x=1&amp;y=2" becomes
	 * "a?x=1&y=2".
	 */
	AditViewEventListener(AditViewEventListenerCallBack caller, String redirectionURL, boolean showURLInApp, boolean alertBeforeShowAd) {
		// register the caller to raise the callback
		this.callBack = caller;

		// &amp; is replaced by a &
		this.redirectionURL = redirectionURL.replace("&amp;", "&");
		this.showUrlInApp = showURLInApp;
		this.alertBeforeShowAd = alertBeforeShowAd;
	}
	
	/**
	 * Does an asynchronous call to the specified Url
	 * @param url
	 */
	private void asyncCall(String url) {
		// Sends a HEAD request without following redirects, used only to record the click.
		new RequestHTTPURL().execute(url, "method=HEAD", "followRedirects=false");
	}
	
	/**
	 * Launches the external browser
	 * @param uri
	 * @param doStat
	 */
	private void launchBrowser(Uri uri, Boolean doStat) {
		Intent browser=new Intent(Intent.ACTION_VIEW,uri);
		startActivity(browser, doStat);
	}
	

	/**
	 * Starts the Intent!, but before, if requested, log to Adit that this creative and place has been clicked, and hide the fullbanner
	 * @param i
	 */
	private void startActivity(Intent i, Boolean doStat) {
		
		
		if (doStat){
		// Pings the banner's own redirection URL, not the URL being opened.
		asyncCall(this.redirectionURL);
		}
		
		// hide the fullbanner
		AditView.fullBannerReadyToBeHidden();
		
		// start activity
		callBack.getContext().startActivity(i);	
	}
	
	/**
	 * onClickListener
	 */

	public void onClick(View view) {
		performEvent();
	}

	
	/**
	 * generate an Intent to address the url. Synchronous.
	 * 
	 */
	public boolean onTouch(View view, MotionEvent event) {

		
		// Only the press triggers the redirection. Returning true consumes the remaining events of
		// the gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			performEvent();
			return false;
		} else {
			return true;
		}

	}
	
	public void performEvent() {
		performEvent(redirectionURL);
	}

	public void performEvent(String p_url) {
		AditLogger.printLog("Redirected to "+p_url);

		// opening the correct application for the URL
		Uri uri = Uri.parse(p_url);
		
		Boolean doStat; 
		
		// The stat is sent only for URLs other than the banner's redirection URL, such as links
		// followed inside HTML5 content.
		doStat = !redirectionURL.equals(p_url);
		
		// Cancels the full-banner auto-hide before any dialog or redirection.
		callBack.clickPerformed();
		
		if (showUrlInApp) {
			// open webview activity to display the page
			Intent i = new Intent(callBack.getContext(), WebViewActivity.class).putExtra("webViewURL", p_url);
			startActivity(i, doStat);
		} else {
			if (alertBeforeShowAd) {
				// Dialog texts are French when the default language is French and English
				// otherwise.
				boolean french = Locale.FRENCH.toString().equals(Locale.getDefault().getLanguage());
				AlertDialog alertDialog = new AlertDialog.Builder(callBack.getContext()).create();
				alertDialog.setTitle("Information");
				alertDialog.setMessage(french?"Vous vous appr\u00eatez \u00e0 quitter l'application en cours.":"You are about to leave the current application.");
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, french?"Continuer":"Continue",new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
							launchBrowser(uri, doStat);
					  }
					});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, french?"Annuler":"Cancel",new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  dialog.dismiss();
						  // Cancelling still signals that the full banner can be hidden.
						  AditView.fullBannerReadyToBeHidden();
					  }
					});
				alertDialog.show();
			} else 
				launchBrowser(uri, doStat);
		}
	}
}
