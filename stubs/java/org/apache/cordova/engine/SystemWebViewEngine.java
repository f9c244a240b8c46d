/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app (org.apache.cordova.engine): the
 * engine that holds the SystemWebView.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.view.View;

import org.apache.cordova.CordovaWebViewEngine;

public class SystemWebViewEngine implements CordovaWebViewEngine {
    private final SystemWebView mWebView;

    public SystemWebViewEngine(Context context) {
        mWebView = new SystemWebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public View getView() {
        return mWebView;
    }
}
