/*
 * Shares a web page to Weibo through the Weibo SDK. register must run first: it creates the API
 * object with the configured app id and keeps it for share. It registers the app only when the
 * Weibo client is installed. share wraps the content's title, description, url and image in a
 * webpage message and sends it with the current time as the transaction id.
 */
package com.sohu.kuaizhan.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class WeiboShareUtil {

    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * @return 微博客户端未安装时为null
     */
    public IWeiboShareAPI register(Activity activity, ShareConfig config) {
        // The field is set before the install check, so it holds an API object even when register
        // returns null.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, config.weiboId);
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            return null;
        }
        mWeiboShareAPI.registerApp();
        return mWeiboShareAPI;
    }

    /**
     * Uses the API stored by register, so calling share before register throws a
     * NullPointerException.
     */
    public void share(Activity activity, ShareConfig config, ShareContent shareContent) {
        WebpageObject webpage = new WebpageObject();
        webpage.title = shareContent.title;
        webpage.description = shareContent.description;
        webpage.actionUrl = shareContent.url;
        webpage.setThumbImage(shareContent.image);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = webpage;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as text, is used as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        mWeiboShareAPI.sendRequest(activity, request);
    }
}
