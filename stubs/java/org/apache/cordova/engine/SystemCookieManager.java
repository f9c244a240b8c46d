/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app (org.apache.cordova.engine): the
 * web view's cookies, over android.webkit.CookieManager.
 */
package org.apache.cordova.engine;

import android.webkit.CookieManager;

public class SystemCookieManager {
    public void setCookie(String url, String value) {
        CookieManager.getInstance().setCookie(url, value);
    }

    public void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }
}
