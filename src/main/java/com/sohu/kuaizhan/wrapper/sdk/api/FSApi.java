/*
 * Provides one lazily created HTTP client and one HTTPS client per process for this API host, both
 * built from FS_API. Besides the host, user agent and logging, the OkHttp client it builds sends
 * the application's request token in the "X-APP-Request-Token" header.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpsClient;
import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

/**
 * FS HttpClient
 */
public class FSApi extends BaseApi {
    private static final String KUAIZHAN_HOST = "app.kuaizhan.com";
    private static final String T1_HOST = "t1.app.kuaizhan.sohuno.com";

    static volatile HttpClient mHttpClient;
    static volatile HttpsClient mHttpsClient;
    static final FSApi FS_API = new FSApi();

    @Override
    public OkHttpClient getDefaultClient() {
        OkHttpService.Builder clientBuilder = new OkHttpService.Builder();
        // The token string is read when this method runs, and HttpClient calls it only once, in
        // its constructor, so the cached client keeps the token it was created with.
        clientBuilder.addHost(getHost())
                .addToken("X-APP-Request-Token", KZApplication.getInstance().getRequestToken())
                .addUserAgent(NetworkUtils.getUserAgent())
                .addLogSupport();
        return clientBuilder.build();
    }

    public static HttpClient getHttpClient() {
        // Double-checked creation on a volatile field, so that threads racing on first use still
        // end up sharing a single client.
        if (mHttpClient == null) {
            synchronized (FSApi.class) {
                if (mHttpClient == null) {
                    mHttpClient = new HttpClient(FS_API);
                }
            }
        }
        return mHttpClient;
    }

    public static HttpsClient getHttpsClient() {
        if (mHttpsClient == null) {
            synchronized (FSApi.class) {
                if (mHttpsClient == null) {
                    mHttpsClient = new HttpsClient(FS_API);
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
