package com.elletor.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elletor.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs each request on a new thread and discards the response. The callback runs on the caller's
 * thread with null.
 */
public class Webservices {
	
	public static enum Method {
		GET,
		POST
	}
	
	public static void executeQuery(final Context context, final String url) {
		// Ends up with showProgress true and no callback.
		executeQuery(context, Method.GET, url, new HashMap<String, String>());
	}
	
	public static void executeQuery(final Context context, final String url, final Callback callback) {
		executeQuery(context, true, Method.GET, url, new HashMap<String, String>(), callback);
	}
	
	public static void executeQuery(final Context context, final Method method, final String url, final HashMap<String, String> params) {
		executeQuery(context, true, method, url, params, null);
	}
	
	public static void executeQuery(final Context context, final boolean showProgress, final Method method, final String url, final HashMap<String, String> params, final Callback callback) {
		// Démarre la progression
		ProgressDialog shown = null;
		// Any exception while showing the progress dialog is swallowed, and progress stays null.
		if(showProgress) {
			try {
				shown = ProgressDialog.show(context, context.getString(R.string.loading), context.getString(R.string.please_wait), true, false);
			} catch (Exception e) {} 
		}
		// Final copy so the handler can dismiss it.
		final ProgressDialog progress = shown;
	    
	    // Crée le gestionnaire
		@SuppressLint("HandlerLeak")
	    final Handler handler = new Handler() {
	    	@Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	 
	            // 0 is the only message sent. The try also covers a null progress dialog.
	            switch (msg.what) {
	                case 0:
	                	// Arrete la progression 
	                	try { progress.dismiss(); } catch (Exception e) {}
	                	// Appelle la méthode callback
	                	if(callback != null) callback.run(null);
	                    break;
	            }
	        }
	    };
	    
	    //Exécute la requête dans un nouveau Thread
	    switch(method) {
	    case GET:
	    	new Thread() {
		        public void run() {
		        	executeGetQuery(url, params);
		        	// Sent whether or not the request succeeded, because failures only show up as
		        	// a null response.
		        	handler.sendEmptyMessage(0);
		        }
		    }.start();
	    	break;
	    case POST:
	    	new Thread() {
		        public void run() {
		        	executePostQuery(url, params);
		        	handler.sendEmptyMessage(0);
		        }
		    }.start();
	    	break;
	    }
	}
	
	/**
	 * Appelle un lien WebServices en post
	 * 
	 * @param lien
	 * 		Lien de la page
	 * @param param
	 * 		Paramètres de la page
	 * @return
	 * 		La réponse du serveur 
	 */
	public static HttpResponse executePostQuery(String lien, HashMap<String, String> param) {
		// Création d'un objet HTTP
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(lien);
		HttpResponse response = null;
		try {
			// Ajoute les données postales
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The parameters are sent form-encoded in the body. Their order follows HashMap
			// iteration and is unspecified.
			for(String k : param.keySet())
				nameValuePairs.add(new BasicNameValuePair(k, param.get(k)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Lance la requête
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			
		}
		// Null when building or executing the request threw.
		return response;
	}
	
	/**
	 * Appelle un lien WebServices en get
	 * 
	 * @param lien
	 * 		Lien de la page
	 * @param param
	 * 		Paramètres de la page
	 * @return
	 * 		La réponse du serveur 
	 */
	public static HttpResponse executeGetQuery(String lien, HashMap<String, String> param) {
		try {
	    	// Ouvre la connection HTTP
	    	HttpClient httpclient = new DefaultHttpClient();
	    	// Every parameter gets a leading "&", so lien must already contain "?". For example,
	    	// "p.php?a=1" with {b=2} becomes "p.php?a=1&b=2". Values are not encoded, and a space
	    	// makes new URI throw, which returns null.
	    	String lien2 = "";
	    	for(String k : param.keySet())
	    		lien2 += "&" + k + "=" + param.get(k); 
    		HttpGet httpget = new HttpGet(new URI(lien + lien2));
	    	
	    	httpget.addHeader("pragma", "no-cache");
	 
	    	// Execute la requête
	    	return httpclient.execute(httpget);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

}
