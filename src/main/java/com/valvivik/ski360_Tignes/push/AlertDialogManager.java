package com.valvivik.ski360_Tignes.push;

import android.content.Context;

public class AlertDialogManager {
	
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {}
	
}
