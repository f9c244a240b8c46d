/*
 * Reads the device's connection state and carrier name from platform system services.
 * isNetworkAvailable and getNetworkType both go through getActiveNetworkInfo. When no network is
 * active, the first returns false and the second returns "unknown".
 */
package com.sohu.analyze.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class AnalyzeUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return wifi、mobile或unknown
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Any other connection type, for example ethernet, also falls through to unknown.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "unknown";
    }

    /**
     * 运营商
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, a case both callers check for.
        return cm.getActiveNetworkInfo();
    }
}
