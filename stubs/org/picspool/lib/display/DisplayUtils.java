/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: the screen's width.
 */
package org.picspool.lib.display;

import android.content.Context;

public class DisplayUtils {
    /** The screen's width in px. */
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
