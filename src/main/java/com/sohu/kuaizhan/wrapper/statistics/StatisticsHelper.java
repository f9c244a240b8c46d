/*
 * Records app opens with the server when the application is created. While a stored flag reads
 * true, it first sends a new-install hit, and then it sends an active hit on every creation. Both
 * hits post the same trace id with the site id plus a suffix as the trace key. Both send the
 * cookie kept in shared preferences, and both replace that cookie with the Set-Cookie header of a
 * successful reply, so the server's cookie is carried from one launch to the next.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import android.text.TextUtils;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.api.PvApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 统计帮助类
 */
public class StatisticsHelper implements AppLifeCycleCallback {

    /**
     * For a site id "123", the trace keys become "123_new" for an install and "123_active" for an
     * open.
     */
    private static final String STATICS_TRACE_ID = "android_wrapper";
    private static final String STATICS_TRACE_KEY_SUB_FIX_NEW = "_new";
    private static final String STATICS_TRACE_KEY_SUB_FIX_ACTIVE = "_active";

    @Override
    public void onApplicationCreate() {
        if (shouldSendNewInstall()) {
            sendNewInstall();
        }
        // This is enqueued right after the install hit without waiting for it, so both requests
        // read the stored cookie before either reply can save a new one.
        sendNewPv();
    }

    /**
     * 发送每次应用打开的统计请求
     */
    private void sendNewPv() {
        String cookie = SharedPreferencesUtils.getString(KZApplication.getInstance(), Constants.KEY_COOKIE_PV, null);
        LogUtils.d("Cookie_read:" + cookie);
        ApplicationService applicationService = PvApi.getHttpClient().getService(ApplicationService.class);
        Call<Void> staticsCall = applicationService.postStatics(STATICS_TRACE_ID, KZApplication.getInstance().getSiteId() + STATICS_TRACE_KEY_SUB_FIX_ACTIVE, cookie);
        staticsCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    // The header value is stored as received and is replayed as the Cookie header
                    // on the next hit; an absent or empty header leaves the previous cookie in
                    // place.
                    String cookie = response.raw().header("Set-Cookie");
                    if(!TextUtils.isEmpty(cookie)){
                        SharedPreferencesUtils.putString(KZApplication.getInstance(), Constants.KEY_COOKIE_PV, cookie);
                    }
                }
            }

            // A failed hit changes nothing, so the stored cookie stays as it was.
            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private boolean shouldSendNewInstall(){
        // The default of true makes a missing key count as a first run.
        return SharedPreferencesUtils.getBoolean(KZApplication.getInstance(), Constants.KEY_FIRST_IN, true);
    }

    private void sendNewInstall(){
        String cookie = SharedPreferencesUtils.getString(KZApplication.getInstance(), Constants.KEY_COOKIE_PV, null);
        LogUtils.d("readCookie:"+ cookie);
        ApplicationService applicationService = PvApi.getHttpClient().getService(ApplicationService.class);
        // Same request as the open hit except for the "_new" suffix, and its reply updates the
        // same stored cookie.
        Call<Void> staticsCall = applicationService.postStatics(STATICS_TRACE_ID, KZApplication.getInstance().getSiteId() + STATICS_TRACE_KEY_SUB_FIX_NEW, cookie);
        staticsCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if(response.isSuccess()) {
                    String cookie = response.raw().header("Set-Cookie");
                    if(!TextUtils.isEmpty(cookie)){
                        SharedPreferencesUtils.putString(KZApplication.getInstance(), Constants.KEY_COOKIE_PV, cookie);
                    }

                }

            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
