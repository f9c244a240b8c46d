/*
 * Debug logger with a fixed tag that stays silent until setDebuggable(true) is called, because the
 * flag starts out false.
 */
package com.sohu.analyze.util;

import android.util.Log;

public class KZLog {
    private static final String TAG = "KZAnalyze";
    private static boolean mDebuggable;

    public static void setDebuggable(boolean debuggable) {
        mDebuggable = debuggable;
    }

    public static void d(String msg) {
        if (mDebuggable) {
            Log.d(TAG, msg);
        }
    }
}
