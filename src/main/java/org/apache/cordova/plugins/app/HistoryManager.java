/*
 * Keeps a stack of visited web-view URLs in memory, newest at the end, and saves or restores it as
 * one string in shared preferences under "webview_history". addHistory pushes a URL unless it
 * equals the current top, and removeLatest and getLatest pop or peek that top. Only clearHistory
 * writes to storage by itself, so other changes persist only when a caller runs toStore. fromStore
 * replaces the whole list with what was saved.
 */
package org.apache.cordova.plugins.app;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * webview history管理类
 *
 */
public class HistoryManager {

    /**
     * Ordered oldest first; the last element is the top that getLatest returns.
     */
    private final List<String> mHistory = new ArrayList<>();
    private static final String SPLIT_TOKEN = "; ";
    Context mContext;

    public HistoryManager(Context context) {
        mContext = context;
    }

    /**
     * Only the top entry is compared, so visiting a, b, a keeps three entries while a, a keeps
     * one.
     */
    public synchronized void addHistory(@NonNull String url) {
        if (mHistory.size() != 0) {
            String topUrl = mHistory.get(mHistory.size() - 1);
            if (!topUrl.equals(url)) {
                mHistory.add(url);
            }
        } else {
            mHistory.add(url);
        }
    }
    
    public synchronized void removeHistory(int index) {
    	mHistory.remove(index);
    }

    public synchronized void clearHistory() {
        mHistory.clear();
        toStore();
    }

    public synchronized String removeLatest() {
        if (mHistory.size() == 0) {
            return null;
        } else {
            return mHistory.remove(mHistory.size() - 1);
        }
    }

    public synchronized String getLatest() {
        if (mHistory.size() == 0) {
            return null;
        } else {
            return mHistory.get(mHistory.size() - 1);
        }
    }

    public int getSize() {
        return mHistory.size();
    }

    public boolean isEmpty() {
        return mHistory.size() == 0;
    }

    /**
     * Joins entries with "; " inside brackets, so the list a, b is saved as "[a; b]" and an empty
     * list as "[]".
     */
    public synchronized void toStore() {
        StringBuilder stringBuilder = new StringBuilder("[");
        for (int i = 0; i < mHistory.size(); i++) {
            String history = mHistory.get(i);
            if (i == mHistory.size() - 1) {
                stringBuilder.append(history);
            } else {
                stringBuilder.append(history).append(SPLIT_TOKEN);
            }
        }
        stringBuilder.append("]");
        SharedPreferencesUtils.putString(mContext,
                "webview_history", stringBuilder.toString());
    }

    public synchronized void fromStore() {
        String historyStr = SharedPreferencesUtils.getString(mContext,
                "webview_history", "[]");
        mHistory.clear();
        // An empty stored list is skipped because splitting an empty string would add one blank
        // entry.
        if (!historyStr.equals("[]")) {
            String[] histories = historyStr.substring(1, historyStr.length() - 1).split(SPLIT_TOKEN);
            for (String history : histories) {
                mHistory.add(history);
            }
        }
    }
}
