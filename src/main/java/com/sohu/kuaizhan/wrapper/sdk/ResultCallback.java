/*
 * Turns Retrofit's callback into one success path and three kinds of failure. onResponse sends
 * non-2xx responses to onRequestFailure, an empty body to onInterfaceFailure and everything else
 * to onSuccess. onFailure sends IOExceptions to onNetworkFailure and any other throwable to
 * onInterfaceFailure. When the callback is built with an activity, both entry points return
 * silently once that activity is finishing. By default the failure hooks only log, and subclasses
 * can override them.
 */
package com.sohu.kuaizhan.wrapper.sdk;

import android.app.Activity;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 请求结果回调：成功时给出数据，失败时分为网络、请求和接口三种
 */
public abstract class ResultCallback<T> implements Callback<T> {

    /**
     * Stays null with the no-argument constructor, which switches the finishing check off.
     */
    private Activity mActivity;

    public ResultCallback() {
    }

    /**
     * Activity结束后不再回调
     */
    public ResultCallback(Activity activity) {
        mActivity = activity;
    }

    public abstract void onSuccess(T data);

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Dropping the result here keeps callbacks from reaching an activity that is going away.
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        // A 404, for example, becomes a RequestFailure with code 404 and is never passed to
        // onSuccess.
        if (!response.isSuccess()) {
            onRequestFailure(new RequestFailure(response.code(), response.message()));
        } else if (response.body() == null) {
            onInterfaceFailure(new InterfaceFailure("empty body"));
        } else {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (mActivity != null && mActivity.isFinishing()) {
            return;
        }
        // Connection and timeout errors are IOExceptions, so they count as network failures.
        if (t instanceof IOException) {
            onNetworkFailure(new NetworkFailure(t));
        } else {
            // the body could not be read as the expected data
            onInterfaceFailure(new InterfaceFailure(String.valueOf(t)));
        }
    }

    protected void onNetworkFailure(NetworkFailure f) {
        LogUtils.d("network failure: " + f.error);
    }

    protected void onRequestFailure(RequestFailure f) {
        LogUtils.d("request failure: " + f.code + " " + f.message);
    }

    protected void onInterfaceFailure(InterfaceFailure f) {
        LogUtils.d("interface failure: " + f.reason);
    }

    public static class NetworkFailure {
        public final Throwable error;

        public NetworkFailure(Throwable error) {
            this.error = error;
        }
    }

    public static class RequestFailure {
        public final int code;
        public final String message;

        public RequestFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class InterfaceFailure {
        public final String reason;

        public InterfaceFailure(String reason) {
            this.reason = reason;
        }
    }
}
