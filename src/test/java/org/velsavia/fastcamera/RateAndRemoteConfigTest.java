/*
 * Robolectric tests covering two things: how fetched remote config values reach AppConfig, and how
 * RateHelper counts starts and shows RateDialog. startApp writes the given text to a temporary
 * file, names that file through FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, builds MainActivity and
 * drains the main looper. The app tests depend on two hooks: the reset before each test clears the
 * static singletons, and the cleanup after it clears the property. The rate tests drive RateHelper
 * against a plain Activity, and the counter lives in SettingsStore under
 * "SelfieCam_share"/"SelfieCam_into_num".
 */
package org.velsavia.fastcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.ixrotor.swipe.AppConfig;
import org.ixrotor.swipe.util.Prefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.picspool.lib.util.SettingsStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velsavia.remoteconfig.RemoteConfigManager;

@RunWith(RobolectricTestRunner.class)
public class RateAndRemoteConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The singletons of an earlier test's app start again with this one's. */
    @Before
    public void resetSingletons() throws Exception {
        // Reflection nulls a static field named "instance" on both classes, so the next start
        // creates new singletons. A class without that field makes getDeclaredField throw, which
        // fails the test.
        for (Class<?> type : new Class<?>[]{RemoteConfigManager.class, FirebaseRemoteConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void clearConfigFile() {
        // TemporaryFolder deletes the config file after each test, so a property left set would
        // point the next start at a missing file instead of leaving no file at all.
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
    }

    private void startApp(String config) throws Exception {
        // A null config leaves the property unset, so the fetch finds no file and the app keeps
        // its defaults.
        if (config != null) {
            File file = folder.newFile();
            try (FileWriter out = new FileWriter(file)) {
                out.write(config);
            }
            System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getAbsolutePath());
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // Running the main looper's pending tasks lets work posted during start finish before any
        // assertion reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each key comes as a plain value and an "or_" value. For fsk_fbntf_rate the pair is 40 and
     * 60. For fsk_ntf_maxcount and fsk_sleep_time the "or_" value is empty, so both readings
     * should fall back to 5 and 1.5.
     */
    private static final String CONFIG = "fsk_fbntf_rate=40\nor_fsk_fbntf_rate=60\nfsk_ntf_maxcount=5\nor_fsk_ntf_maxcount=\n"
            + "fsk_sleep_time=1.5\nor_fsk_sleep_time=\nrate_interval=3\n";

    @Test
    public void fetchedValuesReachAppConfigByTheOrganicRule() throws Exception {
        startApp(CONFIG);
        AppConfig config = AppConfig.getInstance();
        // No "af_status" pref has been saved yet, and in that case the app reads the "or_" column:
        // 60 rather than 40.
        assertEquals("organic: the or_ value", "60", config.getFbNotifyRate(context));
        assertEquals("an empty or_ value falls back", "5", config.getMaxNotifyAdShowCount(context));
        assertEquals("an empty or_ sleep time falls back", 1.5f, config.getSleepTime(), 0.001f);
        assertEquals(3, RemoteConfigManager.getRateInterval(context));

        // Only the remote config singletons are reset, so the earlier AppConfig reference stays
        // the one the second start updates.
        resetSingletons();
        // Saving af_status "1" before the second start switches the reading to the plain column,
        // so 40 is expected.
        Prefs.savePref(context, "af", "af_status", "1");
        startApp(CONFIG);
        assertEquals("non-organic: the plain value", "40", config.getFbNotifyRate(context));
        assertEquals("5", config.getMaxNotifyAdShowCount(context));
        // Two MainActivity starts in this test leave the rate counter at 2.
        assertEquals("each start is counted", "2", SettingsStore.getValue(context, "SelfieCam_share", "SelfieCam_into_num"));
    }

    @Test
    public void failedFetchAppliesTheDefaults() throws Exception {
        // Nothing saved yet gives 2. Saving an empty string still reads back as 2, so a blank
        // value counts as unset.
        assertEquals(2, RemoteConfigManager.getRateInterval(context));
        RemoteConfigManager.saveRateInterval(context, "");
        assertEquals(2, RemoteConfigManager.getRateInterval(context));
        startApp(null);
        assertEquals("100", AppConfig.getInstance().getFbNotifyRate(context));
        assertEquals("3", AppConfig.getInstance().getMaxNotifyAdShowCount(context));
        assertEquals(2, RemoteConfigManager.getRateInterval(context));
    }

    /**
     * With interval 3, a call whose stored count already equals 3 shows the dialog and restarts
     * the count at 1; any other call adds one. Traced from an empty store, calls 0 to 6 leave
     * 1,2,3,1,2,3,1, and the dialog appears on calls 3 and 6.
     */
    @Test
    public void rateCounterShowsTheDialogEveryIntervalAndRestarts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RemoteConfigManager.saveRateInterval(context, "3");
        RateHelper helper = new RateHelper();
        String[] counts = new String[7];
        for (int i = 0; i < 7; i++) {
            helper.showRateDialogIfDue(activity);
            counts[i] = SettingsStore.getValue(context, "SelfieCam_share", "SelfieCam_into_num");
            assertEquals("dialog when the count reaches the interval", i == 3 || i == 6, ShadowDialog.getLatestDialog() instanceof RateDialog);
            // Dismissing and resetting the shadow registry means getLatestDialog only reports a
            // dialog opened by the next call.
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
            ShadowDialog.reset();
        }
        assertEquals("1,2,3,1,2,3,1", String.join(",", counts));
        // A stored "0" is below the interval, so the next call just raises it to 1.
        SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", "0");
        helper.showRateDialogIfDue(activity);
        assertEquals("1", SettingsStore.getValue(context, "SelfieCam_share", "SelfieCam_into_num"));
    }

    private Dialog rateDialog(Activity activity) {
        // No interval is saved in these tests, so the default 2 applies. A stored count of 2 makes
        // the very next call show the dialog.
        SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", "2");
        new RateHelper().showRateDialogIfDue(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void starsOfferFeedbackOrTheStorePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Dialog dialog = rateDialog(activity);
        // Three stars swap the rate button for a feedback button and show the suggestion text.
        dialog.findViewById(R.id.iv_star_3).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_feedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_rate).getVisibility());
        assertEquals(context.getString(R.string.rate_suggestion), ((TextView) dialog.findViewById(R.id.tv_rate_message)).getText().toString());
        dialog.findViewById(R.id.iv_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(dialog.isShowing());
        // Sending feedback also writes "100" into a separate share counter.
        assertEquals("100", SettingsStore.getValue(context, "collage_maker_plus_share", "collage_maker_plus_share_into_num"));

        dialog = rateDialog(activity);
        dialog.findViewById(R.id.iv_star_5).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_rate).getVisibility());
        assertEquals(context.getString(R.string.rate_thx), ((TextView) dialog.findViewById(R.id.tv_rate_message)).getText().toString());
        // With checkActivities on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException. The dialog reports that with the toast checked next.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.iv_rate).performClick();
        assertEquals("No Play Store installed on device", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        dialog = rateDialog(activity);
        dialog.findViewById(R.id.iv_rate_close).performClick();
        assertFalse(dialog.isShowing());
        // The mail intent was already taken off the queue by getNextStartedActivity earlier, so
        // null here means the close button started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
