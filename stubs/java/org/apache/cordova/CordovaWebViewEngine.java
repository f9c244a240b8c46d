/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the engine behind a CordovaWebView.
 */
package org.apache.cordova;

import android.view.KeyEvent;
import android.view.View;

public interface CordovaWebViewEngine {
    View getView();

    interface Client {
        boolean onDispatchKeyEvent(KeyEvent event);
    }
}
