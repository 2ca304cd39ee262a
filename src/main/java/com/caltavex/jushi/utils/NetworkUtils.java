/*
 * Answers connectivity questions and maps the current network onto several separate code schemes
 * for the server or the UI. Methods without parameters fetch ConnectivityManager and
 * TelephonyManager through CatApplication.getInstance(), while the Context overloads use the
 * caller's context through getNetworkInfo. The schemes differ and must not be mixed:
 * getNetworkTypeLevel returns NET_TYPE_* values, getNetworkType3 returns INVALID/WIFI/MOBILE,
 * getNetworkTypeCode returns server strings, and handleConnectivityChange returns its own 0/1/2/4,
 * where 1 is mobile and 2 is Wi-Fi. handleConnectivityChange is fed connectivity broadcasts along
 * with its own previous result, so a toast appears only when the class of network changes.
 */
package com.caltavex.jushi.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.caltavex.jushi.R;
import com.caltavex.jushi.application.CatApplication;

/**
 * 对当前网络的数据进行相关管理
 */
public class NetworkUtils {


    /**
     * 网络类型
     *
     */
    public static final int NET_TYPE_NONE = 0;
    /**
     * In getNetworkTypeLevel, MOBILE means 2G, MOBILE_UNKNOWN means any other non-LTE cellular
     * type and OTHER means LTE; getNetworkType3 uses MOBILE for any cellular network.
     */
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;
    public static final int NET_TYPE_MOBILE_UNKNOWN = 3;
    public static final int NET_TYPE_OTHER = 4;
    public static final int WIFI_CODE = 1;
    public static final int MOBILE_CODE = 2;

    public static final int NET_TYPE_INVALID = -1;
    /**
     * getNetworkLabel returns this text when there is no available network.
     */
    public static final String NET_INVALID_TEXT = "netInvailable";

    /**
     * APN类型
     */
    public static final String APN_CMWAP = "cmwap";
    public static final String APN_3GWAP = "3gwap";
    public static final String APN_UNIWAP = "uniwap";
    public static final String APN_CTWAP = "ctwap";
    public static final String APN_CTNET = "ctnet";


    public static final String RESPONSE_OK = "200";
    public static final String RESPONSE_CODE_002 = "002";
    public static final String RESPONSE_CODE_2000 = "2000";
    public static final String RESPONSE_CODE_5000 = "5000";
    public static final String RESPONSE_CODE_10000 = "10000";
    public static final String HTTP_NOT_FOUND = "404";
    public static final String HTTP_SERVER_ERROR = "500";

    public static final String HTTP_BAD_GATEWAY = "502";
    public static final String RESPONSE_CODE_4000 = "4000";
    public static final String RESPONSE_CODE_ZERO = "0";

    /**
     * 判断网络是否可用
     *
     * @return 是否可用
     */
    public static boolean isNetworkAvailable() {
        // Returns false when there is no active network, when it is unavailable, or when the
        // lookup throws, since getActiveNetworkInfo2 returns null in all three cases.
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isAvailable();
    }

