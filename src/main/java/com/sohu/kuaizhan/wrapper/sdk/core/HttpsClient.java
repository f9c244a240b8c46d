/*
 * HttpClient for an API over HTTPS: it hands the API's https base URL and default client to the
 * parent.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import com.sohu.kuaizhan.wrapper.sdk.api.BaseApi;

/**
 * HTTPS API
 */
public class HttpsClient extends HttpClient {

    public HttpsClient(BaseApi api) {
        super(api.getHttpsBaseUrl(), api.getDefaultClient());
    }
}
