/*
 * Holds app-wide constants and a few mutable static flags that other classes read and set, plus a
 * lookup from numeric category codes to display names. Static fields are initialised in textual
 * order when the class is first loaded. At that point CHANNEL_ID, PACKAGE_NAME, APP_VERSION,
 * OS_VERSION and DEVICE_ID are each computed once from CatApplication.getInstance() or AppUtils.
 * Those calls therefore run on first access to any field, and the application instance has to be
 * reachable by then. The non-final statics are shared global state with no synchronisation, so a
 * write in one place is seen everywhere.
 */
package com.caltavex.jushi.utils;

import com.caltavex.jushi.application.CatApplication;

/**
 * 定义一些计划使用的常量
 */
public class AppConfig {
    /**
     * Whether the My page's download, favourite and history rows may be stale. Raised when
     * favourites or play history are edited, when a player page opens, and by CenterFragment's
     * load-failure callbacks. While it is raised, CenterFragment's next download event refreshes
     * the rows; CenterFragment clears it then and whenever it reloads the rows on being shown.
     */
    public static boolean MY_PAGE_NEEDS_REFRESH = false;

    /**
     * Whether the player's gesture guide is still to be shown: a copy in memory of the
     * "gestureguideindex" preference, cleared for good once the guide is tapped away.
     */
    public static boolean SHOW_GESTURE_GUIDE = true;


    /**
     * 是否自动检测更新
     */
    public static boolean AUTO_UPDATE = true;


    /**
     * 是否强制每次都登陆
     */
    public static boolean FORCE_LOGIN = false;

    /**
     * 渠道号
     */
    public static final String CHANNEL_ID = AppUtils.getChannelId(CatApplication.getInstance());

    /**
     * 分类
     */
    public static final String CATEGORY_MOVIE = "电影";
    /**
     * Category labels; getCategoryName returns these for its numeric codes, and
     * CATEGORY_DOCUMENTARY is not among its results.
     */
    public static final String CATEGORY_TV_DRAMA = "电视剧";
    public static final String CATEGORY_ANIME = "动漫";
    public static final String CATEGORY_VARIETY = "综艺";
    public static final String CATEGORY_DOCUMENTARY = "纪录片";
    public static final String CATEGORY_LIVE = "直播";

    public static final int PAGE_SIZE = 20;
    public static final int BUFFER_SIZE = 16;
    public static final int PAGE_SIZE_LARGE = 100;

    public static final int MAX_LIST_SIZE = 300;
    /**
     * 播放类型
     */
    public static final int PLAY_TYPE_ONE = 1;
    public static final int PLAY_TYPE_TWO = 2;
    public static final int PLAY_TYPE_THREE = 3;
    public static final int PLAY_TYPE_FOUR = 4;

    public static final int PLAY_TYPE_NINE = 9;
    public static final int PLAY_TYPE_TEN = 10;
    public static final int PLAY_TYPE_ELEVEN = 11;
    public static final int PLAY_TYPE_THIRTEEN = 13;

    /**
     * Tab identifiers are kept as strings so they can be compared with equals against string ids
     * rather than parsed.
     */
    public static final String TAB_ID_1 = "1";

    public static final String TAB_ID_2 = "2";

    public static final String TAB_ID_3 = "3";

    public static final String TAB_ID_4 = "4";

    public static final String TAB_ID_5 = "5";

    public static final String TAB_ID_6 = "6";

    public static final String CHANNEL_ID_PREFIX = "c.a.t";



    public static final String PROXY_URL = "http://proxy.example/";
    public static final String PROXY_URL_BACKUP = "http://proxy.example/";

    public static final String STATUS_ZERO = "0";
    public static final String STATUS_ONE = "1";
    public static final String STATUS_TWO = "2";

    /**
     * STATUS_ONE_ALT has the same value as STATUS_ONE, so an equals comparison cannot tell the two
     * names apart.
     */
    public static final String STATUS_ONE_ALT = "1";
    public static final String STATUS_THREE = "3";
    public static final String STATUS_FOUR = "4";

    public static final String SERVER_TYPE_ONE = "1";

    public static final String SERVER_TYPE_THREE = "3";

    public static final String SERVER_TYPE_EIGHT = "8";

