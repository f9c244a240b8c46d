/*
 * Provides one lazily created HTTP client and one HTTPS client per process for a single API host.
 * Both are built from the shared CLUB_API instance. getDefaultClient gives them an OkHttp client
 * that sets the host and user agent and adds logging, and getHost chooses the host that is used.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpsClient;
import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

/**
 * Club HttpClient
 */
public class ClubApi extends BaseApi {
    private static final String KUAIZHAN_HOST = "www.kuaizhan.com";
    private static final String T1_HOST = "www.t1.com";

    static volatile HttpClient mHttpClient;
    static volatile HttpsClient mHttpsClient;
    /**
     * The single instance handed to both clients, which take their host and OkHttp settings from
     * it.
     */
    static final ClubApi CLUB_API = new ClubApi();

    @Override
    public OkHttpClient getDefaultClient() {
        OkHttpService.Builder clientBuilder = new OkHttpService.Builder();
        clientBuilder.addHost(getHost()).addUserAgent(NetworkUtils.getUserAgent()).addLogSupport();
        return clientBuilder.build();
    }

    public static HttpClient getHttpClient() {
        // Double-checked creation: the volatile field lets the unlocked check see a fully built
        // client, and the second check under the lock stops racing threads from building two.
        if (mHttpClient == null) {
            synchronized (ClubApi.class) {
                if (mHttpClient == null) {
                    mHttpClient = new HttpClient(CLUB_API);
                }
            }
        }
        return mHttpClient;
    }

    public static HttpsClient getHttpsClient() {
        if (mHttpsClient == null) {
            synchronized (ClubApi.class) {
                if (mHttpsClient == null) {
                    mHttpsClient = new HttpsClient(CLUB_API);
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
