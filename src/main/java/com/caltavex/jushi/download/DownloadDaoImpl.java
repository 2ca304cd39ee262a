package com.caltavex.jushi.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.caltavex.jushi.utils.LogUtil;

import java.util.ArrayList;

/**
 * 下载任务数据库（SQLite），每个下载实体一行，以剧集 id 为主键
 *
 * Rows come back ordered by add time, so queues and folders keep the order in which the
 * downloads were added. Besides the entity fields a row keeps the last progress percent, which is
 * the only progress measure an m3u8 download has before it completes.
 */
public class DownloadDaoImpl implements DownloadDao {

    public static final String TAG = "DownloadDaoImpl";

    static final String DB_NAME = "download.db";
    static final int DB_VERSION = 1;
    static final String TABLE = "download_job";

    static final String COL_ID = "id";
    static final String COL_MID = "mid";
    static final String COL_LVIDEO_MID = "lvideo_mid";
    static final String COL_MEDIA_NAME = "medianame";
    static final String COL_FOLDER_NAME = "folder_name";
    static final String COL_TASK_NAME = "taskname";
    static final String COL_PORDER = "porder";
    static final String COL_INDEX = "idx";
    static final String COL_VT = "vt";
    static final String COL_SITE = "site";
    static final String COL_REQUEST_SITE = "request_site";
    static final String COL_SRC = "src";
    static final String COL_CATEGORY = "category";
    static final String COL_SNIFFER_URL = "sniffer_url";
    static final String COL_EXTERNAL_ID = "external_id";
    static final String COL_GLOBAL_VID = "globa_vid";
    static final String COL_VID = "vid";
    static final String COL_CLOUD_ID = "cloud_id";
    static final String COL_CURR_CLARITY = "curr_clarity";
    static final String COL_OUTSITE_CLARITY = "outsite_clarity";
    static final String COL_MP4_SLICE = "mp4_slice";
    static final String COL_LETV_JIEXI = "isletvjiexi";
    static final String COL_IMG_URL = "img_url";
    static final String COL_PATH = "path";
    static final String COL_ADD_TIME = "add_time";
    static final String COL_STATUS = "status";
    static final String COL_FILE_SIZE = "file_size";
    static final String COL_DOWNLOAD_TYPE = "download_type";
    static final String COL_DOWNLOAD_URL = "download_url";
    static final String COL_IF_WATCH = "if_watch";
    static final String COL_PROGRESS = "progress";

    private final DbHelper mHelper;

