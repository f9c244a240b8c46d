/*
 * Wraps one Retrofit instance with a Gson converter and caches one service proxy for each
 * interface requested. It is built either from an API definition, which supplies the OkHttp client
 * and base url, or from an explicit url and client.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import com.sohu.kuaizhan.wrapper.sdk.api.BaseApi;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.ConcurrentHashMap;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * API
 */
public class HttpClient {
    final Retrofit mRetrofit;
    /**
     * Service interface to the proxy Retrofit created for it; shared by all callers of this
     * client.
     */
    final ConcurrentHashMap<Class, Object> services = new ConcurrentHashMap<>();


    public HttpClient(BaseApi api) {
        mRetrofit = new Retrofit.Builder()
                .client(api.getDefaultClient())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(api.getHttpBaseUrl())
                .build();
    }

    public HttpClient(String baseUrl, OkHttpClient okHttpClient) {
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * If two threads miss at once, both may create a proxy, but putIfAbsent keeps only the first,
     * so every caller gets the same cached instance.
     */
    public <T> T getService(Class<T> service) {
        if (!services.containsKey(service)) {
            services.putIfAbsent(service, mRetrofit.create(service));
        }
        return (T) services.get(service);
    }
}
