/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. The Weibo app is
 * not here: it counts as installed only when the package manager knows its package, a share goes
 * to it as an Intent, and its reply comes back as an Intent to the sharing activity.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context mContext;
        private final String mAppKey;

        WeiboShareAPI(Context context, String appKey) {
            mContext = context;
            mAppKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!isWeiboAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                    .putExtra("_weibo_appKey", mAppKey)
                    .putExtra("_weibo_transaction", request.transaction)
                    .putExtra("_weibo_title", request.multiMessage.mediaObject.title)
                    .putExtra("_weibo_description", request.multiMessage.mediaObject.description)
                    .putExtra("_weibo_url", request.multiMessage.mediaObject.actionUrl)
                    .putExtra("_weibo_thumb", request.multiMessage.mediaObject.thumbData)
                    .putExtra("_weibo_caller_package", activity.getPackageName());
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(KEY_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
            response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            handler.onResponse(response);
            return true;
        }
    }
}
