/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: creates the plugins of config.xml
 * and dispatches the page's cordova.exec calls to them.
 */
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class PluginManager {
    private final LinkedHashMap<String, PluginEntry> mEntries = new LinkedHashMap<>();
    private final LinkedHashMap<String, CordovaPlugin> mPlugins = new LinkedHashMap<>();
    private final CordovaWebView mWebView;
    private final CordovaInterfaceImpl mCordova;

    public PluginManager(CordovaWebView webView, CordovaInterfaceImpl cordova, List<PluginEntry> entries) {
        mWebView = webView;
        mCordova = cordova;
        for (PluginEntry entry : entries) {
            mEntries.put(entry.service, entry);
        }
    }

    /**
     * Every entry's plugin is created at once and earlier ones are kept; Cordova's init destroys
     * and drops existing plugins, then creates only those marked onload.
     */
    public void init() {
        for (String service : mEntries.keySet()) {
            getPlugin(service);
        }
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = mPlugins.get(service);
        PluginEntry entry = mEntries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                LOG.w("PluginManager", "can't create plugin " + entry.pluginClass + ": " + e);
                return null;
            }
            plugin.cordova = mCordova;
            mPlugins.put(service, plugin);
        }
        return plugin;
    }

    public void exec(String service, String action, String callbackId, String rawArgs, String token) {
        CordovaPlugin plugin = getPlugin(service);
        CallbackContext callbackContext = new CallbackContext(callbackId, mWebView);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        // Only JSONException is caught; Cordova's exec also turns any other exception into an
        // error result.
        try {
            if (!plugin.execute(action, rawArgs, callbackContext, token)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    /**
     * The first plugin's answer for the URL, or null when none has one.
     */
    public Boolean shouldAllowNavigation(String url) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            Boolean answer = plugin.shouldAllowNavigation(url);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    public void onReset() {
        for (CordovaPlugin plugin : mPlugins.values()) {
            plugin.onReset();
        }
    }

    public void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (CordovaPlugin plugin : mPlugins.values()) {
            plugin.onConfigurationChanged(newConfig);
        }
    }
}
