/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: string settings kept in a named SharedPreferences file. A missing key reads as null.
 */
package org.picspool.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SettingsStore {
    private static SharedPreferences file(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String name, String key) {
        return file(context, name).getString(key, null);
    }

    public static void setValue(Context context, String name, String key, String value) {
        file(context, name).edit().putString(key, value).apply();
    }

    public static void setValues(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = file(context, name).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
