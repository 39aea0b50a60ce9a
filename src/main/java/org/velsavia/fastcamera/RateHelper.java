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
            // The market: scheme is handled by the Play Store app. If no app handles it, a toast
            // is shown instead of an error.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The counter is stored as a string. A missing or non-positive value restarts it at 1. A
     * non-numeric value makes parseInt throw, and a rate interval of 0 makes the modulo throw.
     */
    public void showRateDialogIfDue(Context context) {
        int showRate = RemoteConfigManager.getRateInterval(context);
        String selfieCam_into_num = SettingsStore.getValue(context, "SelfieCam_share", "SelfieCam_into_num");
        if (selfieCam_into_num != null) {
            int selfieCam_num = Integer.parseInt(selfieCam_into_num);
            if (selfieCam_num > 0) {
                // Example with an interval of 3: the stored values go 1, 2, 3, then the dialog
                // shows and the counter resets to 1. So after the first cycle it shows every third
                // call.
                if (selfieCam_num % showRate == 0) {
                    SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
                    showRateDialog(context);
                } else {
                    SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", (selfieCam_num + 1) + "");
                }
            } else {
                SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
            }
        } else {
            SettingsStore.setValue(context, "SelfieCam_share", "SelfieCam_into_num", 1 + "");
        }
    }

    private void showRateDialog(Context activity) {
        final RateDialog rateDialog = new RateDialog(activity);
        rateDialog.show();
    }
}