    /**
     * 判断网络是否不是2g
     *
     * @return 是否非2g
     */
    public static boolean isNotTwoG() {
        // Reads the cellular radio type whatever the active network is, so on Wi-Fi it still
        // reports on the SIM network; only GPRS, EDGE and CDMA count as 2G, and any other value,
        // including unknown, returns true.
        TelephonyManager telephonyManager = (TelephonyManager) CatApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            default:
                return true;
        }
    }

    /**
     * 判断网络是否为wifi
     *
     * @return 是否wifi
     */
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Filters out networks that exist but are unavailable, and swallows lookup exceptions, so null
     * means offline to every caller in this class.
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        NetworkInfo ret = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) CatApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            ret = cm.getActiveNetworkInfo();
            if (ret != null && !ret.isAvailable()) {
                ret = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 得到网络情况方便上传给服务器
     *
     * @return 网络代码
     */
    public static String getNetworkTypeCode() {
        // Gives an empty string when offline or when the active network is neither Wi-Fi nor
        // mobile; on mobile, subtypes without a case here, LTE among them, give "-1".
        String code = "";
        NetworkInfo info = getActiveNetworkInfo2();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                code = "1";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) CatApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        code = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        code = "3";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        code = "4";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        code = "8";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        code = "9";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        code = "10";
                        break;
                    default:
                        code = "-1";
                        break;
                }
            }
        }
        return code;
    }

    /**
     * 获取当前网络的类型
     *
     * @return 网络类型，wifi或者移动网络（2g/3g/4g）
     */
    public static int getNetworkTypeLevel() {
        // Starts at NET_TYPE_NONE, which is returned when there is no available network; unlike
        // getActiveNetworkInfo2, exceptions here are not caught.
        int type = 0;
        ConnectivityManager conn = (ConnectivityManager) CatApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (ConnectivityManager.TYPE_WIFI == netInfo.getType()) {
                type = NET_TYPE_WIFI;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) CatApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                int networkType = telephonyManager.getNetworkType();
                switch (networkType) {
                    // 2g
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = NET_TYPE_MOBILE;
                        break;
                    // 4g
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        // LTE is reported as NET_TYPE_OTHER, so handleConnectivityChange sees an
                        // LTE connection as value 4.
                        type = NET_TYPE_OTHER;
                        break;
                    default:
                        type = NET_TYPE_MOBILE_UNKNOWN;
                        break;
                }
            }
        }
        return type;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false without touching system services.
        boolean available = false;
        if (context != null) {
            NetworkInfo networkInfo = getNetworkInfo(context);
            available = (networkInfo != null && networkInfo.isAvailable());
        }
        return available;
    }

    /**
     * 获取网络连接状态
     *
     * @param context
     * @return NetworkInfo
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        // Unlike getActiveNetworkInfo2, an unavailable network is returned as is, so callers check
        // isAvailable themselves; a missing service or any exception gives null.
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
        }
        return networkInfo;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return NET_TYPE_INVALID：invalid
     * NET_TYPE_WIFI: wifi
     * NET_TYPE_MOBILE: app网络
     */
    public static int getNetworkType3(Context context) {
        // Stays -1 when offline, and also for an available network that is neither Wi-Fi nor
        // mobile.
        int netType = NET_TYPE_INVALID; // 返回值
        try {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isAvailable()) {
                int nType = networkInfo.getType();
                // wifi
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = NET_TYPE_WIFI;
                    // mobile
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    netType = NET_TYPE_MOBILE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netType;
    }


    /**
     * 处理网络切换广播，返回值：0无网络，1移动网络，2wifi，4其它
     */
    public static int handleConnectivityChange(Intent intent, int fromNetType) {
        String action = intent.getAction();
        if (action == null || action.equals("")) {
        }
        //networkswitch changes
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Example: fromNetType 2 (Wi-Fi earlier), and now the radio is EDGE, so netType is
            // NET_TYPE_MOBILE; the mobile branch shows the mobile toast because fromNetType is not
            // 1, and returns 1.
            int netType = getNetworkTypeLevel();
            LogUtil.error("", "---------------netType-------------" + netType);
            // NONE
            if (netType == NetworkUtils.NET_TYPE_NONE) {
                if (fromNetType != NetworkUtils.NET_TYPE_NONE) {
                    ToastUtil.showShortToast(CatApplication.getInstance(), R.string.nonet_tip);
                }
                return NET_TYPE_NONE;
            } else
                //MOBILE
                if (NetworkUtils.NET_TYPE_MOBILE == netType
                        || NetworkUtils.NET_TYPE_MOBILE_UNKNOWN == netType) {
                    // fromNetType must be this method's previous return, not a NET_TYPE_* value,
                    // because here 1 means mobile and 2 means Wi-Fi, the reverse of NET_TYPE_WIFI
                    // and NET_TYPE_MOBILE.
                    if (1 != fromNetType) {
                        ToastUtil.showShortToast(CatApplication.getInstance(), R.string.moblie_net_tip_new);
                    }
                    return 1;
                } else
                    //WIFI
                    if (NetworkUtils.NET_TYPE_WIFI == netType) {
                        if (2 != fromNetType) {
                            ToastUtil.showShortToast(CatApplication.getInstance(), R.string.wifi_tip);
                        }
                        return 2;
                    }
        }
        // Reached for other actions and for NET_TYPE_OTHER, so an LTE connection returns 4 without
        // a toast.
        return NET_TYPE_OTHER;
    }

    public static String getNetworkLabel(Context context) {
        // The label is the type name on Wi-Fi, the APN text from getExtraInfo on mobile, and
        // NET_INVALID_TEXT when offline.
        String type = "";

        try {
            NetworkInfo networkInfo = getNetworkInfo(context);
            if (networkInfo != null && networkInfo.isAvailable()) {
                int nType = networkInfo.getType();
                // WIFI
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    // WIFI
                    type = networkInfo.getTypeName();
                    // MOBILE
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // ACL_GG[CMWAP,CMNET,UNIWAP,UNINET,3GWAP,3GNET,CTWAP,CTNET]
                    type = networkInfo.getExtraInfo();
                }
            } else {
                type = NET_INVALID_TEXT;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An empty result, or the one APN string tested here, becomes "3G"; a null extra info
            // passes both inequality tests and is returned as null.
            if (!"epc.tmobile.com".equals(type) && !"".equals(type)) {

            } else {
                type = "3G";
            }
        }
        return type;
    }
}
