/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app (org.apache.cordova), which no
 * registry serves: the log helper.
 */
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        // Logs at every level; Cordova's LOG drops messages below its set level.
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
