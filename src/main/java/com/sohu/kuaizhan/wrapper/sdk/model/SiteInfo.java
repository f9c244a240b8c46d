/*
 * Gson-mapped site record with a name, a url and a logo; the JSON keys are the same as the field
 * names.
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 站点信息
 */
public class SiteInfo {
    @SerializedName("siteName")
    public String siteName;
    @SerializedName("siteUrl")
    public String siteUrl;
    @SerializedName("logo")
    public String logo;

}
