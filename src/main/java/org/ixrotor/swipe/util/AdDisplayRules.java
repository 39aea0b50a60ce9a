package org.ixrotor.swipe.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ixrotor.swipe.AppConfig;

/**
 * Decides whether a notification ad round may run, from AppConfig's notification settings:
 * the free time after the first round (minutes), the free time between two rounds (minutes) and
 * the daily maximum. An allowed round is counted.
 */
public class AdDisplayRules {
	static final String FILE = "ntf_rules";
	private static final long MINUTE = 60 * 1000L;

	public static boolean canShowAd(Context context) {
		AppConfig config = AppConfig.getInstance();
		long now = System.currentTimeMillis();
		long first = parse(Prefs.loadPref(context, FILE, "first_time"), 0);
		if (first == 0) {
			first = now;
			Prefs.savePref(context, FILE, "first_time", String.valueOf(now));
		}
		if (now - first < parse(config.getNtfFreeTime(context), 0) * MINUTE) {
			return false;
		}
		long last = parse(Prefs.loadPref(context, FILE, "last_time"), 0);
		if (now - last < parse(config.getNtfFreeTime2(context), 0) * MINUTE) {
			return false;
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
		long count = today.equals(Prefs.loadPref(context, FILE, "day")) ? parse(Prefs.loadPref(context, FILE, "count"), 0) : 0;
		if (count >= parse(config.getMaxNotifyAdShowCount(context), Long.MAX_VALUE)) {
			return false;
		}
		Prefs.savePref(context, FILE, "day", today);
		Prefs.savePref(context, FILE, "count", String.valueOf(count + 1));
		Prefs.savePref(context, FILE, "last_time", String.valueOf(now));
		return true;
	}

	private static long parse(String value, long fallback) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}
}
