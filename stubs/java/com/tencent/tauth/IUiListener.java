/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves. The QQ app is not here: a
 * share goes to it as an Intent for a result, and that result comes back through
 * onActivityResultData.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
