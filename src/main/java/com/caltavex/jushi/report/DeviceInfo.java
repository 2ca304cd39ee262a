/*
 * Gathers device identifiers and network details for reports. init must run first, because it sets
 * up ReportPreferences, which getAuid reads and writes; init then caches IMSI, auid and IMEI in
 * static fields. The auid is derived once as an MD5 hex of IMEI, IMSI, model, brand and MAC,
 * stored under the auid key and read back on later runs. The IMSI lookup catches a permission
 * error and the IMEI lookup catches any exception, so each returns null or an empty value instead
 * of failing.
 */
package com.caltavex.jushi.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.utils.AppLocationManager;
import com.caltavex.jushi.utils.CommonPrefs;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {

	public static void init(Context context) {
		// Must come first, because getAuid below calls ReportPreferences.getInstance, which is
		// null before this.
		ReportPreferences.init(context);
		imsi = getImsi(context);
		auid = getAuid(context);
		imei = getImei(context);

	}



	/** imsi */
	public static String imsi = "";

	/** auid */
	public static String auid;

	/** imei */
	public static String imei = "";

	/** 获取当前手机的 IMSI */
	public static String getImsi(Context context) {
		// Stays null when the permission check fails, and null is then returned as is.
		String strSoid = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strSoid = tm.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (strSoid != null && strSoid.length() > 0) {
			strSoid.replace(" ", "");
			if (TextUtils.isEmpty(strSoid)) {
			}
		}
		return strSoid;
	}

	public static String getAuid(Context context) {
		// getString yields an empty string when nothing is stored, which sends the first run into
		// the derive branch.
		String auid = ReportPreferences.getInstance().getString(ReportPreferences.KEY_AUID);
		if (TextUtils.isEmpty(auid)) {
			StringBuilder sb = new StringBuilder();
			// StringBuilder appends a null IMSI as the text null, so it still feeds the hash
			// rather than failing.
			sb.append(getImei(context)).append(getImsi(context)).append(getModel()).append(getBrand())
					.append(getMacAddress(context));
			auid = md5(sb.toString());
			ReportPreferences.getInstance().putString(ReportPreferences.KEY_AUID, auid);
		}else{
			// This branch means a stored auid already existed, and each such call records
			// isOldUser = 1 in CommonPrefs.
			CommonPrefs.saveInt(context, "isOldUser", 1);
		}
		return auid;
	}

	/**
	 * 获取mac
	 */
	private static String getMacAddress(Context context) {
		String mac = "";
		WifiInfo connectionInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (connectionInfo != null) {
			mac = connectionInfo.getMacAddress();

			// With no connection info, or a null or empty MAC, the result is an empty string.
			if (mac == null || mac.length() <= 0) {
				mac = "";
			}
		}
		return mac;
	}

	public static String md5(String content) {

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(content.getBytes("UTF-8"));
			byte[] md5Bytes = digest.digest();
			StringBuilder hexValue = new StringBuilder();
			for (int i = 0; i < md5Bytes.length; i++) {
				// Each byte is masked to 0..255 and written as two lowercase hex digits.
				// toHexString drops a leading zero, so 0x0a gives a and is padded to 0a, and 16
				// digest bytes give 32 characters.
				if (Integer.toHexString(0xFF & md5Bytes[i]).length() == 1) {
					hexValue.append("0").append(Integer.toHexString(0xFF & md5Bytes[i]));
				} else {
					hexValue.append(Integer.toHexString(0xFF & md5Bytes[i]));
				}
			}
			return hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unavailable; the caller then gets an unchecked
		// exception instead of a value.
		throw new RuntimeException("no device Id");
	}


	/** 获取当前手机的 IMEI */
	public static String getImei(Context context) {
		String strIMEI = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Any exception, including a denied permission, leaves the empty default, and spaces
			// are stripped from a non-empty id.
			String deviceId = tm.getDeviceId();
			if (deviceId != null && deviceId.length() > 0) {
				strIMEI = deviceId.replace(" ", "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIMEI;
	}

	/**
	 * 设备型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * 手机品牌
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * 根据当前网络信息获取网络类型
	 */
	public static String getNetworkType(Context context) {
		// Returns nont with no context or no available network and wifi for a Wi-Fi connection;
		// otherwise it returns a mobile generation label.
		String strNetworkType = "nont";
		if (context == null) {
			return "nont";
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return "nont";
		} else if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
			strNetworkType = "wifi";
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int mobileType = tm.getNetworkType();
			// Only GPRS, EDGE and CDMA map to 2g, and only LTE maps to 4g; every other mobile
			// type, unknown included, is reported as 3g.
			switch (mobileType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE: // 2G
			case TelephonyManager.NETWORK_TYPE_CDMA:
				strNetworkType = "2g";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE: // 4G
				strNetworkType = "4g";
				break;
			default:
				strNetworkType = "3g";
				break;
			}
		}
		return strNetworkType;
	}
	
	public static String getChannel() {
		// Reads the stored location key from CommonPrefs through the application context, with a
		// fixed fallback when none is saved.
		return CommonPrefs.getString(CatApplication.getInstance().getApplicationContext(), AppLocationManager.KEY_LOCATION_KEY, "CN_1_5_1");
	}

}
