/*
 * Stand-in for LeanCloud's SDK (com.avos.avoscloud), which can't be had here: keeps the
 * application context that the push receiver uses.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

public class AVOSCloud {
    public static Context applicationContext;
    private static boolean mDebugLogEnabled;

    public static void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context;
        if (mDebugLogEnabled) {
            Log.d("AVOSCloud", "initialized " + applicationId);
        }
    }

    public static void setDebugLogEnabled(boolean enabled) {
        mDebugLogEnabled = enabled;
    }
}
