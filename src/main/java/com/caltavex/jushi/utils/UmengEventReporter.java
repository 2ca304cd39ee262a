/*
 * Sends analytics events through MobclickAgent. Public string constants supply the event IDs and
 * attribute values that callers use. The report helpers pack their arguments into a HashMap of
 * attributes and pass it to reportEventMap or reportEventValue, while plain events go through
 * logEvent. Every sending method checks the enabled flag and takes the application context from
 * CatApplication, so callers need no Context of their own.
 */
package com.caltavex.jushi.utils;

import android.content.Context;

import com.caltavex.jushi.application.CatApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengEventReporter {
    /**
     * Used only by logEvent, as the tag for its log line.
     */
    private static final String logTag = "UmengEventPoster";
    /**
     * A boxed Boolean, unboxed at each check. If it were false, the helpers would still build
     * their maps but nothing would be sent.
     */
    public static final Boolean enabled = true;

    /**
     * The values are the exact IDs sent, so a constant can be renamed freely, but changing its
     * value sends the event under a different ID.
     */
    public static final String videoPlay = "videoplay";

    /**
     * Ad events follow one pattern per source: a prefix, then show, click, request, request_vtwo,
     * error, close or timeout. Not every source defines every suffix.
     */
    public static final String gdtAdShow = "gdtad_show";
    public static final String gdtAdClick = "gdtad_click";
    public static final String gdtAdRequest = "gdtad_request";
    public static final String gdtAdRequestVtwo = "gdtad_request_vtwo";
    public static final String gdtAdError = "gdtad_error";
    public static final String gdtAdClose = "gdtad_close";
    public static final String gdtAdTimeout = "gdtad_timeout";


    public static final String oppoAdShow = "oppoad_show";
    public static final String oppoAdClick = "oppoad_click";
    public static final String oppoAdRequest = "oppoad_request";
    public static final String oppoAdRequestVtwo = "oppoad_request_vtwo";
    public static final String oppoAdError = "oppoad_error";
    public static final String oppoAdClose = "oppoad_close";
    public static final String oppoAdTimeout = "oppoad_timeout";

    public static final String baiduAdShow = "baiduad_show";
    public static final String baiduAdClick = "baiduad_click";
    public static final String baiduAdRequest = "baiduad_request";
    public static final String baiduAdRequestVtwo = "baiduad_request_vtwo";
    public static final String baiduAdError = "baiduad_error";
    public static final String baiduAdClose = "baiduad_close";

    public static final String serverAdShow = "serverad_show";
    public static final String serverAdClick = "serverad_click";
    public static final String serverAdClose = "serverad_close";

    public static final String xiaoduAdShow = "xiaoduad_show";
    public static final String xiaoduAdClick = "xiaoduad_click";
    public static final String xiaoduAdClose = "xiaoduad_close";

    /**
     * Besides the common suffixes, this source also has a load event.
     */
    public static final String mi2AdRequest = "mi2ad_request";
    public static final String mi2AdRequestVtwo = "mi2ad_request_vtwo";
    public static final String mi2AdShow = "mi2ad_show";
    public static final String mi2AdClick = "mi2ad_click";
    public static final String mi2AdClose = "mi2ad_close";
    public static final String mi2AdLoad = "mi2ad_load";

    public static final String youziAdShow = "youziad_show";
    public static final String youziAdClick = "youziad_click";
    public static final String youziAdClose = "youziad_close";

    public static final String hzAdShow = "hzad_show";
    public static final String hzAdClick = "hzad_click";
    public static final String hzAdClose = "hzad_close";
    /**
     * The preroll events use their own prefix instead of the hzad one.
     */
    public static final String hzPrerollsShow = "hzprerolls_show";
    public static final String hzPrerollsClick = "hzprerolls_click";

    public static final String ttAdShow = "ttad_show";
    public static final String ttAdClick = "ttad_click";

    public static final String xfAdShow = "xfad_show";
    public static final String xfAdClick = "xfad_click";
    public static final String xfAdClose = "xfad_close";

    public static final String ad360Show = "360ad_show";
    public static final String ad360Click = "360ad_click";
    public static final String ad360Close = "360ad_close";

    // 首页显示
    public static final String homepageShow = "homepage_show";


    /**
     * These are values to put in an attribute map, not event IDs.
     */
    public static final String successResult = "success";
    public static final String cancel30 = "30cancel";
    public static final String cancelMore30 = "30morecancel";
    public static final String failedResult = "failed";

    public static final String detailPage = "detailpage";
    /**
     * Same string as historyTab, so the two cannot be told apart once sent.
     */
    public static final String historyPage = "history";

    // 播放的视频类型
    public static final String movieType = "movie";
    public static final String tvType = "tv";
    public static final String cartoonType = "cartoon";
    public static final String varietyType = "variety";

    public static final String historyTab = "history";
    public static final String favorTab = "favor";

    public static final String searchTab = "search";
    public static final String settingTab = "setting";


    public static final String timeSpending = "timespending";

    public static final String openApp = "openapp";

    public static final String playerMain = "player_main";

    public static final String exitBoxShow = "exitbox_show";

    /**
     * Each login and profile event below is sent as its own ID with no attributes required.
     */
    public static final String clickToLogin = "click_to_login" ;
    //已登录情况点击头像
    public static final String clickUserInfo = "click_user_info";
    //点击微博登录
    public static final String clickWeiboLogin = "click_weibo_login";
    //点击微信登录
    public static final String clickWeixinLogin = "click_weixin_login";
    //点击 QQ 登录
    public static final String clickQqLogin = "click_qq_login";
    //编辑头像
    public static final String editAvatar = "edit_avatar";
    //编辑昵称
    public static final String editNickname = "edit_nickname";
    //编辑性别
    public static final String editGender = "edit_gender";
    //专题展现
    public static final String pageShowTopic = "page_show_topic";
    //分类展现
    public static final String pageShowCategory = "page_show_category";
    //专题详情展现
    public static final String pageShowTopicDetail = "page_show_topic_detail";
    public static final String pageShowDetails = "page_show_details";
    public static final String pageShowDownload = "page_show_download";
    public static final String pageLeaveHot = "page_leave_hot";
    public static final String pageLeaveMy = "page_leave_my";
    public static final String pageLeaveMovie = "page_leave_movie";
    public static final String exitDialogYes = "exit_dialog_yes";
    public static final String exitDialogNo = "exit_dialog_no";
    public static final String clickExitAd = "click_exit_ad";

    public static final String albumDetailPlayBtnState = "album_detail_play_btn_state";
    /**
     * stateOff and h5Source are attribute values, not event IDs.
     */
    public static final String stateOff = "off";
    public static final String h5Source = "h5";

    public static final String playEvent = "play";

    public static final String playerPause = "player_pause";

    /**
     * Same strings as serverAdShow and serverAdClick, so events sent with either constant land
     * under the same ID.
     */
    public static final String serverAdShowAlt = "serverad_show";
    public static final String serverAdClickAlt = "serverad_click";

    public static final String downloadHomeBtnClick = "download_home_btn_click";
    public static final String historyHomeBtnClick = "history_home_btn_click";
    public static final String historyHomeToastShow = "history_home_toast_show";
    public static final String historyHomeToastClick = "history_home_toast_click";

    //人工引导站
    public static final String artificialWebsite = "artificial_website";

    /**
     * Sends album_detail_play_btn_state with one attribute. For example, reportPlayType(stateOff)
     * sends the map {default_state=off}.
     */
    public static void reportPlayType(String defaultState) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("default_state", defaultState);

        reportEventMap(albumDetailPlayBtnState, map);
    }

    /**
     * Sends play with three attributes. This method uses the key categoryname, while
     * reportPageShowDetails and reportTimeSpending use category.
     */
    public static void reportPlay(String aid, String name, String categoryName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aid", aid);
        map.put("name", name);
        map.put("categoryname", categoryName);

        reportEventMap(playEvent, map);
    }

    /**
     * Generic helper: any event ID with a single from attribute.
     */
    public static void reportEventFrom(String eventId, String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);

        reportEventMap(eventId, map);
    }

    public static void reportEventNameFrom(String eventId, String name, String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("from", from);

        reportEventMap(eventId, map);
    }

    /**
     * The three arguments go under the keys from, name and category; their order in the call is
     * name, from, category.
     */
    public static void reportPageShowDetails(String name, String from, String category) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        map.put("name", name);
        map.put("category", category);

        reportEventMap(pageShowDetails, map);
    }

    /**
     * Sends the event with no attributes, the same as calling logEvent directly.
     */
    public static void reportEvent(String eventId) {
        logEvent(eventId);
    }

    /**
     * Same attributes as reportPageShowDetails, plus seconds as the event's numeric value. For
     * example, 90 seconds gives timespending with the value 90.
     */
    public static void reportTimeSpending(String name, String from, String category, int seconds) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", from);
        map.put("name", name);
        map.put("category", category);

        reportEventValue(timeSpending, map, seconds);
    }

    public static void reportPlayerPause(String position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("position", position);
        reportEventMap(playerPause, map);
    }

    /**
     * MobclickAgent.onEventValue takes the attribute map and an int value together; here it is
     * used only by reportTimeSpending.
     */
    public static void reportEventValue(String eventId, HashMap<String, String> map, int value) {
        if (enabled) {
            MobclickAgent.onEventValue(CatApplication.getInstance().getApplicationContext(), eventId, map, value);
        }
    }

    /**
     * The map-building helpers above end here, except reportTimeSpending and reportEventKeyValue.
     */
    public static void reportEventMap(String eventId, HashMap<String, String> map) {
        if (enabled) {
            MobclickAgent.onEvent(CatApplication.getInstance().getApplicationContext(), eventId, map);
        }
    }

    /**
     * Builds its one-entry map itself and calls MobclickAgent directly, with the same enabled
     * check as reportEventMap.
     */
    public static void reportEventKeyValue(String eventId, String key, String value) {
        if (enabled) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            MobclickAgent.onEvent(CatApplication.getInstance().getApplicationContext(), eventId, map);
        }
    }

    // 统计云下载量
    public static void reportCloudDownload(String from) {
        // The event ID is a literal rather than a constant, and the from argument is stored under
        // the name key.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", from);
        reportEventMap("clouddownload", map);
    }

    /**
     * The argument order differs from the other helpers: the attribute value comes first and the
     * event ID second.
     */
    public static void reportNamedEvent(String namePostfix, String eventName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", namePostfix);

        reportEventMap(eventName, map);
    }

    // 上报事件
    public static void logEvent(String eventId) {
        if (enabled) {
            Context context = CatApplication.getInstance().getApplicationContext();
            // Each plain event is logged with its ID through LogUtil.error before it is sent.
            LogUtil.error(logTag, "umeng key is " + eventId);
            MobclickAgent.onEvent(context, eventId);
        }
    }

}
