/*
 * Writes debug-level log lines under the fixed tag HotVPN or a given tag.
 */
package util.logging;

import android.util.Log;

public class AppLog {

	private static final String TAG = "HotVPN";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logTagged(String tag, String msg) {
		Log.d(tag, msg);
	}
}
