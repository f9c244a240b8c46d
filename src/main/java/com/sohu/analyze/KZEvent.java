/*
 * A named custom timed event. onStart stamps the start, onEnd stamps the end and fixes the
 * duration, and drop ends the event with a flag that keeps it out of KZAnalyze's report. Once
 * finished, every setter, onStart, onEnd and drop does nothing. KZAnalyze.onEventStart and
 * onEventEnd wrap these calls to track the event in its list and save snapshots.
 */
package com.sohu.analyze;

import android.text.TextUtils;

import com.sohu.analyze.util.KZLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KZEvent {
    private String mTag;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;
    private String mName;
    private boolean mShouldDrop;
    private boolean mFinished;
    private String mSessionId;

    /**
     * Only the named constructor is public, so every event has a name unless it is later set to
     * null.
     */
    private KZEvent() {
    }

    public KZEvent(String name) {
        KZLog.d("new " + name + " event");
        mName = name;
    }

    public void setName(String name) {
        if (mFinished) {
            return;
        }
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setSessionId(String sessionId) {
        if (mFinished) {
            return;
        }
        this.mSessionId = sessionId;
    }

    public void setTag(String tag) {
        if (mFinished) {
            return;
        }
        this.mTag = tag;
    }


    public boolean isFinished() {
        return mFinished;
    }

    /**
     * 事件开始,不传tag
     */
    public void onStart() {
        if (mFinished) {
            KZLog.d(mName + " has finished, can't be used start again");
            return;
        }
        KZLog.d(mName + " event onStart");
        // A second call restarts the timer; only KZAnalyze.onEventStart refuses a repeated start.
        mStartTime = System.currentTimeMillis();
        mEndTime = System.currentTimeMillis();
    }

    /**
     * 丢掉，onEnd以后再调用无效
     */
    public void drop() {
        if (mFinished) {
            return;
        }
        this.mShouldDrop = true;
        // Ending here sets mFinished, so later onEnd or drop calls are ignored. If drop is called
        // directly, the event stays in KZAnalyze's list but is skipped when reporting.
        this.onEnd();
    }

    public boolean shouldDrop() {
        return mShouldDrop;
    }

    /**
     * 事件结束，不传Tag
     */
    public void onEnd() {
        if (mFinished) {
            return;
        }
        KZLog.d(mName + " event onEnd");
        mFinished = true;
        mEndTime = System.currentTimeMillis();
        if (mEndTime < mStartTime) {
            mShouldDrop = true;
        } else {
            // Example: a start of 5000 and an end of 5400 give du 400; an event never started has
            // a start of 0, so du becomes the current epoch milliseconds.
            mDuration = mEndTime - mStartTime;
        }
    }


    /**
     * 封装成json
     */
    public JSONObject toJson() {
        // Returns null if any put fails; tag and sessionId are included only when non-empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mName);
            jsonObject.put("ts", mStartTime);
            jsonObject.put("du", mDuration);
            if (!TextUtils.isEmpty(mTag)) {
                jsonObject.put("tag", mTag);
            }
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
