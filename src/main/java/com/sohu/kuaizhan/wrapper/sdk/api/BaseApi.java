/*
 * Base for API descriptions: subclasses supply a host and a client, and both base URLs are that
 * host with a scheme prefix and no trailing slash.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.squareup.okhttp.OkHttpClient;

/**
 * Api的基类：主机名和它的OkHttpClient
 */
public abstract class BaseApi {

    public abstract OkHttpClient getDefaultClient();

    public abstract String getHost();

    public String getHttpBaseUrl() {
        return "http://" + getHost();
    }

    public String getHttpsBaseUrl() {
        return "https://" + getHost();
    }
}
