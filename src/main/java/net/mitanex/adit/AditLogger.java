package net.mitanex.adit;

import android.util.Log;

/**
 * Logs of the SDK, shown when SHOW_LOG is set (layout attribute showLog)
 */
class AditLogger {

	static boolean SHOW_LOG = false;

	static void printLog(String message) {
		if (SHOW_LOG)
			Log.d("Adit", message);
	}
}
