/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: screen size and dp / px conversions.
 */
package org.picspool.lib.util;

import android.content.Context;

public class DisplayUtils {
    public static int getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenSize(context));
    }

    public static int dipToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen's width in px. */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
