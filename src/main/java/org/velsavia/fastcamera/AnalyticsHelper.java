/*
 * Sends a named event, with no parameters, to Firebase Analytics for the given context.
 */
package org.velsavia.fastcamera;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    public static void logEvent(Context context, String event) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }
}
