/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: what the plugins see of the activity.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CordovaInterfaceImpl {
    private static final String KEY_REQUEST_CODE = "cordova_activity_result_request_code";
    protected Activity activity;
    protected PluginManager pluginManager;
    public CordovaPlugin activityResultCallback;
    protected int activityResultRequestCode;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The engine's messages (onPageStarted, onPageFinished); the activity overrides this to act on them.
     */
    public Object onMessage(String id, Object data) {
        // Every message gives null here; Cordova's version also finishes the activity on exit.
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        if (callback == null || requestCode != activityResultRequestCode) {
            return false;
        }
        activityResultCallback = null;
        callback.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    /**
     * Only the request code is saved; Cordova's version saves the waiting plugin's service name.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_REQUEST_CODE, activityResultRequestCode);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        activityResultRequestCode = savedInstanceState.getInt(KEY_REQUEST_CODE);
    }
}
