/*
 * Receives callbacks from the Weixin app. On creation and on every new intent, it hands the intent
 * to the shared Weixin API object, if one exists, with itself as the handler. An auth response is
 * packed into a Bundle and forwarded to MainActivity under "auth_resp". Any other response shows a
 * toast for denied, cancelled or successful sharing. The activity finishes after each request or
 * response it handles.
 */
package com.sohu.kuaizhan.z7112826441.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WeixinShareUtil.mWeixinApi != null) {
            WeixinShareUtil.mWeixinApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent rather than the one that first started
        // the activity.
        setIntent(intent);
        if (WeixinShareUtil.mWeixinApi != null) {
            WeixinShareUtil.mWeixinApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
            Bundle bundle = new Bundle();
            sendAuthResp.toBundle(bundle);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("auth_resp", bundle);
            // CLEAR_TOP brings an existing MainActivity to the front and closes the activities
            // above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Error codes other than these three show no toast, and the activity still finishes.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(WXEntryActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        finish();
    }
}
