/*
 * Shares web pages to WeChat and starts WeChat login through the WeChat SDK. register creates the
 * API with the application context and the configured id and keeps it in a static field. share and
 * login both use that field, so register must run before either of them. share builds a webpage
 * message with a square thumbnail and picks the chat or the timeline scene from the flag.
 */
package com.sohu.kuaizhan.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareUtil {

    private static final int THUMB_SIZE = 150;

    /**
     * Static, so every instance, and any other class, sees the API set by the most recent register
     * call.
     */
    public static IWXAPI mWeixinApi;

    public void register(Context context, ShareConfig config) {
        mWeixinApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.weiXinId);
        mWeixinApi.registerApp(config.weiXinId);
    }

    /**
     * 网页分享
     *
     * @param flag ShareWindow.WEIXIN分享给好友，ShareWindow.FRIEND_CIRCLE分享到朋友圈
     */
    public void share(ShareContent shareContent, int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.description;
        // Scaled to THUMB_SIZE on both sides with filtering, whatever the source's aspect ratio;
        // for example, a 300x200 image becomes 150x150.
        msg.setThumbImage(Bitmap.createScaledBitmap(shareContent.image, THUMB_SIZE, THUMB_SIZE, true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only FRIEND_CIRCLE goes to the timeline; any other flag value shares to a chat session.
        req.scene = flag == ShareWindow.FRIEND_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        mWeixinApi.sendReq(req);
    }

    /**
     * 微信登录
     */
    public void login() {
        // Asks for the user-info scope; the fixed state string is sent with the request and comes
        // back in the auth response.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "kuaizhan_wx_login";
        mWeixinApi.sendReq(req);
    }
}
