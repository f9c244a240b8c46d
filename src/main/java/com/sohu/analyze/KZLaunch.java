/*
 * Holds the timestamp of the latest KZAnalyze.init and reports it, with an optional session id, as
 * the session's "launch" JSON.
 */
package com.sohu.analyze;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class KZLaunch {
    private long mLaunchTime;
    private String mSessionId;

    public void onLaunch() {
        mLaunchTime = System.currentTimeMillis();
    }

    /**
     * Returns null if any put fails; before onLaunch, the timestamp is 0.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", mLaunchTime);
            if (!TextUtils.isEmpty(mSessionId)) {
                jsonObject.put("sessionId", mSessionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}