    public static final String LEVEL_SIXTEEN = "16";
    public static final String LEVEL_HUNDRED = "100";

    /**
     * Read once at class load; later changes to the application object are not reflected.
     */
    public static final String PACKAGE_NAME = CatApplication.getInstance().getPackageName();
    //应用版本号
    public static final String APP_VERSION = AppUtils.getAppVersion();
    //系统版本
    public static final String OS_VERSION = AppUtils.getOsVersion();

    /**
     * 目前播放的类型
     */
    public static int PLAY_MODE = 2;

    /**
     * RETRY_LIMIT and RETRY_COUNT below are separate constants with the same value, 10, so
     * changing one does not change the other.
     */
    public static final int MAX_RETRY_COUNT = 18;

    public static final String ITEM_JUMP_ACTION = "itemjump";

    public static final int REQUEST_CODE_PLAY = 10711;

    public static final int REQUEST_CODE_PAY = 10710;

    public static final boolean ENABLE_CACHE = false;
    public static final boolean ENABLE_UPDATE = true;


    /**
     * The values ending in MS are milliseconds: 3500 is 3.5 seconds, 15000 is 15 seconds and
     * 180000 is 3 minutes.
     */
    public static final long SPLASH_DELAY_MS = 3500;

    public static final int CHANNEL_VERSION = 8;
    public static final long SHORT_TIMEOUT_MS = 15000;
    public static final long AD_TIMEOUT_MS = 180000;

    public static final  String SIGN_SALT = "YOUR_SIGN_SALT";

    public static final int MAX_DOWNLOAD_TASKS = 10;

    /**
     * Preference key names; renaming one makes values already saved under the old key unreadable.
     */
    public static final String DOWNLOAD_SHARPNESS_KEY = "download_sharpness_select";


    public static final String PLAY_SHARPNESS_KEY = "play_sharpness_select";


    public static final int RETRY_LIMIT = 10;
    public static final int TIMEOUT_SECONDS = 18;
    public static final int RETRY_COUNT = 10;

    public static final String DOWNLOAD_PATH_KEY = "download_path";

    public static final String DOWNLOAD_PATH_SIZE_KEY = "download_path_size";

    //默认的显示的文字，显示“流畅”，“标清”等字样
    public static final String [] QUALITY_NAMES = new String[]{"流畅","标清","高清","超清"};

    /**
     * The device id is derived once at class load and kept as its string form for the life of the
     * process.
     */
    public static final String DEVICE_ID = new DeviceUuid(CatApplication.getInstance()).getDeviceUuid().toString();

    public static String PENDING_TITLE = "";

    /**
     * Sharpness codes are mutable strings "0" to "4"; any code that reassigns one changes it for
     * every reader.
     */
    public static String SHARPNESS_CODE_0 = "0";
    public static String SHARPNESS_CODE_1 = "1";
    public static String SHARPNESS_CODE_2 = "2";
    public static String SHARPNESS_CODE_3 = "3";
    public static String SHARPNESS_CODE_4 = "4";

    /**
     * ERROR_CODE_NET_NULL equals ERROR_CODE_4444 and ERROR_CODE_DATA_NULL equals ERROR_CODE_4445,
     * so the descriptive names and the numeric names match the same codes.
     */
    public static String ERROR_CODE_4444 = "4444";
    public static String ERROR_CODE_4445 = "4445";
    public static String ERROR_CODE_NET_NULL = "4444";
    public static String ERROR_CODE_DATA_NULL = "4445";

    /**
     * Calls equals on the literal, so a null type is safe and falls through; for example "1" gives
     * the TV drama label, "2" the movie label and "100" the live label.
     */
    public static String getCategoryName(String type) {

        if("1".equals(type)) {
            return CATEGORY_TV_DRAMA;
        } else if("2".equals(type)) {
            return CATEGORY_MOVIE;
        } else if("3".equals(type)) {
            return CATEGORY_ANIME;
        } else if("4".equals(type)) {
            return CATEGORY_VARIETY;
        } else if("100".equals(type)) {
            return CATEGORY_LIVE;
        }
        // Unknown codes such as "5", "6" or null give an empty string, never null, so callers can
        // display the result directly.
        return "";
    }





}
