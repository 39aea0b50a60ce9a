/*
 * A single shared instance holds the ad settings. Each setter writes its string unchanged into the
 * "app_config" preference file under a fixed key through Prefs. Only the notification keys have
 * getters here, and they read that same file. token, region and sleepTime are plain fields of the
 * instance, so they live only in memory and start empty (null or 0) in each new process.
 */
package org.ixrotor.swipe;

import android.content.Context;

import org.ixrotor.swipe.util.Prefs;

/**
 * The ad settings that RemoteConfigManager gives, each kept in Prefs under its remote config key,
 * and the ad ids that the host app gives.
 */
public class AppConfig {
	private static final String FILE = "app_config";
	/**
	 * Created when the class loads, so every caller of getInstance sees the same in-memory fields.
	 */
	private static final AppConfig instance = new AppConfig();

	/** Facebook placement id of the notification ad. */
	private String token;
	/** MoPub ad unit id of the notification ad. */
	private String region;
	/**
	 * Unlike the Prefs-backed settings, this is not saved, and it reads 0 until setSleepTime is
	 * called.
	 */
	private float sleepTime;

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * No parsing or checking happens here, so rates and counts stay strings until a caller
	 * converts them.
	 */
	private void save(Context context, String key, String value) {
		Prefs.savePref(context, FILE, key, value);
	}

	private String load(Context context, String key) {
		return Prefs.loadPref(context, FILE, key);
	}

	public void setFreeStyle(Context context, String value) {
		save(context, "fsk_free_style", value);
	}

	public void setFbRate(Context context, String value) {
		save(context, "fsk_fb_rate", value);
	}

	public void setAdmobNativeRate(Context context, String value) {
		save(context, "fsk_admob_native_rate", value);
	}

	public void setMoRate(Context context, String value) {
		save(context, "fsk_mo_rate", value);
	}

	public void setAdmobRate(Context context, String value) {
		save(context, "fsk_admob_rate", value);
	}

	public void setShowPriority(Context context, String value) {
		save(context, "fsk_show_priority", value);
	}

	public void setNewFreeTime(Context context, String value) {
		save(context, "fsk_new_home_free_time1", value);
	}

	public void setNewFreeTime2(Context context, String value) {
		save(context, "fsk_new_home_free_time2", value);
	}

	public void setMaxAdShowCount(Context context, String value) {
		save(context, "fsk_day_max_showcount", value);
	}

	public void setFbinRate(Context context, String value) {
		save(context, "fsk_fb_in_rate", value);
	}

	public void setAdxRate(Context context, String value) {
		save(context, "fsk_adx_in_rate", value);
	}

	/**
	 * This writes the key that getFbNotifyRate reads back.
	 */
	public void setFbNotifyRate(Context context, String value) {
		save(context, "fsk_fbntf_rate", value);
	}

	public void setFreeNtfStyle(Context context, String value) {
		save(context, "fsk_ntf_style", value);
	}

	public void setMaxNotifyAdShowCount(Context context, String value) {
		save(context, "fsk_ntf_maxcount", value);
	}

	public void setNtfFreeTime(Context context, String value) {
		save(context, "fsk_ntf_freetime", value);
	}

	public void setNtfFreeTime2(Context context, String value) {
		save(context, "fsk_ntf_freetime2", value);
	}

	public void setAdxNativeRate(Context context, String value) {
		save(context, "fsk_adx_native_rate", value);
	}

	public void setShowIntpartadPriority(Context context, String value) {
		save(context, "fsk_inpart_priority", value);
	}

	public void setAdtimingRate(Context context, String value) {
		save(context, "fsk_adtiming_rate", value);
	}

	public void setSleepTime(float sleepTime) {
		this.sleepTime = sleepTime;
	}

	public float getSleepTime() {
		return sleepTime;
	}

	/** Percentage of rounds that ask Facebook; all of them until a value is given. */
	public String getFbNotifyRate(Context context) {
		String rate = load(context, "fsk_fbntf_rate");
		// Only a missing value falls back to "100". Any stored string, even one that is not a
		// number, is returned as stored.
		return rate != null ? rate : "100";
	}

	public String getNtfFreeTime(Context context) {
		// There is no default here, so a key never set returns whatever Prefs.loadPref gives for a
		// missing key.
		return load(context, "fsk_ntf_freetime");
	}

	public String getNtfFreeTime2(Context context) {
		return load(context, "fsk_ntf_freetime2");
	}

	public String getMaxNotifyAdShowCount(Context context) {
		return load(context, "fsk_ntf_maxcount");
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
