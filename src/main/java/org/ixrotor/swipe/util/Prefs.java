package org.ixrotor.swipe.util;

import android.content.Context;

/**
 * String values kept in a named SharedPreferences file. A missing key reads as null.
 */
public class Prefs {
	public static String loadPref(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void savePref(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
