/*
 * Writes debug messages under one fixed tag, with no switch to turn them off.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "KuaiZhan";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
