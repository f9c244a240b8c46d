/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. The Weibo app is
 * not here: it counts as installed only when the package manager knows its package, a share goes
 * to it as an Intent, and its reply comes back as an Intent to the sharing activity.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
