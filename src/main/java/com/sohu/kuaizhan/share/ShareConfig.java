/*
 * Holds the weixin, weibo and qq app ids, mapped from JSON by Gson, and prints only the non-empty
 * ones.
 */
package com.sohu.kuaizhan.share;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareConfig {

	public static String DEFAULT_QQID = "YOUR_QQ_APP_ID";

	@SerializedName("weixin_id")
	public String weiXinId;

	@SerializedName("weibo_id")
	public String weiboId;

	@SerializedName("qq_id")
	public String qqId;

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		if (!TextUtils.isEmpty(weiXinId)) {
			stringBuilder.append("weixin_id:").append(weiXinId).append(",");
		}
		if (!TextUtils.isEmpty(weiboId)) {
			stringBuilder.append("weibo_id:").append(weiboId).append(",");
		}
		if (!TextUtils.isEmpty(qqId)) {
			stringBuilder.append("qq_id:").append(qqId).append(",");
		}
		// Drops the trailing comma only if an entry was added: with qqId "b" alone this gives
		// {qq_id:b}, and with no ids it stays {}.
		if (stringBuilder.length() > 1) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
