/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the plugin base class. The fork
 * passes the page's token to execute().
 */
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterfaceImpl cordova;

    public boolean execute(String action, String rawArgs, CallbackContext callbackContext, String token) throws JSONException {
        return false;
    }

    /**
     * Asked before a URL is loaded into the web view: true allows it, false keeps it out (a plugin
     * that takes the URL itself), null leaves the answer to the others.
     */
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    public void onReset() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
