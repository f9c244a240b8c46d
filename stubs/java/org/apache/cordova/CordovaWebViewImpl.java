/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: the CordovaWebView over a
 * SystemWebView. Robolectric's WebView runs no page, so a load posts the engine's page messages
 * (onPageStarted with its URL, onPageFinished) itself, as the real web client does.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import org.apache.cordova.engine.SystemCookieManager;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine mEngine;
    private final SystemCookieManager mCookieManager = new SystemCookieManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterfaceImpl mCordova;
    private PluginManager mPluginManager;

    private final CordovaWebViewEngine.Client mEngineClient = new CordovaWebViewEngine.Client() {
        @Override
        public boolean onDispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !getWebView().canGoBack()) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getWebView().goBack();
                postPageMessages(getWebView().getUrl());
            }
            return true;
        }
    };

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        // The preferences are ignored; Cordova's version creates the engine class named by the
        // webview preference, defaulting to its system engine, and passes it the preferences.
        return new SystemWebViewEngine(context);
    }

    public CordovaWebViewImpl(CordovaWebViewEngine engine) {
        mEngine = (SystemWebViewEngine) engine;
    }

    @Override
    public void init(CordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        mCordova = cordova;
        mPluginManager = new PluginManager(this, cordova, pluginEntries);
        mPluginManager.init();
    }

    @Override
    public boolean isInitialized() {
        return mCordova != null;
    }

    private SystemWebView getWebView() {
        return (SystemWebView) mEngine.getView();
    }

    @Override
    public View getView() {
        return mEngine.getView();
    }

    @Override
    public CordovaWebViewEngine getEngine() {
        return mEngine;
    }

    public CordovaWebViewEngine.Client getEngineClient() {
        return mEngineClient;
    }

    @Override
    public PluginManager getPluginManager() {
        return mPluginManager;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // recreatePlugins is ignored; Cordova's version re-creates the plugins when it is true and
        // a page was loaded before.
        if (Boolean.FALSE.equals(mPluginManager.shouldAllowNavigation(url))) {
            // a plugin has not allowed the URL into the web view (tel:, tencent:// ...)
            return;
        }
        getWebView().loadUrl(url);
        postPageMessages(url);
    }

    private void postPageMessages(final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPluginManager.onReset();
                mCordova.onMessage("onPageStarted", url);
                mCordova.onMessage("onPageFinished", url);
            }
        });
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult, final String callbackId) {
        final String script = pluginResult.toJavascript(callbackId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                getWebView().evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void handlePause(boolean keepRunning) {
        if (!keepRunning) {
            getWebView().onPause();
        }
    }

    @Override
    public void handleResume(boolean keepRunning) {
        getWebView().onResume();
    }

    /**
     * Start and stop reach no plugin here; Cordova's version passes them on to each plugin.
     */
    @Override
    public void handleStart() {
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
        getWebView().destroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        mPluginManager.onNewIntent(intent);
    }

    @Override
    public void clearHistory() {
        getWebView().clearHistory();
    }

    @Override
    public String getUrl() {
        return getWebView().getUrl();
    }

    @Override
    public SystemCookieManager getCookieManager() {
        return mCookieManager;
    }
}
