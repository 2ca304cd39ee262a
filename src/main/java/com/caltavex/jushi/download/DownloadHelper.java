/*
 * Works out where downloads are stored and maps each download entity to its local files.
 * getDownloadPath picks a root from the saved storage choice. It falls back from an external card
 * to phone storage, then to the app's external dir, then to the internal files dir. The card list
 * scanned by storageAllExtSdcardPath is shared static state, filled on demand by getDownloadPath
 * and isInDownloadDir when it is empty. Size, play-path and delete helpers all build names from
 * getFileStem, so they agree on one file layout.
 */
package com.caltavex.jushi.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载路径与本地文件
 *
 * Layout under a download path P (DownloadEntity.getPath()), with S the entity's add time:
 * <pre>
 *   P/S.mp4            one-file mp4
 *   P/S/0.mp4 ..       mp4 in several pieces (mp4Slice = piece count)
 *   P/S/S.m3u8         local m3u8 playlist, its lines are the absolute paths of
 *   P/S/0.ts ..        the segments beside it (served by M3u8Httpd under their absolute path)
 * </pre>
 * P is storage root + "/" + AppUtils.getAppFolderName() + "/video" (AppUtils.DEFAULT_DOWNLOAD_PATH on the
 * phone storage).
 */
public class DownloadHelper {

    public static final String TAG = "DownloadHelper";

    private static final String PREFS_NAME = "setting_relative_sharepreference";
    private static final String KEY_PATH_NUMBER = "download_really_path";
    private static final String KEY_EXT_PATHS = "download_ext_sdcard_paths";
    private static final String DOWNLOAD_DIR = "video";

    /**
     * true: the chosen storage (DOWNLOAD_FILEPATH_NUMBER) is read back from the preferences on the
     * next getDownloadPath(); the settings screen sets it false after choosing in memory.
     */
    public static boolean RESTORE_FLAG = true;

    /**
     * 0: the phone's storage, 1: the external SD card.
     */
    public static int DOWNLOAD_FILEPATH_NUMBER = 0;

    private static final List<String> sExtSdcardPaths = new ArrayList<String>();

    private static Context getContext() {
        return CatApplication.getInstance();
    }

    private static SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前下载目录（不保证已创建）
     */
    public static String getDownloadPath() {
        // The preference is read only while RESTORE_FLAG is true; later calls use the in-memory
        // number, which is why saveReallyDownloadPath sets both the field and the preference.
        if (RESTORE_FLAG) {
            RESTORE_FLAG = false;
            DOWNLOAD_FILEPATH_NUMBER = getPrefs().getInt(KEY_PATH_NUMBER, 0);
        }
        String root = null;
        // For the external card, the first writable card in scan order wins. If no card is found
        // or none is writable, root stays null and phone storage is used instead.
        if (DOWNLOAD_FILEPATH_NUMBER == 1) {
            if (sExtSdcardPaths.isEmpty()) {
                storageAllExtSdcardPath();
            }
            for (String ext : sExtSdcardPaths) {
                if (isWritableRoot(ext)) {
                    root = ext;
                    break;
                }
            }
        }
        if (root == null) {
            root = getPhoneStorageRoot();
        }
        // With root "/storage/emulated/0" and folder name F, this returns
        // "/storage/emulated/0/F/video". The directory itself may not exist yet.
        return root + "/" + AppUtils.getAppFolderName() + "/" + DOWNLOAD_DIR;
    }

    /**
     * 保存选择的存储位置，0 手机存储，1 外置SD卡
     */
    public static void saveReallyDownloadPath(int number) {
        DOWNLOAD_FILEPATH_NUMBER = number;
        // commit writes synchronously, so the choice is on disk before this method returns.
        getPrefs().edit().putInt(KEY_PATH_NUMBER, number).commit();
    }

