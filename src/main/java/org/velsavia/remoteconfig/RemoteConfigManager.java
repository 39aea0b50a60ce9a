/*
 * Pulls ad and notification settings from Firebase Remote Config and hands each one to AppConfig
 * or SettingsStore. A caller gets the single manager through getInstance and then calls init. That
 * call sets up the Remote Config client with XML defaults and starts an asynchronous fetch with a
 * two-hour cache window. When the fetch completes, successful or not, the callback activates any
 * new values and then runs applyFbConfig and applyRateInterval, so stored settings change only
 * after that callback. Per key, applyFbConfig picks a plain or an or_-prefixed variant based on a
 * saved af_status flag, and the static rate-interval helpers read and write one value in the
 * firebase_config store.
 */
package org.velsavia.remoteconfig;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.util.Logger;
import org.ixrotor.swipe.util.Prefs;
import org.picspool.lib.util.SettingsStore;
import org.velsavia.fastcamera.R;

/**
 * 从 Firebase Remote Config 读取广告相关配置并保存
 */
public class RemoteConfigManager {

    /**
     * Shared manager, created lazily by getInstance; it stays null until the first call.
     */
    private static RemoteConfigManager instance;

    /**
     * Context captured from the first getInstance call, and any context passed later is ignored.
     * It is handed to Prefs, to the AppConfig setters and to SettingsStore.
     */
    private Context context;

