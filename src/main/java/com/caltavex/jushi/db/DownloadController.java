package com.caltavex.jushi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavex.jushi.model.PlayRecord;

/**
 * 本地播放记录: where playback of each downloaded episode stopped, keyed by album id (the
 * download's mid) and episode order.
 */
public class DownloadController {

    private static DownloadController instance;

    private final CatDatabase helper;

    private DownloadController(Context context) {
        helper = CatDatabase.getInstance(context);
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the record under its aid and porder, replacing the earlier one.
     */
    public synchronized void save(PlayRecord record) {
        if (record == null || record.getAid() == null) {
            return;
        }
        helper.getWritableDatabase().insertWithOnConflict(CatDatabase.TABLE_LOCAL_RECORD, null,
                CatDatabase.toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The record of episode porder of album mid, or null when it was never played.
     */
    public synchronized PlayRecord getPlayRecord(String mid, String porder) {
        if (mid == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(CatDatabase.TABLE_LOCAL_RECORD, null,
                "aid = ? AND porder = ?", new String[]{mid, porder == null ? "" : porder}, null, null, null);
        try {
            return c.moveToFirst() ? CatDatabase.toRecord(c) : null;
        } finally {
            c.close();
        }
    }
}
