/*
 * Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves. The QQ app is not here: a
 * share goes to it as an Intent for a result, and that result comes back through
 * onActivityResultData.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
