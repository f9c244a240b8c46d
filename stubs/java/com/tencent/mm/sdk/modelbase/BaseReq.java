/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which no registry serves
 * (only com.tencent.mm.opensdk is, under other names). WeChat itself is not here: requests go to
 * its app as Intents for its package, and its replies come back as Intents to WXEntryActivity.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public static final String KEY_TYPE = "wx_type";
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString("wx_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("wx_transaction");
    }
}