    public DownloadDaoImpl(Context context) {
        mHelper = new DbHelper(context.getApplicationContext());
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_ID + " TEXT PRIMARY KEY, "
                    + COL_MID + " TEXT, "
                    + COL_LVIDEO_MID + " TEXT, "
                    + COL_MEDIA_NAME + " TEXT, "
                    + COL_FOLDER_NAME + " TEXT, "
                    + COL_TASK_NAME + " TEXT, "
                    + COL_PORDER + " TEXT, "
                    + COL_INDEX + " INTEGER, "
                    + COL_VT + " TEXT, "
                    + COL_SITE + " TEXT, "
                    + COL_REQUEST_SITE + " TEXT, "
                    + COL_SRC + " TEXT, "
                    + COL_CATEGORY + " TEXT, "
                    + COL_SNIFFER_URL + " TEXT, "
                    + COL_EXTERNAL_ID + " TEXT, "
                    + COL_GLOBAL_VID + " TEXT, "
                    + COL_VID + " TEXT, "
                    + COL_CLOUD_ID + " TEXT, "
                    + COL_CURR_CLARITY + " TEXT, "
                    + COL_OUTSITE_CLARITY + " TEXT, "
                    + COL_MP4_SLICE + " TEXT, "
                    + COL_LETV_JIEXI + " TEXT, "
                    + COL_IMG_URL + " TEXT, "
                    + COL_PATH + " TEXT, "
                    + COL_ADD_TIME + " INTEGER, "
                    + COL_STATUS + " INTEGER, "
                    + COL_FILE_SIZE + " INTEGER, "
                    + COL_DOWNLOAD_TYPE + " TEXT, "
                    + COL_DOWNLOAD_URL + " TEXT, "
                    + COL_IF_WATCH + " TEXT, "
                    + COL_PROGRESS + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static ContentValues toValues(DownloadEntity e) {
        ContentValues v = new ContentValues();
        v.put(COL_ID, e.getId());
        v.put(COL_MID, e.getMid());
        v.put(COL_LVIDEO_MID, e.getLVideoMid());
        v.put(COL_MEDIA_NAME, e.getMedianame());
        v.put(COL_FOLDER_NAME, e.getFolderName());
        v.put(COL_TASK_NAME, e.getTaskname());
        v.put(COL_PORDER, e.getPorder());
        v.put(COL_INDEX, e.getIndex());
        v.put(COL_VT, e.getVt());
        v.put(COL_SITE, e.getSite());
        v.put(COL_REQUEST_SITE, e.getRequest_site());
        v.put(COL_SRC, e.getSrc());
        v.put(COL_CATEGORY, e.getCategory());
        v.put(COL_SNIFFER_URL, e.getSnifferUrl());
        v.put(COL_EXTERNAL_ID, e.getExternal_id());
        v.put(COL_GLOBAL_VID, e.getGlobaVid());
        v.put(COL_VID, e.getVid());
        v.put(COL_CLOUD_ID, e.getCloudId());
        v.put(COL_CURR_CLARITY, e.getCurrClarity());
        v.put(COL_OUTSITE_CLARITY, e.getOutsiteClarity());
        v.put(COL_MP4_SLICE, e.getMp4Slice());
        v.put(COL_LETV_JIEXI, e.getIsletvjiexi());
        v.put(COL_IMG_URL, e.getImgUrl());
        v.put(COL_PATH, e.getPath());
        v.put(COL_ADD_TIME, e.getAddTime());
        v.put(COL_STATUS, e.getStatus());
        v.put(COL_FILE_SIZE, e.getFileSize());
        v.put(COL_DOWNLOAD_TYPE, e.getDownloadType());
        v.put(COL_DOWNLOAD_URL, e.getDownloadUrl());
        v.put(COL_IF_WATCH, e.getIfWatch());
        return v;
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? null : c.getString(i);
    }

    private static int integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
    }

    private static long longValue(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getLong(i);
    }

    private static DownloadEntity toEntity(Cursor c) {
        DownloadEntity e = new DownloadEntity();
        e.setId(str(c, COL_ID));
        e.setMid(str(c, COL_MID));
        e.setLVideoMid(str(c, COL_LVIDEO_MID));
        e.setMedianame(str(c, COL_MEDIA_NAME));
        e.setFolderName(str(c, COL_FOLDER_NAME));
        e.setTaskname(str(c, COL_TASK_NAME));
        e.setPorder(str(c, COL_PORDER));
        e.setIndex(integer(c, COL_INDEX));
        e.setVt(str(c, COL_VT));
        e.setSite(str(c, COL_SITE));
        e.setRequest_site(str(c, COL_REQUEST_SITE));
        e.setSrc(str(c, COL_SRC));
        e.setCategory(str(c, COL_CATEGORY));
        e.setSnifferUrl(str(c, COL_SNIFFER_URL));
        e.setExternal_id(str(c, COL_EXTERNAL_ID));
        e.setGlobaVid(str(c, COL_GLOBAL_VID));
        e.setVid(str(c, COL_VID));
        e.setCloudId(str(c, COL_CLOUD_ID));
        e.setCurrClarity(str(c, COL_CURR_CLARITY));
        e.setOutsiteClarity(str(c, COL_OUTSITE_CLARITY));
        e.setMp4Slice(str(c, COL_MP4_SLICE));
        e.setIsletvjiexi(str(c, COL_LETV_JIEXI));
        e.setImgUrl(str(c, COL_IMG_URL));
        e.setPath(str(c, COL_PATH));
        e.setAddTime(integer(c, COL_ADD_TIME));
        e.setStatus(integer(c, COL_STATUS));
        e.setFileSize(longValue(c, COL_FILE_SIZE));
        e.setDownloadType(str(c, COL_DOWNLOAD_TYPE));
        e.setDownloadUrl(str(c, COL_DOWNLOAD_URL));
        e.setIfWatch(str(c, COL_IF_WATCH));
        return e;
    }

