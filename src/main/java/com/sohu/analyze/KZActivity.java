/*
 * Records one visit to a page object. onStart stamps the start time, and onEnd stamps the end
 * time, computes the duration and drops the page reference. toJson reports the page's class name,
 * start time and duration. KZAnalyze creates one record per onResume and ends it on the matching
 * onPause.
 */
package com.sohu.analyze;

import com.sohu.analyze.util.KZLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KZActivity implements Serializable {
    /**
     * Simple class name of the page, taken once in the constructor so it survives after mPage is
     * cleared.
     */
    private String mName;
    private long mStartTime;
    private long mEndTime;
    private long mDuration;
    private Object mPage;
    /**
     * Set when the clock went backwards between start and end; the duration is then left at zero.
     */
    public boolean mShouldDrop;
    private boolean mFinished;

    public KZActivity(Object page) {
        mPage = page;
        // The page must be non-null, otherwise getClass throws here.
        mName = page.getClass().getSimpleName();
    }


    public void onStart() {
        if (mFinished) {
            KZLog.d(mName + " has finished, can't be start again");
            return;
        }
        KZLog.d(mName + "KZActivity onStart");
        mStartTime = System.currentTimeMillis();
        // End equals start until onEnd runs, so an unfinished visit reports a duration of 0.
        mEndTime = System.currentTimeMillis();
    }

    public boolean shouldDrop() {
        return mShouldDrop;
    }

    public boolean isFinished() {
        return mFinished;
    }


    public void onEnd() {
        mFinished = true;
        // After this, getPage returns null, so KZAnalyze.onPause, which matches by identity, can
        // no longer match this record to a live page.
        mPage = null;
        mEndTime = System.currentTimeMillis();
        if (mEndTime < mStartTime) {
            mShouldDrop = true;
        } else {
            KZLog.d(mName + "KZActivity onEnd");
            // Example: a start of 1000 and an end of 1250 give du 250 milliseconds.
            mDuration = mEndTime - mStartTime;
        }
    }

    public Object getPage() {
        return mPage;
    }

    /**
     * Returns null if any put fails.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mName);
            jsonObject.put("ts", mStartTime);
            jsonObject.put("du", mDuration);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mPage = null;
    }
}
