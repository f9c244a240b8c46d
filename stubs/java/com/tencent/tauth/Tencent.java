/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves. The QQ app is not here: a
 * share goes to it as an Intent for a result, and that result comes back through
 * onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_ERROR_CODE = "qq_error_code";
    private final String mAppId;
    private Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private void share(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("qq_app_id", mAppId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        int errorCode = data == null ? 0 : data.getIntExtra(KEY_ERROR_CODE, 0);
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("qq_error_msg"), null));
        } else {
            listener.onComplete(data == null ? null : data.getExtras());
        }
        return true;
    }

    public void releaseResource() {
        mContext = null;
    }
}
