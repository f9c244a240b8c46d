/*
 * Declares the Retrofit endpoints the app calls for one site: share info and share config, a
 * version check, site info, ad config, a form-posted login code exchange, and a form-posted
 * statistics hit that carries a cookie. Each method only builds a Call, and nothing is sent until
 * the caller enqueues or executes it.
 */
package com.sohu.kuaizhan.wrapper.sdk.service;

import com.sohu.kuaizhan.share.ShareConfig;
import com.sohu.kuaizhan.share.ShareInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.Version;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * 关于Application的Service
 */
public interface ApplicationService {
    /**
     * 请求服务器的分享信息
     * @see ShareInfo
     * @param siteId 站点id
     * @return ShareInfo
     */
    @GET("/app/config/share-info/{site_id}")
    Call<ShareInfo> getShareInfo(@Path("site_id") String siteId);

    /**
     * The channel goes out as the "share" query parameter, so the server can return a config for
     * just that channel of the site.
     */
    @GET("/app/config/share/{site_id}")
    Call<ShareConfig> getShareConfig(@Path("site_id") String siteId, @Query("share") String channel);

    /**
     * The returned Version is what VersionUtils compares against the installed version code.
     */
    @GET("/app/{site_id}/check-site-version")
    Call<Version> checkVersion(@Path("site_id")String siteId);

    /**
     * 请求站点信息
     * @see SiteInfo
     * @param siteId 站点id
     * @return SiteInfo
     */
    @GET("/app/{site_id}/general-app")
    Call<SiteInfo> getSiteInfo(@Path("site_id") String siteId);

    /**
     * 获取站点的广告配置
     * @see Advertise
     * @param siteId 站点id
     * @return Advertise
     */
    @GET("/app/config/ad/{site_id}")
    Call<Advertise> getAdvertise(@Path("site_id") String siteId);

    /**
     * Posts the site id and a login code as form fields, and the reply body is read as a plain
     * String.
     */
    @FormUrlEncoded
    @POST("/club/apiv1/union/app-wx-login")
    Call<String> loginFromWX(@Field("site_id") String siteId, @Field("code") String code);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @FormUrlEncoded
    @POST("newInc")
    Call<Void> postStatics(@Field("traceId") String traceId, @Field("traceKey") String traceKey, @Header("Cookie") String cookie);
}
