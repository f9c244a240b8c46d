/*
 * Describes one HTTP request: a URL, a method code from Method, and an optional string body sent
 * as UTF-8 bytes. Requests order by creation time, and the timeout is fixed at DEFAULT_TIMEOUT_MS.
 */
package com.sohu.analyze;

import com.sohu.analyze.util.KZLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Request implements Comparable<Request> {
    /**
     * Plain int codes for HTTP verbs; getMethod returns one of these as passed to the constructor.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private final int mMethod;
    String mUrl;
    /**
     * Creation time in milliseconds; it is used only for ordering.
     */
    private long mTimestamp;
    private final String mRequestBody;
    protected static final String PROTOCOL_CHARSET = "utf-8";

    public Request(String url, int method, String requestBody) {
        this.mUrl = url;
        this.mRequestBody = requestBody;
        this.mMethod = method;
        mTimestamp = System.currentTimeMillis();
    }

    @Override
    public int compareTo(Request another) {
        // Two different requests created in the same millisecond compare as 0.
        return this == another ? 0 : Long.compare(mTimestamp, another.mTimestamp);
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMethod() {
        return mMethod;
    }

    /**
     * Returns a Map of HTTP headers for this request.
     */
    public Map<String, String> getHeaders() {
        // Returns a new empty map on every call; nothing here adds headers.
        Map<String, String> header = new HashMap<>();

        return header;
    }

    /**
     * The HTTP parameter encoding.
     */
    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    /**
     * Returns a Map of parameters to be used for a GET or POST request.
     */
    protected Map<String, String> getParams() {
        // Null means no form parameters; the body comes only from the request body string.
        return null;
    }

    public byte[] getBody() {
        try {
            // A null body yields null rather than an empty array.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            KZLog.d(String.format("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET));
            return null;
        }
    }


    public int getTimeoutMs() {
        return DEFAULT_TIMEOUT_MS;
    }
}
