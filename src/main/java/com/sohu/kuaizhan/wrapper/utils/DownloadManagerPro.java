/*
 * Looks up the status of one DownloadManager download by its id.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * 查询DownloadManager中的下载
 */
public class DownloadManagerPro {
    private final DownloadManager mDownloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        mDownloadManager = downloadManager;
    }

    /**
     * @return 下载的状态，未知时为-1
     */
    public int getStatusById(long downloadId) {
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return -1;
        }
        try {
            // Returns -1 both for a null cursor and for an id with no row, e.g. a download that
            // was removed; the cursor is closed in both row cases.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            cursor.close();
        }
    }
}
