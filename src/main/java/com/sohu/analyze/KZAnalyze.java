/*
 * Keeps a process-wide session of analytics state in static fields: device info, launch time, page
 * visits and custom events. init must run first, because it creates that state and the disk cache.
 * On each init, the previous session's "current" snapshot moves into the "history" list, the
 * history is posted when the network is up, and a fresh snapshot is written. Afterwards, onPause
 * and onEventEnd rewrite the "current" snapshot as JSON bytes, so the latest state is on disk if
 * the process dies. history is cleared only on a successful post.
 */
package com.sohu.analyze;

import android.app.Application;

import com.sohu.analyze.util.ACache;
import com.sohu.analyze.util.AnalyzeUtils;
import com.sohu.analyze.util.KZLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KZAnalyze {
    private static KZAnalyze mInstance;
    private static final String ANALYZE_CACHE_DIR = "AnalyzeCache";
    private static final String ANALYZE_CACHE_CUR = "current";
    private static final String ANALYZE_CACHE_HISTORY = "history";
    /**
     * Package-visible disk cache, created by the constructor; the static hooks need it to exist.
     */
    static ACache mAnalyzeCache;

    private static KZTerminate mTerminate;
    private static ArrayList<KZEvent> mEvents;

    private static KZLaunch mLaunch;
    private static KZDeviceInfo mDeviceInfo;
    /**
     * Snapshots of earlier sessions still waiting to be posted; it is reloaded from the cache on
     * every init.
     */
    private static ArrayList<Wrapper> mHistory;

    /**
     * Runs only once, from the first init; later init calls reuse these objects.
     */
    private KZAnalyze(Application application, String appKey) {
        mTerminate = new KZTerminate();
        mEvents = new ArrayList<>();
        mLaunch = new KZLaunch();

        mDeviceInfo = new KZDeviceInfo(application, appKey);

        File cacheDir = new File(application.getCacheDir(), ANALYZE_CACHE_DIR);
        mAnalyzeCache = ACache.get(cacheDir);


    }

    public static KZAnalyze init(Application application, String appKey) {
        if (mInstance == null) {
            mInstance = new KZAnalyze(application, appKey);
        }
        // Runs on every init, so the launch timestamp and device info reflect the latest call,
        // even on reuse.
        mLaunch.onLaunch();
        mDeviceInfo.refreshDeviceInfo();


        mHistory = getHistory();

        Wrapper wrapper = (Wrapper) mAnalyzeCache.getAsObject(ANALYZE_CACHE_CUR);
        if (wrapper != null) {
            // The previous session's last snapshot becomes one more history entry; removing it
            // stops it from being added twice on the next init.
            mHistory.add(wrapper);
            // 加入history后删除cache
            mAnalyzeCache.remove(ANALYZE_CACHE_CUR);
        }
        // Saved before posting, so the history survives on disk if the post fails or the process
        // ends.
        saveHistory(mHistory);

        KZLog.d("analyze count:" + mHistory.size());

        // post history
        if (AnalyzeUtils.isNetworkAvailable(application)) {
            postHistory();
        }

        // Writes the new session's initial snapshot under "current", replacing the one just moved
        // to history.
        saveCurWork();
        return mInstance;
    }

    private static void saveCurWork() {
        // Stores the JSON string as raw bytes inside a Serializable Wrapper for the cache.
        Wrapper wrapper = new Wrapper(mInstance.toJson().getBytes());
        mAnalyzeCache.put(ANALYZE_CACHE_CUR, wrapper);

        // Reads the entry back only to log what was stored.
        Wrapper savedWrapper = (Wrapper) mAnalyzeCache.getAsObject(ANALYZE_CACHE_CUR);
        KZLog.d("saved current work:" + new String(savedWrapper.mData));


    }

    /**
     * Returns the cached history list, or a new empty list when no cache exists or nothing is
     * stored under "history".
     */
    private static ArrayList<Wrapper> getHistory() {
        ArrayList<Wrapper> arr = new ArrayList<>();
        if (mAnalyzeCache != null) {
            arr = (ArrayList<Wrapper>) mAnalyzeCache.getAsObject(ANALYZE_CACHE_HISTORY);
        }
        if (arr != null) {
            KZLog.d("get from cache:" + mInstance.toJson());
        } else {
            arr = new ArrayList<>();
        }

        return arr;
    }

    private static void saveHistory(ArrayList<Wrapper> arr) {
        mAnalyzeCache.put(ANALYZE_CACHE_HISTORY, arr);
    }


    private static void postHistory() {
        Network network = Network.getNetwork();
        network.postAnalytics(mHistory, new Network.Callback() {
            @Override
            public void onSuccess() {
                mHistory.clear();
                mAnalyzeCache.remove(ANALYZE_CACHE_HISTORY);
                KZLog.d("post history analytics success");
            }

            @Override
            public void onError() {
                KZLog.d("post history analytics error");
            }
        });
    }

    /**
     * Builds {"device":…,"events":{"event":[…],"launch":…},"terminate":…}; returns null if any put
     * fails.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device", mDeviceInfo.toJson());

            List<JSONObject> eventJsonList = new ArrayList<JSONObject>();

            // 所有events的json
            for (KZEvent event : mEvents) {
                // Events flagged for dropping are left out; started but unended events are
                // included with du 0.
                if (!event.shouldDrop()) {
                    eventJsonList.add(event.toJson());
                }
            }
            // launch数据
            JSONObject events = new JSONObject();
            events.put("event", new JSONArray(eventJsonList));
            events.put("launch", mLaunch.toJson());

            jsonObject.put("events", events);
            jsonObject.put("terminate", mTerminate.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }

    /**
     * 对应Activity.onRusume
     */
    public static void onResume(Object context) {
        // A new record is made on every resume, so repeated visits to one page each appear
        // separately.
        KZActivity activity = new KZActivity(context);
        activity.onStart();
        mTerminate.add(activity);
    }

    /**
     * 对应Activity.onPause
     */
    public static void onPause(Object context) {
        if (context != null) {
            // Ends the first record whose page is this exact object; ended records hold null and
            // are skipped. With a null context, nothing is ended or saved.
            for (KZActivity activity : mTerminate.getActivities()) {
                if (activity.getPage() == context) {
                    activity.onEnd();
                    break;
                }
            }
            saveCurWork();
        }

    }

    /**
     * event 开始
     */
    public static void onEventStart(KZEvent event) {
        if (event.isFinished()) {
            KZLog.d(event.getName() + "KZEvent has finished, can't be used start again");
            return;
        }

        // contains uses KZEvent's equals, which KZEvent does not override, so this tests for the
        // same instance.
        if (mEvents.contains(event)) {
            KZLog.d(event.getName() + "KZEvent has started,can't be start again");
            return;
        } else {
            event.onStart();
            mEvents.add(event);
        }


    }

    /**
     * event 结束
     */
    public static void onEventEnd(KZEvent event) {

        // Ends the event even if it never went through onEventStart; only dropped events are
        // removed from the list.
        event.onEnd();

        // 是否应该丢掉
        if (event.shouldDrop()) {
            if (mEvents.contains(event)) {
                mEvents.remove(event);
            }
        }
        saveCurWork();

    }

    /**
     * 是否打开log
     */
    public static void setLoggable(boolean debug) {
        KZLog.setDebuggable(debug);
    }

    /**
     * 用来包装缓存的数据
     */
    static class Wrapper implements Serializable {
        public Wrapper(byte[] body) {
            mData = body;
        }

        byte[] mData;
    }
}
