/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app (org.apache.cordova.engine): the
 * android WebView that shows the page.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {
    public SystemWebView(Context context) {
        super(context);
    }
}
