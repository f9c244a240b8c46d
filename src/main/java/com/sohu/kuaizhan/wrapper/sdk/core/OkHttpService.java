/*
 * Builds an OkHttpClient that adds a fixed set of headers to every request and can also log each
 * call. Builder collects the headers in insertion order together with a logging flag. build adds
 * the header interceptor first and then, if asked, a logging interceptor. Because of that order,
 * the log sees each request with its headers already set.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构造带公共请求头和日志的OkHttpClient
 */
public class OkHttpService {

    public static class Builder {
        /**
         * LinkedHashMap keeps headers in the order they were added; adding the same name twice
         * keeps the newer value in the original position.
         */
        private final Map<String, String> mHeaders = new LinkedHashMap<>();
        private boolean mLogSupport;

        public Builder addHost(String host) {
            mHeaders.put("Host", host);
            return this;
        }

        /**
         * Any header name is accepted, so this can set headers other than tokens too.
         */
        public Builder addToken(String name, String value) {
            mHeaders.put(name, value);
            return this;
        }

        public Builder addUserAgent(String userAgent) {
            mHeaders.put("User-Agent", userAgent);
            return this;
        }

        public Builder addLogSupport() {
            mLogSupport = true;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient client = new OkHttpClient();
            client.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The interceptor reads the builder's live map on each request, so later add
                    // calls on the same Builder also change clients that are already built.
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                        // header() replaces any value the request already had under that name, so
                        // the builder's values override per-call ones.
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                }
            });
            if (mLogSupport) {
                client.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The timing covers everything after this interceptor, network round trip
                        // included; if proceed throws, the return line is never logged.
                        long start = System.currentTimeMillis();
                        LogUtils.d("--> " + request.method() + " " + request.urlString());
                        Response response = chain.proceed(request);
                        LogUtils.d("<-- " + response.code() + " " + request.urlString()
                                + " (" + (System.currentTimeMillis() - start) + "ms)");
                        return response;
                    }
                });
            }
            return client;
        }
    }
}