    /**
     * 查找并保存所有外置存储卡的可写目录
     */
    public static void storageAllExtSdcardPath() {
        List<String> found = new ArrayList<String>();
        try {
            File[] dirs = getContext().getExternalFilesDirs(null);
            // Entry 0 is the primary (phone) storage; the others are removable cards.
            if (dirs != null) {
                // Starting at 1 skips the primary storage. Null entries stand for storage devices
                // that are currently unavailable.
                for (int i = 1; i < dirs.length; i++) {
                    if (dirs[i] != null) {
                        found.add(dirs[i].getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "storageAllExtSdcardPath failed " + e.getMessage());
        }
        // The scan result is gathered into a local list first, so the shared list is cleared and
        // refilled in one locked step. A failed scan leaves it empty.
        synchronized (sExtSdcardPaths) {
            sExtSdcardPaths.clear();
            sExtSdcardPaths.addAll(found);
        }
        // Paths are saved joined by ";"; when no card is found the saved value is an empty string.
        getPrefs().edit().putString(KEY_EXT_PATHS, TextUtils.join(";", found)).commit();
    }

    /**
     * Each candidate is checked with isWritableRoot, which may create it. The internal files dir
     * is the last resort and is returned unchecked.
     */
    private static String getPhoneStorageRoot() {
        File external = Environment.getExternalStorageDirectory();
        if (external != null && isWritableRoot(external.getAbsolutePath())) {
            return external.getAbsolutePath();
        }
        File appExternal = getContext().getExternalFilesDir(null);
        if (appExternal != null && isWritableRoot(appExternal.getAbsolutePath())) {
            return appExternal.getAbsolutePath();
        }
        return getContext().getFilesDir().getAbsolutePath();
    }

    private static boolean isWritableRoot(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // Checking a root has the side effect of creating it when missing; the result is true only
        // for an existing, writable directory.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Whether file lies inside the download folder of the phone storage or of an external card
     * (M3u8Httpd serves nothing else).
     */
    public static boolean isInDownloadDir(File file) {
        if (sExtSdcardPaths.isEmpty()) {
            storageAllExtSdcardPath();
        }
        // Copying keeps the phone root out of the shared card list.
        List<String> roots = new ArrayList<String>(sExtSdcardPaths);
        roots.add(getPhoneStorageRoot());
        try {
            // Canonical paths resolve ".." and symbolic links, so ".../video/../other.ts" is
            // compared by where it really points.
            String path = file.getCanonicalPath();
            for (String root : roots) {
                String dir = new File(root + "/" + AppUtils.getAppFolderName() + "/" + DOWNLOAD_DIR).getCanonicalPath();
                // Appending the separator rejects the download dir itself and sibling names such
                // as ".../video2/a.ts".
                if (path.startsWith(dir + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "isInDownloadDir failed " + e.getMessage());
        }
        return false;
    }

    /**
     * 检查存储卡（路径）是否存在
     */
    public static boolean isSdcardExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * 本地已下载的字节数：mp4 文件的长度，或任务目录（分片、m3u8 及其分段）中所有文件的长度之和
     */
    public static long getDownloadedFileSize(DownloadEntity entity, String path) {
        // Returns 0 for a null entity or an empty path.
        if (entity == null || TextUtils.isEmpty(path)) {
            return 0;
        }
        long size = 0;
        File mp4 = getMp4File(entity, path);
        if (mp4.isFile()) {
            size += mp4.length();
        }
        // Both layouts are summed, so a task counts whether it is one mp4 or a job folder. A
        // missing folder adds 0 because listFiles returns null.
        size += dirSize(getJobDir(entity, path));
        return size;
    }

    private static long dirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? dirSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 可播放文件的路径：m3u8 为本地播放列表，mp4 为视频文件（多片时为第一片）；类型未知时返回 null
     */
    public static String getPath(DownloadEntity entity, String path) {
        if (entity == null || TextUtils.isEmpty(path)) {
            return null;
        }
        String type = entity.getDownloadType();
        if ("m3u8".equals(type)) {
            return getM3u8File(entity, path).getAbsolutePath();
        }
        if ("mp4".equals(type)) {
            // A piece count of 0 or 1 means one file at P/S.mp4. A larger count plays from
            // P/S/0.mp4.
            if (getPieceCount(entity) > 1) {
                return getPieceFile(entity, path, 0).getAbsolutePath();
            }
            return getMp4File(entity, path).getAbsolutePath();
        }
        return null;
    }

    /**
     * 可播放文件的绝对路径，文件不存在时返回 null
     */
    public static String getAbsolutePath(DownloadEntity entity, String path) {
        String file = getPath(entity, path);
        if (file == null) {
            return null;
        }
        File f = new File(file);
        return f.exists() ? f.getAbsolutePath() : null;
    }

    /**
     * All local paths to hand the player: the playlist for m3u8, every piece for mp4.
     */
    static ArrayList<String> getPlayPaths(DownloadEntity entity, String path) {
        ArrayList<String> paths = new ArrayList<String>();
        int pieces = getPieceCount(entity);
        // The piece count is parsed for every type but only used for mp4, so m3u8 always yields
        // its one playlist path.
        if ("mp4".equals(entity.getDownloadType()) && pieces > 1) {
            for (int i = 0; i < pieces; i++) {
                paths.add(getPieceFile(entity, path, i).getAbsolutePath());
            }
        } else {
            String file = getPath(entity, path);
            if (file != null) {
                paths.add(file);
            }
        }
        return paths;
    }

    static String getFileStem(DownloadEntity entity) {
        // The add time is the stem whenever it is nonzero.
        if (entity.getAddTime() != 0) {
            return String.valueOf(entity.getAddTime());
        }
        // Otherwise the stem is built from the id, with any character outside letters, digits, "_"
        // and "-" replaced. Example: id "a/b c" gives "id_a_b_c", and a null id gives "id_".
        String id = entity.getId() == null ? "" : entity.getId();
        return "id_" + id.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    static File getMp4File(DownloadEntity entity, String path) {
        return new File(path, getFileStem(entity) + ".mp4");
    }

    static File getJobDir(DownloadEntity entity, String path) {
        return new File(path, getFileStem(entity));
    }

    static File getM3u8File(DownloadEntity entity, String path) {
        return new File(getJobDir(entity, path), getFileStem(entity) + ".m3u8");
    }

    static File getPieceFile(DownloadEntity entity, String path, int piece) {
        return new File(getJobDir(entity, path), piece + ".mp4");
    }

    static int getPieceCount(DownloadEntity entity) {
        try {
            // A null or non-numeric slice value counts as 0 pieces, which sends callers down the
            // single-file path.
            return Integer.parseInt(entity.getMp4Slice());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 删除任务的所有本地文件
     */
    static void deleteFiles(DownloadEntity entity, String path) {
        if (entity == null || TextUtils.isEmpty(path)) {
            return;
        }
        File mp4 = getMp4File(entity, path);
        // A failed delete of the single mp4 is logged, and the job folder is still removed
        // afterwards.
        if (mp4.exists() && !mp4.delete()) {
            LogUtil.error(TAG, "could not delete " + mp4);
        }
        deleteDir(getJobDir(entity, path));
    }

    /**
     * Children are removed before the folder because File.delete fails on a non-empty directory.
     * Individual failures are ignored, and a missing folder is a no-op.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }
}
