/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. The Weibo app is
 * not here: it counts as installed only when the package manager knows its package, a share goes
 * to it as an Intent, and its reply comes back as an Intent to the sharing activity.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

/**
 * The Weibo sign-in's result handler. This app makes no Weibo sign-in, so there is no listener to
 * hand a result to.
 */
public class SsoHandler {
    /**
     * Empty here; the SDK's hands the result on to its auth listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
