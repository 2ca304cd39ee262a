package com.caltavex.jushi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavex.jushi.model.PlayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录: the last played episode and position of each album (one row per aid), newest first.
 */
public class PlayHistoryManager {

    private final CatDatabase helper;

    public PlayHistoryManager(Context context) {
        helper = CatDatabase.getInstance(context);
    }

    /**
     * Stores the record as the album's history, replacing the earlier one of the same aid.
     */
    public synchronized void save(PlayRecord record) {
        if (record == null || record.getAid() == null) {
            return;
        }
        helper.getWritableDatabase().insertWithOnConflict(CatDatabase.TABLE_PLAY_HISTORY, null,
                CatDatabase.toValues(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized PlayRecord find(String aid) {
        if (aid == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query(CatDatabase.TABLE_PLAY_HISTORY, null, "aid = ?",
                new String[]{aid}, null, null, null);
        try {
            return c.moveToFirst() ? CatDatabase.toRecord(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Every record, the most recently played first.
     */
    public synchronized List<PlayRecord> getAll() {
        List<PlayRecord> records = new ArrayList<PlayRecord>();
        Cursor c = helper.getReadableDatabase().query(CatDatabase.TABLE_PLAY_HISTORY, null, null, null, null,
                null, "time DESC");
        try {
            while (c.moveToNext()) {
                records.add(CatDatabase.toRecord(c));
            }
        } finally {
            c.close();
        }
        return records;
    }

    public List<PlayRecord> getPlayRecords() { return getAll(); }

    public List<PlayRecord> getAllRecords() { return getAll(); }

    public synchronized void delete(String aid) {
        if (aid == null) {
            return;
        }
        helper.getWritableDatabase().delete(CatDatabase.TABLE_PLAY_HISTORY, "aid = ?", new String[]{aid});
    }

    public synchronized void clearAll() {
        helper.getWritableDatabase().delete(CatDatabase.TABLE_PLAY_HISTORY, null, null);
    }
}
