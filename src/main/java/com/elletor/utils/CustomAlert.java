/*
 * Builds and shows non-cancelable alert dialogs from static methods, either with a single OK
 * button or with up to three caller-labelled buttons wired to callbacks. Each public method first
 * calls a createMessage overload, which stores the new dialog in the shared static field, then
 * optionally sets an info or alert icon on it and shows it; every call replaces the previous
 * reference.
 */
package com.elletor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlert {
	
	/**
	 * Shared between the create and show steps; holds only the most recently built dialog.
	 */
	private static AlertDialog dialog;
	
	@SuppressWarnings("deprecation")
	private static void createMessage(Context context, String title, String text) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
        builder.setMessage(text);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            }
        });
        dialog = builder.create();
        // Not cancelable and not closed by outside touches, so only the buttons dismiss it.
        dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	@SuppressWarnings("deprecation")
	private static void createMessage(final Context context, final String title, final String message, final String[] buttons, final Callback[] callback) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
        builder.setMessage(message);
        // Maps positions to slots by array length: one label becomes neutral; two become positive
        // then negative; three become positive, neutral, negative. callback must have at least as
        // many entries as buttons, and a null entry means that button only dismisses.
        for (int i = 0; i < buttons.length; i++) {
			final int val = i;
			if (i == 0 && buttons.length >= 2) {
				builder.setPositiveButton(buttons[i], new DialogInterface.OnClickListener() {
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// The dialog is dismissed before the callback runs, and the callback
		            	// receives it.
		            	if (callback[val] != null) callback[val].run(dialog);
		            }
		        });
			} else if ((i == 1 && buttons.length == 3) || (i == 0 && buttons.length == 1)) {
				builder.setNeutralButton(buttons[i], new DialogInterface.OnClickListener() {
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	if (callback[val] != null) callback[val].run(dialog);
		            }
		        });
			}
			else if ((i == 2 && buttons.length == 3) || (i == 1 && buttons.length == 2)) {
				builder.setNegativeButton(buttons[i], new DialogInterface.OnClickListener() {
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	if (callback[val] != null) callback[val].run(dialog);
		            }
		        });
			}
		}
        dialog = builder.create();
        dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public static void showMessage(Context context, String title, String text) {
		createMessage(context, title, text);
    	dialog.show();
	}
	
	public static void showMessage(Context context, String title, String text, final String[] buttons, final Callback[] callback) {
		createMessage(context, title, text, buttons, callback);
    	dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	public static void showHelpMessage(Context context, String title, String text) {
		createMessage(context, title, text);
    	// The icon is set on the already created dialog, just before it is shown.
    	dialog.setIcon(android.R.drawable.ic_dialog_info);
    	dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	public static void showHelpMessage(Context context, String title, String text, final String[] buttons, final Callback[] callback) {
		createMessage(context, title, text, buttons, callback);
    	dialog.setIcon(android.R.drawable.ic_dialog_info);
    	dialog.show();
	}
	
	@SuppressWarnings("deprecation")
	public static void showErrorMessage(Context context, String title, String text) {
		createMessage(context, title, text);
    	dialog.setIcon(android.R.drawable.ic_dialog_alert);
    	dialog.show();
	}
}
