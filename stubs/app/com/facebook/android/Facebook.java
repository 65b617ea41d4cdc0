// Stand-in for the Facebook SDK (sign-in service, not rebuilt): signs in one local account,
// answers "me" with its id and name, and completes every dialog.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/** The local account */
	public static final String ACCOUNT_ID = "100000000000001";
	public static final String ACCOUNT_NAME = "Skieur Local";

	public interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Calls onComplete at once with a token made from appId and the local account id, where the
	 * Facebook SDK first shows a sign-in dialog.
	 */
	public void authorize(Activity activity, DialogListener listener) {
		accessToken = appId + "|" + ACCOUNT_ID;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws IOException {
		if (accessToken == null || !"me".equals(graphPath))
			throw new IOException("No answer for " + graphPath);
		try {
			return new JSONObject().put("id", ACCOUNT_ID).put("name", ACCOUNT_NAME).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle(parameters);
		values.putString("action", action);
		listener.onComplete(values);
	}
}