    /**
     * Remote Config client, null until initConfig runs, so the fetch and both apply methods depend
     * on init having been called first.
     */
    private FirebaseRemoteConfig firebaseConfig;

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists. The
     * inner check under the class lock stops two threads that both saw null from each building a
     * manager.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The fetch is asynchronous: this method returns at once, and all work on the results happens
     * in the completion listener.
     */
    private void fetchRemoteConfig() {
        try {
            // The argument is the cache expiration in seconds, so 7200 means two hours. A fetch
            // within that window of the last successful one may be answered from cached values
            // rather than the network.
            firebaseConfig.fetch(7200L).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Only a successful fetch is activated, which makes the new values visible to
                    // getString. On failure, the previously active values or the XML defaults stay
                    // in force.
                    if (task.isSuccessful()) {
                        RemoteConfigManager.this.firebaseConfig.activateFetched();
                    }

                    // Runs after every completed fetch, success or failure, so the stored settings
                    // are rewritten from whichever values are active at that moment.
                    applyFbConfig();
                    applyRateInterval();
                }
            });
        } catch (Exception e) {
            // The try covers only starting the fetch and registering the listener. The callback
            // runs later, outside this block, so an exception thrown inside applyFbConfig does not
            // arrive here.
            e.printStackTrace();
        }
    }

    /**
     * Must run before fetchRemoteConfig, because it assigns firebaseConfig, which the fetch and
     * both apply methods dereference.
     */
    private void initConfig() {
        firebaseConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false) // 数据拉取频率配置没有达到效果的话，可开启此项
                .build();
        // Settings and defaults are applied before any fetch, so reads in the callback fall back
        // to the XML defaults when a key has no fetched value.
        firebaseConfig.setConfigSettings(settings);
        // 设置Remote Config 参数默认值
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Public entry point, called once after getInstance. Its two steps depend on their order,
     * because fetchRemoteConfig uses the client that initConfig creates.
     */
    public void init() {
        initConfig();
        fetchRemoteConfig();
    }

    /**
     * Handles each key in turn and pushes the chosen value into AppConfig. The keys are
     * independent, but an exception partway through means no later block runs.
     */
    private void applyFbConfig() {
        String afStatus = Prefs.loadPref(context,"af", "af_status");
        // The user counts as organic unless af_status was saved as exactly "1". A missing value or
        // "0" gives true, and "1" gives false. The comparison is exact, so " 1" with a leading
        // space also counts as organic.
        boolean isOrganic = afStatus == null || !afStatus.equals("1");
        // v and organicValue are reused for every key, and each block reassigns both before
        // testing them.
        String v = null;
        String organicValue = null;
        v = firebaseConfig.getString("fsk_free_style");
        organicValue = firebaseConfig.getString("or_fsk_free_style");
        // Each key below follows one rule. An organic user gets the or_ variant when it is
        // non-empty, and everyone else gets the plain value. Only a null plain value is skipped,
        // so an empty plain value still passes and is stored.
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setFreeStyle(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_freestyle =:" + organicValue);
            } else {
                AppConfig.getInstance().setFreeStyle(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>freestyle =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_sleep_time");
        organicValue = firebaseConfig.getString("or_fsk_sleep_time");

        // Unlike the other keys, sleep time also requires a non-empty plain value. An empty
        // fsk_sleep_time therefore leaves the current setting untouched, even when an organic user
        // has a non-empty or_ value.
        if (v != null && v.length() > 0) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                // The chosen string is parsed with Float.valueOf, so "1.5" becomes 1.5f. A
                // non-numeric string throws NumberFormatException, which ends applyFbConfig before
                // any later key is applied. Unlike the other setters, this one takes no context.
                AppConfig.getInstance().setSleepTime(Float.valueOf(organicValue));
                Logger.debug("ConfigTest", "initFBConfig===>or_sleep_time =:" + organicValue);
            } else {
                AppConfig.getInstance().setSleepTime(Float.valueOf(v));
                Logger.debug("ConfigTest", "initFBConfig===>sleep_time =:" + v);
            }
        }

        v = firebaseConfig.getString("fsk_fb_rate");
        organicValue = firebaseConfig.getString("or_fsk_fb_rate");
        if (v != null) {
            // Worked case: an organic user with fsk_fb_rate "30" and or_fsk_fb_rate "50" gets
            // "50". With or_fsk_fb_rate empty, the same user gets "30", and a non-organic user
            // gets "30" regardless.
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setFbRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fbrate =:" + organicValue);
            } else {
                AppConfig.getInstance().setFbRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fbrate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_admob_native_rate");
        organicValue = firebaseConfig.getString("or_fsk_admob_native_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setAdmobNativeRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_amnativerate =:" + organicValue);
            } else {
                AppConfig.getInstance().setAdmobNativeRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>admobnativerate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_mo_rate");
        organicValue = firebaseConfig.getString("or_fsk_mo_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setMoRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_morate =:" + organicValue);
            } else {
                AppConfig.getInstance().setMoRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>mopubnativerate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_admob_rate");
        organicValue = firebaseConfig.getString("or_fsk_admob_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setAdmobRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_aminrate =:" + organicValue);
            } else {
                AppConfig.getInstance().setAdmobRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>admob插屏rate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_show_priority");
        organicValue = firebaseConfig.getString("or_fsk_show_priority");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setShowPriority(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_显示admob插屏的百分比 =:" + organicValue);
            } else {
                AppConfig.getInstance().setShowPriority(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>显示admob插屏的百分比 =:" + v);
            }

        }

        // The two home free-time keys go to separate setters, as do the two notification free-time
        // keys further down, so changing one of a pair leaves the other unchanged.
        v = firebaseConfig.getString("fsk_new_home_free_time1");
        organicValue = firebaseConfig.getString("or_fsk_new_home_free_time1");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setNewFreeTime(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_new_freetime =:" + organicValue);
            } else {
                AppConfig.getInstance().setNewFreeTime(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>new_freetime =:" + v);
            }
        }

        v = firebaseConfig.getString("fsk_new_home_free_time2");
        organicValue = firebaseConfig.getString("or_fsk_new_home_free_time2");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setNewFreeTime2(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_new_freetime2 =:" + organicValue);
            } else {
                AppConfig.getInstance().setNewFreeTime2(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>new_freetime2 =:" + v);
            }
        }

        // Values are passed on as raw strings. Nothing here checks that they are numeric, so a
        // malformed count reaches setMaxAdShowCount unchanged.
        v = firebaseConfig.getString("fsk_day_max_showcount");
        organicValue = firebaseConfig.getString("or_fsk_day_max_showcount");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setMaxAdShowCount(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_maxcount =:" + organicValue);
            } else {
                AppConfig.getInstance().setMaxAdShowCount(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>maxcount =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_fb_in_rate");
        organicValue = firebaseConfig.getString("or_fsk_fb_in_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setFbinRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fb_in_rate =:" + organicValue);
            } else {
                AppConfig.getInstance().setFbinRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fbinrate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_adx_in_rate");
        organicValue = firebaseConfig.getString("or_fsk_adx_in_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setAdxRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_adx_in_rate =:" + organicValue);
            } else {
                AppConfig.getInstance().setAdxRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>adxinrate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_fbntf_rate");
        organicValue = firebaseConfig.getString("or_fsk_fbntf_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setFbNotifyRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_fbntf_rate =:" + organicValue);
            } else {
                AppConfig.getInstance().setFbNotifyRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_fbntf_rate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_ntf_style");
        organicValue = firebaseConfig.getString("or_fsk_ntf_style");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setFreeNtfStyle(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_ntf_style =:" + organicValue);
            } else {
                AppConfig.getInstance().setFreeNtfStyle(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_ntf_style =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_ntf_maxcount");
        organicValue = firebaseConfig.getString("or_fsk_ntf_maxcount");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setMaxNotifyAdShowCount(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_ntf_maxcount =:" + organicValue);
            } else {
                AppConfig.getInstance().setMaxNotifyAdShowCount(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_ntf_maxcount =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_ntf_freetime");
        organicValue = firebaseConfig.getString("or_fsk_ntf_freetime");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setNtfFreeTime(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_nty_freetime =:" + organicValue);
            } else {
                AppConfig.getInstance().setNtfFreeTime(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_nty_freetime =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_ntf_freetime2");
        organicValue = firebaseConfig.getString("or_fsk_ntf_freetime2");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setNtfFreeTime2(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_nty_freetime2 =:" + organicValue);
            } else {
                AppConfig.getInstance().setNtfFreeTime2(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_nty_freetime2 =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_adx_native_rate");
        organicValue = firebaseConfig.getString("or_fsk_adx_native_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setAdxNativeRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_adx_native_rate =:" + organicValue);
            } else {
                AppConfig.getInstance().setAdxNativeRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_adx_native_rate =:" + v);
            }

        }

        v = firebaseConfig.getString("fsk_inpart_priority");
        organicValue = firebaseConfig.getString("or_fsk_inpart_priority");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setShowIntpartadPriority(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_inpart_priority =:" + organicValue);
            } else {
                AppConfig.getInstance().setShowIntpartadPriority(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_inpart_priority =:" + v);
            }

        }

        // Last key block. A new key follows the same pattern with both its plain and its or_ name,
        // keeping the null check on the plain value.
        v = firebaseConfig.getString("fsk_adtiming_rate");
        organicValue = firebaseConfig.getString("or_fsk_adtiming_rate");
        if (v != null) {
            if (isOrganic && organicValue != null && organicValue.length() > 0) {
                AppConfig.getInstance().setAdtimingRate(context, organicValue);
                Logger.debug("ConfigTest", "initFBConfig===>or_fsk_adtiming_rate =:" + organicValue);
            } else {
                AppConfig.getInstance().setAdtimingRate(context, v);
                Logger.debug("ConfigTest", "initFBConfig===>fsk_adtiming_rate =:" + v);
            }

        }


    }

    /**
     * Reads rate_interval after each completed fetch and stores it through saveRateInterval.
     * Unlike the ad keys, it has no organic variant.
     */
    private void applyRateInterval() {
        String v = firebaseConfig.getString("rate_interval");
        if (v != null) {
            // The string is saved as it is, including an empty string, and getRateInterval treats
            // an empty stored value the same as a missing one.
            saveRateInterval(context, v);
        }
    }

    /**
     * Static, so it can be called without an instance. It writes rate_interval in the
     * firebase_config store, which is where getRateInterval reads.
     */
    public static void saveRateInterval(Context context, String v) {
        SettingsStore.setValue(context, "firebase_config", "rate_interval", v);
    }

    /**
     * Returns the stored interval as an int, or 2 when nothing or an empty string is stored.
     * Example: a stored "5" returns 5, while no stored value returns 2.
     */
    public static int getRateInterval(Context context) {
        String v = SettingsStore.getValue(context, "firebase_config", "rate_interval");
        if (v != null && v.length() > 0) {
            // Integer.parseInt throws NumberFormatException for text such as "2.5" or " 3", and
            // the exception reaches the caller.
            return Integer.parseInt(v);
        }
        return 2;
    }

}
