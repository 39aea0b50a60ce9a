package org.ixrotor.swipe.util;

import android.util.Log;

/**
 * Logging of the notification ad part.
 */
public class Logger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
