/*
 * Gson model reading share_title, pic_url and share_content from JSON into public fields.
 */
package com.sohu.kuaizhan.share;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    @SerializedName("share_title")
    public String shareTitle;

    @SerializedName("pic_url")
    public String picUrl;

    @SerializedName("share_content")
    public String shareContent;

}
