// Stand-in for the Facebook SDK (sign-in service, not rebuilt): an error of a dialog.
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
