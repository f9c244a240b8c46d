/*
 * Provides one lazily created HTTP client and one HTTPS client per process for this host, both
 * built from PV_API. The OkHttp client sets the host and user agent and adds logging, with no
 * request token. getHost decides which host constant takes effect.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpsClient;
import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

/**
 * Pv HttpClient
 */
public class PvApi extends BaseApi {
    private static final String KUAIZHAN_HOST = "pv.kuaizhan.com";
    private static final String T1_HOST = "pv.kuaizhan.sohuno.com";

    static volatile HttpClient mHttpClient;
    static volatile HttpsClient mHttpsClient;
    /**
     * The single instance passed to both clients, which take their settings from it.
     */
    static final PvApi PV_API = new PvApi();

    @Override
    public OkHttpClient getDefaultClient() {
        OkHttpService.Builder clientBuilder = new OkHttpService.Builder();
        clientBuilder.addHost(getHost())
                .addUserAgent(NetworkUtils.getUserAgent())
                .addLogSupport();
        return clientBuilder.build();
    }

    public static HttpClient getHttpClient() {
        // Double-checked creation on a volatile field: the first check avoids locking on later
        // calls, and the second keeps racing callers from building two clients.
        if (mHttpClient == null) {
            synchronized (ClubApi.class) {
                if (mHttpClient == null) {
                    mHttpClient = new HttpClient(PV_API);
                }
            }
        }
        return mHttpClient;
    }

    public static HttpsClient getHttpsClient() {
        if (mHttpsClient == null) {
            synchronized (ClubApi.class) {
                if (mHttpsClient == null) {
                    mHttpsClient = new HttpsClient(PV_API);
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
