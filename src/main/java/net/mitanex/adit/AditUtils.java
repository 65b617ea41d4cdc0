package net.mitanex.adit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

class AditUtils {

	/**
	 * Gets the Activity a view's context belongs to
	 * @param context
	 * @return the Activity, or the context itself when none wraps it
	 */
	static Context getTopContext(Context context) {
		Context current = context;
		// Goes down the base contexts until an Activity, stopping at the first context that wraps
		// nothing.
		while (!(current instanceof Activity) && current instanceof ContextWrapper)
			current = ((ContextWrapper) current).getBaseContext();
		// With no Activity found, the context passed in is returned, not the innermost base.
		return current instanceof Activity ? current : context;
	}

	/**
	 * Gets a meta-data string of the application
	 * @param context
	 * @param key
	 * @return the value, or null
	 */
	static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Null both when the manifest has no meta-data and when the key is absent or not a
			// string.
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			AditLogger.printLog("Error - " + e);
			return null;
		}
	}

	/**
	 * Loads a Drawable from a resource of the SDK's jar
	 * @param path
	 * @return the Drawable
	 */
	static Drawable getDrawableFromJar(String path) {
		// getResourceAsStream gives null when the path is not in the jar; try-with-resources skips
		// closing a null resource.
		try (InputStream in = AditUtils.class.getClassLoader().getResourceAsStream(path)) {
			return Drawable.createFromStream(in, path);
		} catch (IOException e) {
			AditLogger.printLog("Error - " + e);
			return null;
		}
	}

	/**
	 * Gets the ad server's request address, to which the request's parameters are appended
	 * @return the address
	 */
	static String getAditServer() {
		// ENV must not end in '/', or the path gets a double slash.
		return AditView.ENV + "/getInventory?";
	}
}
