/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: string settings, through org.picspool.lib.util.SettingsStore.
 */
package org.picspool.lib.storage;

import android.content.Context;

public class SettingsStore {
    public static void save(Context context, String name, String key, String value) {
        org.picspool.lib.util.SettingsStore.setValue(context, name, key, value);
    }

    public static String load(Context context, String name, String key) {
        return org.picspool.lib.util.SettingsStore.getValue(context, name, key);
    }
}
