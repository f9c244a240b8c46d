/*
 * Version data read by Gson; needUpdate compares codes, so current 5 with latest 7 gives true,
 * while equal codes or a null latest give false.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 版本
 */
public class Version {
    @SerializedName("version_code")
    public int versioncode;
    @SerializedName("apk_url")
    public String apkUrl;

    /**
     * @param latest 服务器上的最新版本
     * @return 最新版本比当前版本新时为true
     */
    public boolean needUpdate(Version latest) {
        return latest != null && latest.versioncode > versioncode;
    }
}
