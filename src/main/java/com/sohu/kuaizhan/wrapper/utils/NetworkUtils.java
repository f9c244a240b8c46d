/*
 * Builds the user agent from a fixed client name and the app's version name the first time it is
 * asked for, then keeps it in a static field and returns that string on later calls.
 */
package com.sohu.kuaizhan.wrapper.utils;

import com.sohu.kuaizhan.wrapper.KZApplication;

/**
 * 网络连接相关的帮助类
 */
public class  NetworkUtils {

    private static String mUserAgent;
    private static String mClientName = "KuaiZhanAndroidWrapper";

    public static String getUserAgent() {
        if (mUserAgent == null) {
            mUserAgent = generateUserAgent(mClientName, KZApplication.getInstance().getVersionName());
        }

        return mUserAgent;
    }

    private static String generateUserAgent(String clientName, String versionName) {
        // For version name "1.2.0", this gives "KuaiZhanAndroidWrapper/1.2.0".
        StringBuilder ua = new StringBuilder(clientName).append('/').append(versionName);
        return ua.toString();
    }
}
