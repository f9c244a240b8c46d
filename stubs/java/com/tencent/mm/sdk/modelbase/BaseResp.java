/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which no registry serves
 * (only com.tencent.mm.opensdk is, under other names). WeChat itself is not here: requests go to
 * its app as Intents for its package, and its replies come back as Intents to WXEntryActivity.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_ERR_CODE = "wx_err_code";
    public int errCode;
    public String transaction;

    /**
     * The SDK also names -1, -3 and -5.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseReq.KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString("wx_transaction");
    }
}
