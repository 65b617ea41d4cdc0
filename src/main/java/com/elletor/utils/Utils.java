package com.elletor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * Sauvegarde une valeur dans un fichier privé de l'application
	 * 
	 * @param key
	 * 		Le nom du fichier
	 * @param value
	 * 		La valeur à sauvegarder
	 * @param context
	 * 		Le context actuel
	 */
	public static void save(String key, String value, Context context) throws IOException {
		FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
		try {
			fos.write(value.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	/**
	 * Récupère l'identifiant de l'appareil
	 */
	public static String getUniqueId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Vérifie si une connexion réseau est active
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
