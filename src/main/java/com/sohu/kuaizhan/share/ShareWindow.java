/*
 * Bottom-anchored dialog that offers six share targets and routes a tap to the matching helper.
 * Each tap builds a fresh helper, registers it with the stored ShareConfig, shares the stored
 * ShareContent, then closes the dialog. A target whose id is missing from the config shows a toast
 * instead, except QQ, which falls back to a default id. The Weibo and Tencent API objects go to
 * the ShareCallback before sharing.
 */
package com.sohu.kuaizhan.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sohu.kuaizhan.wrapper.R;
import com.tencent.tauth.Tencent;

public class ShareWindow extends Dialog implements View.OnClickListener {
    public static final String TAG = "CustomSharePopupWindow";
    private Activity mActivity;
    private ShareConfig mShareConfig;
    private ShareContent mShareContent;
    private ShareUtils.ShareCallback mShareCallback;

    public ShareWindow(Activity activity, ShareConfig shareConfig,
                       ShareContent shareContent, ShareUtils.ShareCallback shareCallback) {
        // The view is inflated during construction, so the content is set before show is called.
        super(activity, R.style.ShareDialog);
        mActivity = activity;
        mShareConfig = shareConfig;
        mShareContent = shareContent;
        mShareCallback = shareCallback;
        initView(mActivity);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent the layout's root layout parameters are not applied; the window size
        // is set in show instead.
        View rootView = layoutInflater.inflate(R.layout.share, null);

        rootView.findViewById(R.id.tv_friend_circle).setOnClickListener(this);
        rootView.findViewById(R.id.tv_weixin).setOnClickListener(this);

        rootView.findViewById(R.id.tv_weibo).setOnClickListener(this);

        rootView.findViewById(R.id.tv_qq).setOnClickListener(this);
        rootView.findViewById(R.id.tv_qq_space).setOnClickListener(this);

        rootView.findViewById(R.id.tv_copy_link).setOnClickListener(this);

        setContentView(rootView);
    }

    @Override
    public void show() {
        // These are set before super.show so the dialog opens at the bottom edge, spanning the
        // screen width and as tall as its content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        super.show();
    }

    /**
     * WEIXIN/FRIEND_CIRCLE and SHARE_TO_QQ/SHARE_TO_QZONE reuse 0 and 1; each pair is a flag only
     * for its own helper.
     */
    static final int WEIXIN = 0;

    static final int FRIEND_CIRCLE = 1;

    static final int SHARE_TO_QQ = 0;

    static final int SHARE_TO_QZONE = 1;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_friend_circle) {
            performWeixinShare(FRIEND_CIRCLE);
        } else if (id == R.id.tv_weixin) {
            performWeixinShare(WEIXIN);
        } else if (id == R.id.tv_weibo) {
            performSinaShare();
        } else if (id == R.id.tv_qq) {
            performQQShare(SHARE_TO_QQ);
        } else if (id == R.id.tv_qq_space) {
            performQQShare(SHARE_TO_QZONE);
        } else if (id == R.id.tv_copy_link) {
            copyToClipboard();
        }
        // Runs after every tap, including taps whose share was refused with a toast.
        dismiss();
    }

    /**
     * 复制url到剪贴板
     */
    private void copyToClipboard() {
        ClipboardManager cpm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE) ;
        // Only the link is copied, under the clip label "text".
        cpm.setPrimaryClip(ClipData.newPlainText("text", mShareContent.url));
        Toast.makeText(mActivity, "复制链接成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 微信好友/朋友圈分享
     */
    private void performWeixinShare(int flag) {
        if (TextUtils.isEmpty(mShareConfig.weiXinId)) {
            Toast.makeText(mActivity, "没有设置微信分享", Toast.LENGTH_SHORT).show();
        } else {
            WeixinShareUtil weixinShareUtil = new WeixinShareUtil();
            // A new helper is registered on every tap; the WEIXIN or FRIEND_CIRCLE flag is passed
            // through unchanged.
            weixinShareUtil.register(mActivity, mShareConfig);
            weixinShareUtil.share(mShareContent, flag);
        }
    }

    /**
     * 新浪微博分享
     */
    private void performSinaShare() {
        if (TextUtils.isEmpty(mShareConfig.weiboId)) {
            Toast.makeText(mActivity, "没有设置微博分享", Toast.LENGTH_SHORT).show();
        } else {
            WeiboShareUtil weiboShareUtil = new WeiboShareUtil();
            IWeiboShareAPI weiboShareAPI = weiboShareUtil.register(mActivity, mShareConfig);
            // A null API from register is reported as the client being absent, and nothing is
            // shared.
            if (weiboShareAPI != null) {
                mShareCallback.setWeiboApi(weiboShareAPI);
                weiboShareUtil.share(mActivity, mShareConfig, mShareContent);
            } else {
                Toast.makeText(mActivity, "微博客户端未安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * qq分享
     */
    private void performQQShare(int flag) {
        if (TextUtils.isEmpty(mShareConfig.qqId)) {
            // The fallback is written into the shared config object, so later taps and the caller
            // see DEFAULT_QQID too.
            mShareConfig.qqId = ShareConfig.DEFAULT_QQID;
        }
        QQShareUtil qqShareUtil = new QQShareUtil();
        Tencent api = qqShareUtil.register(mActivity, mShareConfig);
        // The callback gets the API before the share call is made.
        mShareCallback.setTencentApi(api);
        if (flag == SHARE_TO_QQ) {
            qqShareUtil.shareToQQ(mActivity,mShareContent);
        } else if (flag == SHARE_TO_QZONE){
            qqShareUtil.shareToQZone(mActivity, mShareContent);
        }
    }
}
