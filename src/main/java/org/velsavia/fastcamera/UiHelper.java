/*
 * Small static UI helpers: a screen-width test, an exit confirmation that finishes the given
 * activity, and snackbars restyled with a gradient background and white text.
 */
package org.velsavia.fastcamera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import org.picspool.lib.util.DisplayUtils;

public class UiHelper {

    /**
     * Widths up to and including 450 dp count as small; for example, 411 dp is small and 600 dp is
     * not.
     */
    public static boolean isSmallScreen(Context context) {
        if (DisplayUtils.getScreenWidthDp(context) <= 450) {
            return true;
        }
        return false;
    }

    /**
     * Shows the com_back_message text and dismisses the dialog before finishing the activity on
     * Yes; it keeps no reference to the dialog.
     */
    public static void showExitDialog(final Activity activity) {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.com_back_title)
                .setMessage(R.string.com_back_message)
                .setPositiveButton(R.string.com_back_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.com_back_canel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public static void showSnackbar(@NonNull View view, int msgId, int length) {
        showSnackbarWithCallback(view, msgId, length, null);
    }

    /**
     * length is passed straight to Snackbar.make, and a null callback is simply skipped. The
     * snackbar is shown inside styleSnackbar, after styling, so it appears with the custom look
     * from the start.
     */
    public static void showSnackbarWithCallback(@NonNull View view, int msgId, int length, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(view, msgId, length);
        if (callback != null) {
            snackbar.setCallback(callback);
        }
        styleSnackbar(snackbar);
    }

    /**
     * Casts the view to SnackbarLayout and looks up the design library's snackbar_text view, so
     * both steps depend on that library's layout; show is called last.
     */
    private static void styleSnackbar(Snackbar snackbar) {
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(R.drawable.bg_gradient_bar);
        TextView tv = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

}
