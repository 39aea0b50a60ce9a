/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: string settings, through org.picspool.lib.util.SettingsStore.
 */
package org.picspool.lib.preference;

import android.content.Context;

public class SettingsStore {
    public static String getString(Context context, String name, String key) {
        return org.picspool.lib.util.SettingsStore.getValue(context, name, key);
    }
}
