/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the web view that hosts the page.
 */
package org.apache.cordova;

import android.content.Intent;
import android.view.View;

import java.util.List;

import org.apache.cordova.engine.SystemCookieManager;

public interface CordovaWebView {
    void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    boolean isInitialized();

    View getView();

    CordovaWebViewEngine getEngine();

    PluginManager getPluginManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void sendPluginResult(PluginResult pluginResult, String callbackId);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);

    void clearHistory();

    String getUrl();

    SystemCookieManager getCookieManager();
}
