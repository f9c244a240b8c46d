/*
 * Stand-in for Apache Cordova 4.1.1 as forked for this app: a result handed back to the page.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    private final Status mStatus;
    private final String mMessage;
    private boolean mKeepCallback;

    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    public PluginResult(Status status) {
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        mKeepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return mKeepCallback;
    }

    /**
     * The page's callback call: cordova.callbackFromNative(id, isSuccess, status, [message], keepCallback).
     */
    String toJavascript(String callbackId) {
        boolean success = mStatus == Status.OK || mStatus == Status.NO_RESULT;
        return "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + "," + mStatus.ordinal()
                + ",[" + JSONObject.quote(mMessage) + "]," + mKeepCallback + ");";
    }
}
