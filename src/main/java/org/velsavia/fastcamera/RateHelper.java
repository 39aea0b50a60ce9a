/*
 * Opens the app's Play Store page, and on each fresh start decides whether to show the rating
 * dialog. It does this with a start counter stored as a string in SettingsStore and an interval
 * taken from the remote config.
 */
package org.velsavia.fastcamera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.picspool.lib.util.SettingsStore;
import org.velsavia.remoteconfig.RemoteConfigManager;

public class RateHelper {
    /**
     * Opens this app's page in the Google Play Store.
     * @param activity
     */
    public static void openPlayStore(Context activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The counter cycles from 1 to the interval. With an interval of 5, a stored 3 becomes 4, and
     * a stored 5 resets to 1 and shows the dialog. A missing, zero or negative count becomes 1. A
     * non-numeric value makes parseInt throw, and an interval of zero makes the % throw.
     */
    public void showRateDialogIfDue(Context context) {
        int rateInterval = RemoteConfigManager.getRateInterval(context);
        String storedCount = SettingsStore.getValue(context, "SelfieCam_share", "SelfieCam_into_num");
        if (storedCount != null) {
            int count = Integer.parseInt(storedCount);
            if (count > 0) {
                if (count % rateInterval == 0) {
                    SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
                    showRateDialog(context);
                } else {
                    SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", (count + 1) + "");
                }
            } else {
                SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
            }
        } else {
            SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
        }
    }

    private void showRateDialog(Context context) {
        final RateDialog rateDialog = new RateDialog(context);
        rateDialog.show();
    }
}
