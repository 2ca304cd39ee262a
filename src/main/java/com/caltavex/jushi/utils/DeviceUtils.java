/*
 * Reads device identifiers and hardware facts from Android system services, Build fields and
 * /proc/meminfo, and keeps a per-install identity that survives clearing app data. getDuid is the
 * main path. It checks a static field first, then a preference, then a hidden base64 file on
 * external storage. Only after all three come up empty does it build a fresh value from
 * createOwnInfo and KeyUtil, writing that value back to both stores. readInfoFile and
 * writeInfoFile build the file name the same way from the package name's MD5, so a file written by
 * one is found by the other. Several getters swallow failures and fall back to an empty string or
 * a fixed default.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.lvideo.http.utils.KeyUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceUtils {

    /**
     * Compared with getTotalMemoryMb's rounded-up result; a device counts as sufficient only when
     * that result is strictly greater, so with 2 a reading of exactly 2 is not enough.
     */
    public static int memoryThreshold = 2;

    /** 获取 IMSI 的前五位，取不到时返回 "46000"。 */
    public static String getImsiPrefix(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        // Blank values and the literal strings null and unknow, in any letter case, all fall back
        // to the default prefix.
        if (StringUtil.isBlank(imsi) || "null".equalsIgnoreCase(imsi) || "unknow".equalsIgnoreCase(imsi)) {
            return "46000";
        }
        // Keeps only the first five characters of the subscriber id.
        imsi = imsi.substring(0, 5);
        return imsi;
    }

    /**
     * 获得设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获得设备制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机串号，imei 需要权限：READ_PHONE_STATE
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            // A non-empty id has its spaces removed; a null or empty id becomes an empty string,
            // and any exception, such as a missing permission, also yields an empty string.
            if (imei != null && imei.length() > 0) {
                imei = imei.replace(" ", "");
            } else {
                imei = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    /**
     * 获取手机的mac地址，需要权限：ACCESS_WIFI_STATE
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // With no connection info, or a null or empty address, the method returns an empty string.
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
            if (macAddress != null && macAddress.length() > 0) {

            } else {
                macAddress = "";
            }
        }
        return macAddress;
    }

    /**
     * 内存小于某个值认为是内存不够的设备，返回false
     */
    public static boolean isMemorySufficient(Context context) {
        // A null context is reported as insufficient memory without reading /proc/meminfo.
        if (context != null) {
            int memInfo = getTotalMemoryMb(context);
            if (memInfo > memoryThreshold) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 获取系统RAM大小（/proc/meminfo 的 kB 值除以 1024*1024 后向上取整）
     */
    public static int getTotalMemoryMb(Context context) {
        String memInfo = null;
        int memSizeMbInt = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // Only the first line of /proc/meminfo is read, and its second whitespace-separated
            // token is taken as the kB figure; any read or parse failure leaves memInfo null, and
            // the method then returns 0.
            memInfo = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (memInfo != null) {
            // The kB figure is divided by 1024*1024 and rounded up: 3900000 kB gives about 3.72,
            // which becomes 4.
            float memSizeFloat = Float.valueOf(memInfo).floatValue() / (1024 * 1024);
            memSizeMbInt = (int) Math.ceil(new Float(memSizeFloat).doubleValue());
            if (memSizeFloat > 0) {
                return memSizeMbInt;
            }
        }
        return memSizeMbInt;
    }

    /**
     * @return "0":没有插入sim卡  "1"其他状态
     */
    public static String getSimStatus(Context context) {
        // Starts at 1, so every state other than SIM_STATE_ABSENT reports 1, including any state
        // not listed below.
        String iStatus = "1";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getSimState()) { // 获取SIM卡状态
            case TelephonyManager.SIM_STATE_ABSENT:
                iStatus = "0"; // "无卡";
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                iStatus = "1"; // "未知状态";
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                iStatus = "1"; // "需要NetworkPIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                iStatus = "1"; // "需要PIN解锁";
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                iStatus = "1"; // "需要PUK解锁";
                break;
            case TelephonyManager.SIM_STATE_READY:
                iStatus = "1"; // "良好";
                break;
        }
        return iStatus;
    }


    /**
     * 拼出本机的info，并保存到配置和外存文件
     */
    public static String createOwnInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        try {
            // Without phone-state permission the id becomes null, which the concatenation below
            // turns into the text null.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        // The four parts are joined with no separator: device id, ANDROID_ID read through
        // Settings.System, Build.SERIAL and the OS release string.
        String ownInfo = deviceId +
                Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID) +
                Build.SERIAL + Build.VERSION.RELEASE;
        // The value is stored both in preferences and in the hidden info file, so getOwnInfo can
        // recover it from either.
        CommonPrefs.saveString(context, "owninfo", ownInfo);
        writeInfoFile(context, ownInfo, "info");
        return ownInfo;
    }

    public static String getOwnInfo(Context context) {
        // Preferences take priority; the external file is read only when the preference is empty,
        // and nothing is created if both are empty.
        String info = CommonPrefs.getString3(context, "owninfo", "");
        if (TextUtils.isEmpty(info)) {
            info = readInfoFile(context, "info");
        }
        return info;
    }

    public static String getDuid(Context context) {
        /** 先从内存取 */
        if (TextUtils.isEmpty(AppConfig.PENDING_TITLE)) {
            AppConfig.PENDING_TITLE = CommonPrefs.getString3(context, "ldid128", "");
            if (!TextUtils.isEmpty(AppConfig.PENDING_TITLE)) {
                // A preference hit returns at once, without rewriting the external file.
                return AppConfig.PENDING_TITLE;
            }
            /** 取不到，从外存取一次 */
            AppConfig.PENDING_TITLE = readInfoFile(context, "ldid");
            if (!TextUtils.isEmpty(AppConfig.PENDING_TITLE)) {
                return AppConfig.PENDING_TITLE;
            }
            /** 外存没有则从算法取 */
            String tmp = createOwnInfo(context);
            // The fresh id is derived from createOwnInfo's string, and that call also saves
            // owninfo to preferences and the info file as a side effect.
            AppConfig.PENDING_TITLE = KeyUtil.getDuid128(context, 2, tmp);
            // Only a non-empty result is persisted; an empty one stays in the static field, so the
            // next call runs the whole lookup again.
            if (!TextUtils.isEmpty(AppConfig.PENDING_TITLE)) {
                /** 写配置&外存 */
                CommonPrefs.saveString(context, "ldid128", AppConfig.PENDING_TITLE);
                writeInfoFile(context, AppConfig.PENDING_TITLE, "ldid");
            }
        }
        return AppConfig.PENDING_TITLE;
    }

    /**
     * 从外存读取文件
     */
    public static String readInfoFile(Context context, String fileName) {
        String info = "";
        // 获取当前安装的应用包名,然后计算MD5
        // 取这种能唯一标识应用的MD5，可以在清除数据的情况下也可以重新生成出来
        String packageNameMD5 = HashUtils.md5(context.getPackageName());
        File rootDir = Environment.getExternalStorageDirectory();
        // The leading dot hides the file from ordinary listings, and the name depends only on the
        // package name, so it stays the same after app data is cleared.
        File infoFile = new File(rootDir, "." + packageNameMD5 + "_" + fileName);
        FileInputStream fis;
        try {
            fis = new FileInputStream(infoFile);
            // Reads the whole file in one call sized by available(); the contents are expected to
            // be base64 as produced by writeInfoFile.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            byte[] base64 = Base64.decode(bytes, Base64.DEFAULT);
            info = new String(base64);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            info = "";
        }
        return info;
    }

    /**
     * 将info写入根目录下的文件
     */
    public static void writeInfoFile(Context context, String ownInfo, String fileName) {
        try {
            // 获取当前安装的应用包名,然后计算MD5
            // 取这种能唯一标识应用的MD5，可以在清除数据的情况下也可以重新生成出来
            String packageNameMD5 = HashUtils.md5(context.getPackageName());
            File rootDir = Environment.getExternalStorageDirectory();
            File infoFile = new File(rootDir, "." + packageNameMD5 + "_" + fileName);
            // createNewFile does nothing if the file exists; the FileWriter opened with append
            // false then truncates it, so each write replaces the previous content.
            infoFile.createNewFile();
            FileWriter fw = new FileWriter(infoFile, false);
            try {
                // Base64.DEFAULT output contains line breaks, which Base64.decode in readInfoFile
                // accepts; getBytes here and new String there both use the platform default
                // charset.
                fw.write(Base64.encodeToString(ownInfo.getBytes(), Base64.DEFAULT));
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            // I/O failures, for instance without storage permission, are only logged, so callers
            // get no signal that persisting failed.
            e.printStackTrace();
        }
    }


}
