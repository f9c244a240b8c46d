/*
 * Shows a message as a short toast; it must be called on a thread with a looper, normally the main
 * thread.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
