/*
 * Provides one lazily created HTTP client and one HTTPS client per process for this API host,
 * built from KZ_API. Each request carries the host, the application's request token in
 * "X-APP-Request-Token", the user agent, and logging. getHost decides which of the two host
 * constants is used.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpsClient;
import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

/**
 * KZ HttpClient
 */
public class KZApi extends BaseApi {
    private static final String KUAIZHAN_HOST = "api.kuaizhan.com";
    private static final String T1_HOST = "api.t1.com";
    static HttpClient mHttpClient;
    static HttpsClient mHttpsClient;
    static final KZApi KZ_API = new KZApi();

    @Override
    public OkHttpClient getDefaultClient() {
        // The request token is read once per call, and HttpClient calls this method only from its
        // constructor, so a cached client keeps that first token.
        return new OkHttpService.Builder()
                .addHost(getHost())
                .addToken("X-APP-Request-Token", KZApplication.getInstance().getRequestToken())
                .addUserAgent(NetworkUtils.getUserAgent())
                .addLogSupport()
                .build();
    }

    public static HttpClient getHttpClient() {
        // Double-checked creation: the outer check skips locking once a client exists, and the
        // inner check under the lock stops two threads from both building one.
        if (mHttpClient == null) {
            synchronized (KZApi.class) {
                if (mHttpClient == null) {
                    mHttpClient = new HttpClient(KZ_API);
                }
            }
        }
        return mHttpClient;
    }

    public static HttpsClient getHttpsClient() {
        if (mHttpsClient == null) {
            synchronized (KZApi.class) {
                if (mHttpsClient == null) {
                    mHttpsClient = new HttpsClient(KZ_API);
                }
            }
        }
        return mHttpsClient;

    }

    @Override
    public String getHost() {
        return KUAIZHAN_HOST;
    }
}
