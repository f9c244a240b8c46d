/*
 * Sends cached analytics sessions to the server as one JSON POST. postAnalytics reads each
 * wrapper's bytes as a UTF-8 JSON object and gathers them into an array. It then hands a POST
 * Request to a new thread, where perform opens an HttpURLConnection, writes the body and turns the
 * response code into true or false. That result decides whether onSuccess or onError is called.
 * Callers share one instance obtained from getNetwork.
 */
package com.sohu.analyze;

import com.sohu.analyze.util.KZLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把缓存的统计数据发送到服务器
 */
public class Network {
    static final String ANALYTICS_URL = "http://stat.kuaizhan.com/app/analytics";
    /**
     * perform uses the request's method number as an index into this array, so the order of the
     * entries decides which verb is sent.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private static Network mNetwork;

    public interface Callback {
        void onSuccess();

        void onError();
    }

    /**
     * Creates the single instance on first use; synchronized so two threads calling at the same
     * moment cannot each create one.
     */
    public static synchronized Network getNetwork() {
        if (mNetwork == null) {
            mNetwork = new Network();
        }
        return mNetwork;
    }

    /**
     * 每个Wrapper是一次会话的json，合成一个json数组在后台线程里发送
     */
    public void postAnalytics(List<KZAnalyze.Wrapper> wrappers, final Callback callback) {
        JSONArray sessions = new JSONArray();
        // If any wrapper fails to decode or parse, nothing is sent and onError runs on the
        // caller's thread, not on a background one.
        try {
            for (KZAnalyze.Wrapper wrapper : wrappers) {
                sessions.put(new JSONObject(new String(wrapper.mData, "UTF-8")));
            }
        } catch (Exception e) {
            KZLog.d("analytics can't be read: " + e);
            callback.onError();
            return;
        }
        final Request request = new Request(ANALYTICS_URL, Request.Method.POST, sessions.toString());
        // Only the request runs off the calling thread; onSuccess and onError are called on this
        // new thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (perform(request)) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        }).start();
    }

    private boolean perform(Request request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setRequestMethod(METHODS[request.getMethod()]);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and waits for the status; only 2xx counts as
            // success, so a 404 or 500 leads to onError.
            int code = connection.getResponseCode();
            KZLog.d("post analytics: " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            KZLog.d("post analytics failed: " + e);
            return false;
        } finally {
            // Runs on success and on failure alike, so the connection is released either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
