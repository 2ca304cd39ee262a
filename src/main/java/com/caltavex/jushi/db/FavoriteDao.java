/*
 * Stores favourite albums in the shared database's favorite table, one row per aid, and reads them
 * back as FavoriteItem objects. Writes and reads go through toValues and toItem, which map the
 * same eleven columns, so a stored item reads back field for field. save, update, find, delete and
 * queryAll lock this instance; contains and the alias methods take no lock themselves and get it
 * inside the call they delegate to.
 */
package com.caltavex.jushi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltavex.jushi.model.FavoriteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏: one row per album (aid), newest favourite first.
 */
public class FavoriteDao {

    /**
     * A shared singleton helper, so every FavoriteDao instance works on the same database.
     */
    private final CatDatabase helper;

    public FavoriteDao(Context context) {
        helper = CatDatabase.getInstance(context);
    }

    /**
     * Adds the favourite, or replaces the one with the same aid.
     */
    public synchronized void save(FavoriteItem item) {
        // A null item or aid is ignored rather than stored, since aid is the key.
        if (item == null || item.getAid() == null) {
            return;
        }
        // CONFLICT_REPLACE deletes the old row with the same aid and inserts the new one, so every
        // column comes from the new item.
        helper.getWritableDatabase().insertWithOnConflict(CatDatabase.TABLE_FAVORITE, null, toValues(item),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the item's fields over its stored row; an item that is not stored stays unstored.
     */
    public synchronized void update(FavoriteItem item) {
        if (item == null || item.getAid() == null) {
            return;
        }
        // Changes at most one row, because aid is the key; when no row matches, nothing changes
        // and no error is raised.
        helper.getWritableDatabase().update(CatDatabase.TABLE_FAVORITE, toValues(item), "aid = ?",
                new String[]{item.getAid()});
    }

    public void updateFavorite(FavoriteItem item) { update(item); }

    public synchronized FavoriteItem find(String aid) {
        if (aid == null) {
            return null;
        }
        // A null projection selects every column, which toItem needs for its getColumnIndexOrThrow
        // calls.
        Cursor c = helper.getReadableDatabase().query(CatDatabase.TABLE_FAVORITE, null, "aid = ?",
                new String[]{aid}, null, null, null);
        try {
            // The finally block closes the cursor even when toItem throws.
            return c.moveToFirst() ? toItem(c) : null;
        } finally {
            c.close();
        }
    }

    public boolean contains(String aid) {
        // Reads the whole row just to test presence; a null aid gives false.
        return find(aid) != null;
    }

    public synchronized void delete(String aid) {
        if (aid == null) {
            return;
        }
        // Deleting an aid that is not stored changes nothing.
        helper.getWritableDatabase().delete(CatDatabase.TABLE_FAVORITE, "aid = ?", new String[]{aid});
    }

    public void deleteByAid(String aid) { delete(aid); }

    /**
     * Every favourite, newest first.
     */
    public synchronized List<FavoriteItem> queryAll() {
        List<FavoriteItem> items = new ArrayList<FavoriteItem>();
        Cursor c = helper.getReadableDatabase().query(CatDatabase.TABLE_FAVORITE, null, null, null, null, null,
                "favorite_time DESC");
        try {
            while (c.moveToNext()) {
                items.add(toItem(c));
            }
        } finally {
            c.close();
        }
        // An empty table gives an empty list, never null.
        return items;
    }

    public List<FavoriteItem> getFavorites() { return queryAll(); }

    private static ContentValues toValues(FavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("aid", item.getAid());
        values.put("name", item.getName());
        values.put("vt", item.getVt());
        values.put("src", item.getSrc());
        values.put("poster", item.getPoster());
        values.put("description", item.getDesc());
        values.put("isend", item.getIsend());
        values.put("episodes", item.getEpisodes());
        values.put("now_episode", item.getNowEpisode());
        values.put("latest_episodes", item.getLatestEpisodes());
        values.put("favorite_time", item.getFavoriteTime());
        return values;
    }

    private static FavoriteItem toItem(Cursor c) {
        FavoriteItem item = new FavoriteItem();
        item.setAid(c.getString(c.getColumnIndexOrThrow("aid")));
        item.setName(c.getString(c.getColumnIndexOrThrow("name")));
        item.setVt(c.getString(c.getColumnIndexOrThrow("vt")));
        item.setSrc(c.getString(c.getColumnIndexOrThrow("src")));
        item.setPoster(c.getString(c.getColumnIndexOrThrow("poster")));
        item.setDesc(c.getString(c.getColumnIndexOrThrow("description")));
        item.setIsend(c.getString(c.getColumnIndexOrThrow("isend")));
        item.setEpisodes(c.getString(c.getColumnIndexOrThrow("episodes")));
        item.setNowEpisode(c.getString(c.getColumnIndexOrThrow("now_episode")));
        item.setLatestEpisodes(c.getString(c.getColumnIndexOrThrow("latest_episodes")));
        // A NULL favorite_time reads back as 0.
        item.setFavoriteTime(c.getLong(c.getColumnIndexOrThrow("favorite_time")));
        return item;
    }
}
