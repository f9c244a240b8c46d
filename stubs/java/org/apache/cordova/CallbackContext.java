/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the page's callback of one exec.
 */
package org.apache.cordova;

public class CallbackContext {
    private final String mCallbackId;
    private final CordovaWebView mWebView;
    private boolean mFinished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        mCallbackId = callbackId;
        mWebView = webView;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (mFinished) {
                LOG.w("CallbackContext", "Attempted to send a second callback for ID: " + mCallbackId);
                return;
            }
            mFinished = !pluginResult.getKeepCallback();
        }
        mWebView.sendPluginResult(pluginResult, mCallbackId);
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
