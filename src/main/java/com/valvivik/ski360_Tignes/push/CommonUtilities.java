package com.valvivik.ski360_Tignes.push;

/**
 * Classe contenant les identifiants du projet
 */
public final class CommonUtilities {

	// Id Google du projet
	public static final String 		SENDER_ID 		= "YOUR_GCM_SENDER_ID";

	// URL /register.php fournit par le Back-Office
	public static final String 		SERVER_URL 	= "http://www.stationweb.example/backoffice/android/register.php";

	// Clé de réception de message
	static final String 		EXTRA_MESSAGE = "message";
}
