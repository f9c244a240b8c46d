/*
 * Gson-mapped advertisement holding a link, a url and start and end times, with a toString that
 * prints those fields in a fixed order and writes null strings as "null".
 */
package com.sohu.kuaizhan.wrapper.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * 广告
 */
public class Advertise {
    @SerializedName("ad_link")
    public String adLink;
    @SerializedName("ad_url")
    public String adUrl;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("startTime:").append(startTime).append(",");
        stringBuilder.append("endTime:").append(endTime).append(",");
        stringBuilder.append("adLink:").append(adLink == null ? "null" : adLink).append(",");
        stringBuilder.append("adUrl:").append(adUrl == null ? "null" : adUrl).append("}");
        return stringBuilder.toString();
    }
}
