/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which no registry serves
 * (only com.tencent.mm.opensdk is, under other names). WeChat itself is not here: requests go to
 * its app as Intents for its package, and its replies come back as Intents to WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.sdk.SEND_REQ";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true here; the SDK's returns false when it can't verify the installed WeChat.
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            try {
                mContext.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            Intent intent = new Intent(ACTION_SEND_REQ).setPackage(WEIXIN_PACKAGE).putExtras(bundle)
                    .putExtra("wx_app_id", mAppId).putExtra("wx_caller_package", mContext.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseReq.KEY_TYPE)) {
                return false;
            }
            boolean auth = extras.getInt(BaseReq.KEY_TYPE) == SendAuth.TYPE;
            if (extras.containsKey(BaseResp.KEY_ERR_CODE)) {
                BaseResp resp = auth ? new SendAuth.Resp() : new SendMessageToWX.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
            } else {
                BaseReq req = auth ? new SendAuth.Req() : new SendMessageToWX.Req();
                req.fromBundle(extras);
                handler.onReq(req);
            }
            return true;
        }
    }
}
