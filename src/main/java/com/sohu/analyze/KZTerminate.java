/*
 * Keeps every page-visit record added by KZAnalyze.onResume, finished or not, and reports them as
 * the session's "terminate" JSON. The list is public and handed out live, so callers see and
 * change the same records.
 */
package com.sohu.analyze;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KZTerminate {

    long mDuration;
    public ArrayList<KZActivity> mActivities = new ArrayList<KZActivity>();
    long mStartTime;
    private String mSessionId;


    public void add(KZActivity activity) {
        mActivities.add(activity);
    }

    public List<KZActivity> getActivities() {
        return mActivities;
    }


    /**
     * Unlike the other toJson methods, a failed put returns the object built so far instead of
     * null. duration is always written and is 0 unless something assigns mDuration.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            List<JSONObject> list = new ArrayList<>();
            for (KZActivity activity : mActivities) {
                // A record whose toJson returns null is still added to the list.
                list.add(activity.toJson());
            }
            jsonObject.put("activities", new JSONArray(list));
            if (!TextUtils.isEmpty(mSessionId)) {
                jsonObject.put("sessionId", mSessionId);
            }
            jsonObject.put("duration", mDuration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