    /**
     * A job made from a row. Its manager is set by the caller; a completed job shows 100 percent
     * and an unfinished one the percent stored last.
     */
    private static DownloadJob toJob(Cursor c) {
        DownloadEntity entity = toEntity(c);
        DownloadJob job = new DownloadJob(entity, entity.getPath());
        if (entity.getStatus() == DownloadJob.COMPLETE) {
            job.setProgress(100);
        } else {
            int saved = integer(c, COL_PROGRESS);
            if (saved > job.getProgress()) {
                job.setProgress(Math.min(saved, 99));
            }
        }
        return job;
    }

    @Override
    public boolean add(final DownloadEntity downloadEntity) {
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return false;
        }
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            return db.insertWithOnConflict(TABLE, null, toValues(downloadEntity),
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            LogUtil.error(TAG, "add failed " + e.getMessage());
            return false;
        }
    }

    /**
     * 更新下载实体的所有字段
     */
    public boolean update(final DownloadEntity downloadEntity) {
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return false;
        }
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            return db.update(TABLE, toValues(downloadEntity), COL_ID + " = ?",
                    new String[]{downloadEntity.getId()}) > 0;
        } catch (Exception e) {
            LogUtil.error(TAG, "update failed " + e.getMessage());
            return false;
        }
    }

    /**
     * 保存下载进度百分比
     */
    public void setProgress(final DownloadEntity downloadEntity, final int progress) {
        if (downloadEntity == null || downloadEntity.getId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(COL_PROGRESS, progress);
        updateColumns(downloadEntity.getId(), v);
    }

    @Override
    public boolean selectDownloadJobById(String episodeId) {
        if (episodeId == null) {
            return false;
        }
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(TABLE, new String[]{COL_ID},
                    COL_ID + " = ?", new String[]{episodeId}, null, null, null);
            return c.moveToFirst();
        } catch (Exception e) {
            LogUtil.error(TAG, "select failed " + e.getMessage());
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public ArrayList<DownloadJob> getAllDownloadJobs() {
        return queryJobs(null, null);
    }

    @Override
    public ArrayList<DownloadJob> getDownloadJobsByMid(final String cid) {
        if (cid == null) {
            return new ArrayList<DownloadJob>();
        }
        return queryJobs(COL_MID + " = ?", new String[]{cid});
    }

    private ArrayList<DownloadJob> queryJobs(String selection, String[] args) {
        ArrayList<DownloadJob> jobs = new ArrayList<DownloadJob>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                    COL_ADD_TIME + " ASC");
            while (c.moveToNext()) {
                jobs.add(toJob(c));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "query failed " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return jobs;
    }

    @Override
    public SparseArray<DownloadFolderJob> getAllDownloadFloderJobs() {
        SparseArray<DownloadFolderJob> folders = new SparseArray<DownloadFolderJob>();
        DownloadFolderJob.buildFolders(folders, getAllDownloadJobs());
        return folders;
    }

    @Override
    public void remove(final DownloadJob downloadJob) {
        if (downloadJob == null || downloadJob.getEntity() == null
                || downloadJob.getEntity().getId() == null) {
            return;
        }
        try {
            mHelper.getWritableDatabase().delete(TABLE, COL_ID + " = ?",
                    new String[]{downloadJob.getEntity().getId()});
        } catch (Exception e) {
            LogUtil.error(TAG, "remove failed " + e.getMessage());
        }
    }

    @Override
    public void setStatus(final DownloadEntity downloadWrapper, final int status) {
        if (downloadWrapper == null || downloadWrapper.getId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(COL_STATUS, status);
        updateColumns(downloadWrapper.getId(), v);
    }

    @Override
    public void setIfWatch(final DownloadEntity downloadWrapper, final String ifwatch) {
        if (downloadWrapper == null || downloadWrapper.getId() == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(COL_IF_WATCH, ifwatch);
        updateColumns(downloadWrapper.getId(), v);
    }

    private void updateColumns(String id, ContentValues values) {
        try {
            mHelper.getWritableDatabase().update(TABLE, values, COL_ID + " = ?", new String[]{id});
        } catch (Exception e) {
            LogUtil.error(TAG, "update failed " + e.getMessage());
        }
    }
}
