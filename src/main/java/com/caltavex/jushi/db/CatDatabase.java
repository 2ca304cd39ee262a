/*
 * Opens one SQLite file holding three tables: favourites keyed by album id, a play history with
 * one row per album id, and local play records with one row per album id and episode order. A
 * single helper, created from the application context, is handed out by getInstance, so every
 * data-access class shares the same database. toValues and toRecord convert a PlayRecord to and
 * from a row of the two record tables, which share one column list.
 */
package com.caltavex.jushi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltavex.jushi.model.PlayRecord;

/**
 * 本地数据库: favourites, the play history of online videos and the play records of downloaded
 * files, in one SQLite file shared by FavoriteDao, PlayHistoryManager and DownloadController.
 */
class CatDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "jushi.db";
    /**
     * Raising this runs onUpgrade on existing installs, which drops every table.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_FAVORITE = "favorite";
    static final String TABLE_PLAY_HISTORY = "play_history";
    static final String TABLE_LOCAL_RECORD = "local_play_record";

    /** Columns of a PlayRecord, shared by the play history and the local play records. */
    private static final String RECORD_COLUMNS = "aid TEXT NOT NULL, name TEXT, url TEXT, time INTEGER, episode TEXT, "
            + "vt TEXT, category_name TEXT, seek_history INTEGER, site TEXT, porder TEXT, request_type TEXT, "
            + "is_upload TEXT, poster TEXT, vid TEXT, page_index INTEGER, current_page_position INTEGER";

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static CatDatabase instance;

    static synchronized CatDatabase getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the shared helper from holding on to the
            // activity or service that first asked for it.
            instance = new CatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private CatDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file does not exist yet, so changes to these statements
        // reach existing installs only through a version bump.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (aid TEXT PRIMARY KEY, name TEXT, vt TEXT, src TEXT, "
                + "poster TEXT, description TEXT, isend TEXT, episodes TEXT, now_episode TEXT, "
                + "latest_episodes TEXT, favorite_time INTEGER)");
        // Keyed by aid alone, so a replacing insert keeps a single history row per album, whatever
        // episode it holds.
        db.execSQL("CREATE TABLE " + TABLE_PLAY_HISTORY + " (" + RECORD_COLUMNS + ", PRIMARY KEY (aid))");
        // Keyed by aid and porder, one row per episode. porder is never null here because toValues
        // writes "" instead.
        db.execSQL("CREATE TABLE " + TABLE_LOCAL_RECORD + " (" + RECORD_COLUMNS + ", PRIMARY KEY (aid, porder))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every favourite and record is lost on any version change; onCreate then builds all three
        // tables empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAY_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_RECORD);
        onCreate(db);
    }

    static ContentValues toValues(PlayRecord record) {
        ContentValues values = new ContentValues();
        values.put("aid", record.getAid());
        values.put("name", record.getName());
        values.put("url", record.getUrl());
        values.put("time", record.getTime());
        values.put("episode", record.getEpisode());
        values.put("vt", record.getVt());
        values.put("category_name", record.getCategoryName());
        values.put("seek_history", record.getSeekHistory());
        values.put("site", record.getSite());
        // porder is part of the local records' key, so null is stored as "".
        values.put("porder", record.getPorder() == null ? "" : record.getPorder());
        values.put("request_type", record.getRequestType());
        values.put("is_upload", record.getIsUpload());
        values.put("poster", record.getPoster());
        values.put("vid", record.getVid());
        values.put("page_index", record.getPageIndex());
        values.put("current_page_position", record.getCurrentPagePosition());
        return values;
    }

    static PlayRecord toRecord(Cursor c) {
        PlayRecord record = new PlayRecord();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
        // callers must query every column, as a null projection does.
        record.setAid(c.getString(c.getColumnIndexOrThrow("aid")));
        record.setName(c.getString(c.getColumnIndexOrThrow("name")));
        record.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        // getLong and getInt return 0 for a NULL column, so an unset time, seek or page value
        // reads back as 0.
        record.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
        record.setEpisodeName(c.getString(c.getColumnIndexOrThrow("episode")));
        record.setVt(c.getString(c.getColumnIndexOrThrow("vt")));
        record.setCategoryName(c.getString(c.getColumnIndexOrThrow("category_name")));
        record.setSeekHistory(c.getLong(c.getColumnIndexOrThrow("seek_history")));
        record.setSite(c.getString(c.getColumnIndexOrThrow("site")));
        // A record saved with a null porder reads back with "", not null.
        record.setPorder(c.getString(c.getColumnIndexOrThrow("porder")));
        record.setRequestType(c.getString(c.getColumnIndexOrThrow("request_type")));
        record.setIsUpload(c.getString(c.getColumnIndexOrThrow("is_upload")));
        record.setPoster(c.getString(c.getColumnIndexOrThrow("poster")));
        record.setVid(c.getString(c.getColumnIndexOrThrow("vid")));
        record.setPageIndex(c.getInt(c.getColumnIndexOrThrow("page_index")));
        record.setCurrentPagePosition(c.getInt(c.getColumnIndexOrThrow("current_page_position")));
        return record;
    }
}
