// Stand-in for the Facebook SDK (sign-in service, not rebuilt): an error of the service.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
