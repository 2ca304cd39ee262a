/*
 * Builds and sends the app's HTTP calls to its content and report servers. Most public request
 * methods take a base from getHost, getProxyHost or a fixed address, fill an Android Bundle with
 * query keys, and often add device fields through addCommonParams. They then wrap everything in an
 * HttpRequest bound to the caller's callback and pass it to executeRequest. executeRequest signs
 * the parameters through applySignature and runs the request on a new RequestExecutor with the
 * application context. The build methods return an unsent request, and requestByMethod and
 * requestWithPayload skip the signing step. Two static flags are shared by every method:
 * IS_TEST_ENV switches the host choice, and reportPending is raised by two callers and cleared by
 * the next execution.
 */
package com.caltavex.jushi.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.config.SplashConfig;
import com.caltavex.jushi.model.HomeDataBean;
import com.caltavex.jushi.model.PlaylistItem;
import com.caltavex.jushi.ui.activity.play.PlayDecodeMananger;
import com.caltavex.jushi.utils.HostUtil;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.BundleSigner;
import com.caltavex.jushi.utils.Constants;
import com.caltavex.jushi.utils.DeviceUuid;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.HashUtils;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.TimeUtils;
import com.caltavex.jushi.utils.DeviceUtils;
import com.google.gson.Gson;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.lvideo.http.bean.SignatureInfo;
import com.lvideo.http.callback.RequestCallback;
import com.lvideo.http.request.BaseRequest;
import com.lvideo.http.request.HttpRequest;
import com.lvideo.http.request.RequestExecutor;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Http请求API
 */
public class CatHttpApi {
    private static final String TAG = "CatHttpApi";
    private static final String PAGE_JSON_PATH = "kuaikan/apipage_json.so";

    /**
     * Each path is appended directly to the string returned by getHost, so a path with a leading
     * slash, such as CHANNEL_NEW_PATH or CHANNEL_FILTER_PATH, is joined to whatever that host
     * string ends with.
     */
    private static final String SPECIAL_LIST_PATH = "api/v1/special/list";
    private static final String SPECIAL_DETAIL_PATH = "api/v1/special/detail";
    private static final String CHANNEL_NEW_PATH = "/kuaikan/apichannelnew_json.so";
    private static final String CHANNEL_LIST_PATH = "api/v1/channel/list";
    private static final String CHANNEL_FILTER_PATH = "/api/v1/channel/filter";
    private static final String ALBUM_SEARCH_PATH = "api/v1/album/search";
    private static final String SEARCH_SUGGEST_PATH = "api/v1/search/suggest";
    private static final String SEARCH_HOT_PATH = "api/v1/search/hot";
    private static final String DOWNLOAD_HOT_PATH = "api/v1/download/hot";
    private static final String ALBUM_DETAIL_PATH = "api/v1/album/detail";
    private static final String ALBUM_VIDEO_PATH = "api/v1/album/video";
    private static final String ALBUM_INFO_PATH = "kuaikan/apialbuminfo_json.so";
    private static final String RELATED_PATH = "api/v1/rec/related";
    private static final String GEO_CITY_PATH = "api/v1/geo/city";
    private static final String SURL_JS_UPDATE_PATH = "api/v1/surljs/update";
    private static final String INIT_CONFIG_PATH = "api/v1/init/config";
    private static final String UPGRADE_PATH = "api/v1/upgrade";
    private static final String FUNSHION_TOKEN_PATH = "/api/v1/funshion/atoken";

    /**
     * Preference key holding a host override; getHost reads it when IS_TEST_ENV is false, and
     * requestGzipJson passes its value to HostUtil.getDataReportUrl.
     */
    public static final String TEST_HOST_KEY = "testHost";
    /**
     * Preference key read by getProxyHost; when nothing is stored there, the default proxy base is
     * used.
     */
    public static final String PROXY_HOST_KEY = "proxyHost";
    public static final String TIMESTAMP_KEY = "ts";
    public static final String SIG_KEY = "sig";
    public static final String PAGE_NUM_KEY = "pn";
    public static final String TAGS_KEY = "tags";
    public static final String IPID_KEY = "ipid";
    public static final String PLATFORM_ID = "YOUR_PLATFORM_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String PHONE_PLATFORM = "aphone";
    public static final String FLAG_TWO = "2";
    /**
     * Set to true by reportClientData and requestUrl, and reset to false by the next
     * executeRequest or executeRequestPlain, whichever runs first. Both branches that test it run
     * the request the same way, so the flag only records that one of those two methods ran since
     * the last execution.
     */
    public static boolean reportPending;
    /**
     * Attached with setRequestCode to every request that buildStreamCloudRequest creates.
     */
    public static final int STREAM_REQUEST_CODE = 1001;
    public static final String PRODUCT_ID = "3000011";

    public static final String PACK_INSTALL_PATH = "draw/packinstall";
    public static final String CLOUD_STREAM_PATH = "api/v1/stream/cloud";
    public static final String SINGLE_DETAIL_PATH = "kuaikan/apisingledetail_json.so";
    /**
     * When true, getHost and getProxyHost ignore stored preferences and return the built-in test
     * bases.
     */
    public static boolean IS_TEST_ENV = false;
    /**
     * These values are computed once when the class loads, so a later change in what TimeUtils
     * returns is not seen by requests. PLATFORM is the plain concatenation of PLATFORM_ID and
     * APP_FROM.
     */
    public static final String APP_VERSION = TimeUtils.getAppVersion();
    public static final String APP_FROM = TimeUtils.getAppFrom();
    public static final String PLATFORM = PLATFORM_ID + APP_FROM;
    public static final String DEVICE_ID = TimeUtils.getImei();

    static {
        // Because this runs in the static initializer, TimeUtils.getImei is called the first time
        // any member of this class is touched.
        LogUtil.error("wym", "httpApi init DEVICEID is " + DEVICE_ID);
    }

    /**
     * Key names for stream requests; buildStreamCloudRequest reads the rtype and cdetype values
     * and writes lssv, though it spells those keys as literals.
     */
    public interface StreamParams {
        String MID = "mid";
        String PLS = "pls";
        String TSS = "tss";
        String CDE_TYPE = "cdetype";
        String ONE = "1";
        String TWO = "2";
        String LSSV = "lssv";
        String RTYPE = "rtype";
        String DOWNLOAD = "download";
        String PLAY = "play";
        String CLOUD_ID = "cloudId";
        String TYPE = "type";
        String SRC = "src";
        String VID = "vid";
    }

    /**
     * Keys written by addCommonParams. Any method that calls it sends all eight keys, and any
     * earlier value the caller put under one of them is overwritten.
     */
    public interface DeviceParams {
        String DID = "did";
        String IMEI = "imei";
        String APP_VERSION = "appv";
        String PLAT = "plat";
        String DT = "dt";
        String APP_ID = "appid";
        String DIDB = "didb";
        String TS = "ts";
    }

    /**
     * The private key sets below only gather query key names for the request methods in this
     * class.
     */
    private interface SpecialParams {
        String PAGE_INDEX = "pageindex";
        String PAGE_SIZE = "pagesize";
        String THEME_ID = "themeid";
        String CITY = "city";
    }

    private interface SearchParams {
        String WORD = "word";
        String CITY = "city";
    }

    private interface SearchSuggestParams {
        String PN = "pn";
        String WORD = "word";
        String PS = "ps";
        String CAT = "cat";
        String CITY = "city";
    }

    private interface RelatedParams {
        String CAT = "cat";
        String CID = "cid";
        String AID = "aid";
        String NUM = "num";
    }

    private interface VideoParams {
        String SITE = "site";
        String AID = "aid";
        String PS = "ps";
        String PN = "pn";
    }

    private interface AlbumParams {
        String AID = "aid";
        String SRC = "src";
    }

    private interface TopicParams {
        String PAGE_INDEX = "pageindex";
        String PAGE_SIZE = "pagesize";
        String CITY = "city";
    }

    private interface PageParams {
        String PAGE = "page";
    }

    /**
     * Keys used by requestUpdateStream; the pid argument is sent under url.
     */
    public interface UpdateStreamParams {
        String URL = "url";
        String EID = "eid";
        String STATE = "state";
    }

    /**
     * Keys used by requestUploadLocalStream; SEPARATOR joins the list arguments into single
     * values.
     */
    public interface UploadParams {
        String ALLOW_FORMATS = "allow_formats";
        String REQUEST_FORMAT = "request_format";
        String OS_TYPE = "os_type";
        String STREAM_LIST = "stream_list";
        String URL = "url";
        String SEPARATOR = ",";
    }

    /**
     * Keys used by the check, add and remove collection requests.
     */
    public interface CollectionParams {
        String TOKEN = "token";
        String RELATED_ID = "relatedid";
        String TYPE = "type";
    }

    /**
     * Paging keys used by requestCollectionList and requestPlaylist; the argument named end is
     * sent under limit.
     */
    public interface PagingParams {
        String START = "start";
        String LIMIT = "limit";
    }

    private interface CityParams {
        String CITY = "city";
    }


    /**
     * 获取频道数据
     *
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestChannelNew(RequestCallback<T, D> callback) {
        // CHANNEL_NEW_PATH starts with a slash, unlike most paths here, and it is joined to the
        // host string unchanged.
        String requestUrl = getHost() + CHANNEL_NEW_PATH;
        Bundle params = new Bundle();
        // addCommonParams includes a fresh ts timestamp, so the signature that executeRequest
        // computes over this Bundle differs on every call.
        addCommonParams(params);
        // Every request in this class that is not a POST is built with this same method code,
        // while POST requests use BaseRequest.METHOD_POST.
        HttpRequest request = new HttpRequest(requestUrl, params, 8194, callback, -1);
        return executeRequest(request);
    }


    /**
     * 上报客户端数据
     *
     * @param callback
     * @param dataBean
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> reportClientData(RequestCallback<T, D> callback, HomeDataBean dataBean) {
        // Raised before execution; executeRequest resets it while sending this request.
        reportPending = true;
        // Goes to a fixed report address instead of getHost, with an empty Bundle, so
        // applySignature signs only what the request holds apart from anything this method adds.
        HttpRequest request = new HttpRequest<>("http://report.example/api/report", new Bundle(), BaseRequest.METHOD_POST, callback, -1);
        Gson gson = new Gson();
        // The body is the Gson JSON of dataBean. The same object is serialized a second time only
        // to write the log line below.
        request.setBody(gson.toJson(dataBean));
        LogUtil.error("", "post Json " + gson.toJson(dataBean));
        return executeRequest(request);
    }

    /**
     * 重新请求拼好的url
     *
     * @param callback
     * @param url
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestUrl(RequestCallback<T, D> callback, String url) {
        LogUtil.error("", "requestCloudError " + url);
        reportPending = true;
        // The url is sent exactly as given, with no common parameters added; applySignature still
        // signs the empty Bundle.
        HttpRequest request = new HttpRequest(url, new Bundle(), 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取频道列表
     *
     * @param callback
     * @param page
     * @param categoryId     子分类
     * @param pageSize
     * @param filterProperty 地区
     * @param filterType     分类
     * @param filterValue    年份
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestChannelList(RequestCallback<T, D> callback, int page, String categoryId, int pageSize, String filterProperty, String filterType, String filterValue) {
        String url = getHost() + CHANNEL_LIST_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString(PAGE_NUM_KEY, String.valueOf(page));
        params.putString("ps", String.valueOf(pageSize));
        // filterType is always sent under cat. String.valueOf turns a null value into the text
        // "null" instead of leaving the key out.
        params.putString("cat", String.valueOf(filterType));
        // Only the exact empty string leaves a filter key out. For example, categoryId "" sends no
        // subcat and "12" sends subcat=12, while null passes the check and is sent as "null".
        if (!"".equals(categoryId)) {
            params.putString("subcat", String.valueOf(categoryId));
        }
        if (!"".equals(filterProperty)) {
            params.putString("area", String.valueOf(filterProperty));
        }
        if (!"".equals(filterValue)) {
            params.putString("year", String.valueOf(filterValue));
        }
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专题列表
     *
     * @param pageIndex
     * @param pageSize
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestSpecialList(int pageIndex, int pageSize, RequestCallback<T, D> callback) {
        String url = getHost() + SPECIAL_LIST_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString(SpecialParams.PAGE_INDEX, String.valueOf(pageIndex));
        params.putString(SpecialParams.PAGE_SIZE, String.valueOf(pageSize));
        // The city stored under LOCATION_KEY is added only when it is non-empty, so a device
        // without a saved location sends no city key at all.
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(SpecialParams.CITY, city);
        }
        HttpRequest request = new HttpRequest<>(url, params, 8194, callback, -1);
        // Logs the finished query Bundle, including the common device fields, before the request
        // is signed.
        LogUtil.info("TopicListRequest", params.toString());
        return executeRequest(request);
    }

    /**
     * 获取频道过滤器
     *
     * @param <T>
     * @param callback
     * @param cat
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestChannelFilter(RequestCallback<T, D> callback, String cat) {
        String url = getHost() + CHANNEL_FILTER_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString("cat", cat);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 搜索接口
     *
     * @param callback
     * @param page
     * @param keyword
     * @param pageSize
     * @param category
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> searchAlbums(RequestCallback<T, D> callback, int page, String keyword, int pageSize, String category) {
        String url = getHost() + ALBUM_SEARCH_PATH;

        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString(PAGE_NUM_KEY, String.valueOf(page));
        // Trimming happens only for non-empty keywords, and the value is put under word either
        // way, so a null keyword is stored as null.
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
        }
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(SearchParams.CITY, city);
        }
        params.putString(SearchParams.WORD, keyword);
        params.putString("ps", String.valueOf(pageSize));
        params.putString("cat", category);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 搜索提示
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestSearchSuggest(RequestCallback<T, D> callback, String word) {
        String url = getHost() + SEARCH_SUGGEST_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(SearchSuggestParams.CITY, city);
        }
        // word is stored as given with no trimming, unlike searchAlbums.
        params.putString(SearchSuggestParams.WORD, word);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 热门搜索
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestSearchHot(RequestCallback<T, D> callback) {
        String url = getHost() + SEARCH_HOT_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            // Reuses the city key from SearchParams; it is the same literal as the other city
            // keys.
            params.putString(SearchParams.CITY, city);
        }
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 热门下载
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestDownloadHot(RequestCallback<T, D> callback) {
        String url = getHost() + DOWNLOAD_HOT_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专题详情
     *
     * @param pageIndex
     * @param pageSize
     * @param themeId
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestSpecialDetail(int pageIndex, int pageSize, String themeId, RequestCallback<T, D> callback) {
        String url = getHost() + SPECIAL_DETAIL_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // themeId selects the topic, while pageindex and pagesize page through its items.
        params.putString(SpecialParams.THEME_ID, themeId);
        params.putString(SpecialParams.PAGE_INDEX, String.valueOf(pageIndex));
        params.putString(SpecialParams.PAGE_SIZE, String.valueOf(pageSize));
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(SpecialParams.CITY, city);
        }
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专辑详情
     *
     * @param callback
     * @param aid
     * @param src
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestAlbumDetail(RequestCallback<T, D> callback, String aid, String src) {
        String url = getHost() + ALBUM_DETAIL_PATH;
        Bundle params = new Bundle();
        // aid is put before the common fields. The common keys never include aid, so the order
        // does not change what is sent.
        params.putString(AlbumParams.AID, aid);
        addCommonParams(params);
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(CityParams.CITY, city);
        }
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专辑视频列表
     *
     * @param callback
     * @param src
     * @param aid
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestAlbumVideos(RequestCallback<T, D> callback, String src, String aid, int pageNum, int pageSize) {
        String url = getHost() + ALBUM_VIDEO_PATH;
        Bundle params = new Bundle();
        // The src argument is sent under the site key, not under src.
        params.putString(VideoParams.SITE, src);
        params.putString(VideoParams.AID, aid);
        params.putString(VideoParams.PS, String.valueOf(pageSize));
        params.putString(VideoParams.PN, String.valueOf(pageNum));
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(CityParams.CITY, city);
        }
        // Common fields are added last. None of their keys clash with site, aid, ps, pn or city,
        // so all five survive.
        addCommonParams(params);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专辑视频列表
     *
     * @param callback
     * @param src
     * @param aid
     * @param pageNum
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestAlbumVideosPage(RequestCallback<T, D> callback, String src, String aid, int pageNum) {
        // Same endpoint as requestAlbumVideos, but no ps key is sent, so the request carries only
        // the page number.
        String url = getHost() + ALBUM_VIDEO_PATH;
        Bundle params = new Bundle();
        params.putString(VideoParams.SITE, src);
        params.putString(VideoParams.AID, aid);
        params.putString(VideoParams.PN, String.valueOf(pageNum));
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(CityParams.CITY, city);
        }
        addCommonParams(params);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取专辑信息
     *
     * @param callback
     * @param aid
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestAlbumInfo(RequestCallback<T, D> callback, String aid) {
        String url = getHost() + ALBUM_INFO_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // uuid comes from AppConfig.DEVICE_ID, a different source from the imei field, which uses
        // TimeUtils.getImei.
        params.putString("uuid", AppConfig.DEVICE_ID);
        params.putString(AlbumParams.AID, aid);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取相关视频列表
     *
     * @param callback
     * @param cat
     * @param cid
     * @param aid
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestRelatedAlbums(RequestCallback<T, D> callback, String cat, String cid, String aid) {
        String url = getHost() + RELATED_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        params.putString(RelatedParams.CAT, cat);
        params.putString(AlbumParams.AID, aid);
        // The number of related items requested is fixed at 20 and cannot be set by callers.
        params.putString(RelatedParams.NUM, String.valueOf(20));
        String city = CommonPrefs.getString(CatApplication.getInstance(), Constants.LOCATION_KEY, "");
        if (!TextUtils.isEmpty(city)) {
            params.putString(CityParams.CITY, city);
        }
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取请求域名
     *
     * @return
     */
    public static String getHost() {
        String host = "";
        // Host priority: the test flag wins, then a non-empty preference override, then the online
        // host. With the flag false and no stored override, the result is
        // HostUtil.OnlineHost.PRODUCT_HOST.
        if (IS_TEST_ENV) {
            host = HostUtil.TestHost.PRODUCT_HOST;
        } else {
            host = CommonPrefs.getString(CatApplication.getInstance(), CatHttpApi.TEST_HOST_KEY, "");
            // An override stored as the empty string counts as absent, so clearing the preference
            // value restores the online host.
            if (TextUtils.isEmpty(host)) {
                host = HostUtil.OnlineHost.PRODUCT_HOST;
            }
        }
        return host;
    }

    private static <T extends BaseResponse, D> RequestTask<T> executeRequest(BaseRequest<T, D, ?> request) {
        // A new executor is created for every call, so no executor state carries over between
        // requests.
        RequestExecutor executor = new RequestExecutor<>();
        // Signing must come before execution. Any parameter added to the Bundle after this point
        // would not be covered by the signature.
        applySignature(request);
        RequestTask task;
        // Clears the flag that reportClientData or requestUrl set; the request runs the same way
        // on either branch.
        if (reportPending) {
            reportPending = false;
            task = executor.execute(request, CatApplication.getInstance());
        } else {
            task = executor.execute(request, CatApplication.getInstance());
        }
        return task;
    }

    /**
     * Same as executeRequest but without applySignature; requestWithPayload is the only caller
     * shown here.
     */
    private static <T extends BaseResponse, D> RequestTask<T> executeRequestPlain(BaseRequest<T, D, ?> request) {
        RequestExecutor executor = new RequestExecutor<>();
        RequestTask task;
        if (reportPending) {
            reportPending = false;
            task = executor.execute(request, CatApplication.getInstance());
        } else {
            task = executor.execute(request, CatApplication.getInstance());
        }
        return task;
    }

    /**
     * 根据请求参数计算签名并设置到请求上
     */
    public static <T extends BaseResponse, D> void applySignature(BaseRequest<T, D, ?> request) {
        // Requests that are not HttpRequest instances pass through without a SignatureInfo.
        if (request instanceof HttpRequest) {
            HttpRequest httpRequest = (HttpRequest) request;
            // A missing parameter Bundle is replaced with an empty one, so signBundle always
            // receives a Bundle.
            if (httpRequest.getParams() == null) {
                httpRequest.setParams(new Bundle());
            }
            Bundle params = (Bundle) httpRequest.getParams();
            SignatureInfo signInfo = new SignatureInfo();
            // Copies the define map into the signature info. requestGzipJson uses that map to
            // carry its Content-Encoding entry, and buildParamsRequest copies its caller's map
            // into it.
            if (request.getDefineMap() != null) {
                signInfo.setDefineMap(request.getDefineMap());
            }
            // With no post parameters, only the query Bundle is signed. Otherwise the query values
            // are merged into the post Bundle and the merged set is signed. For example,
            // buildParamsRequest POST leaves the query Bundle empty, so the signature covers the
            // post Bundle with its common fields.
            if (request.getPostParams() == null || ((Bundle) request.getPostParams()).isEmpty()) {
                signInfo.setSig(BundleSigner.signBundle(params));
            } else {
                ((Bundle) request.getPostParams()).putAll(params);
                signInfo.setSig(BundleSigner.signBundle((Bundle) request.getPostParams()));
            }
            request.setSignatureInfo(signInfo);
        }
    }

    /**
     * 通用请求
     *
     * @param callback
     * @param url
     * @param requestTag
     * @param defineMap
     * @param params
     * @param method
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestByMethod(RequestCallback<T, D> callback, String url, String requestTag, HashMap<String, String> defineMap, Bundle params, String method) {
        HttpRequest request = null;
        // The comparison is exact and case-sensitive. "post", null or any other string falls
        // through to the non-POST branch.
        if ("POST".equals(method)) {
            request = new HttpRequest<>(url, params, BaseRequest.METHOD_POST, callback, -1);
            request.setContentType("application/x-www-form-urlencoded");
            // The encoded parameters become the form body, and the parameter Bundle is then
            // swapped for an empty one, so the values travel only in the body.
            request.setBody(request.getEncodedParams().toString());
            request.setParams(new Bundle());
        } else {
            request = new HttpRequest<>(url, params, 8194, callback, -1);
            request.setContentType("text/xml; charset=utf-8");
        }
        // Attaches the define map without a signature value. This method calls neither
        // addCommonParams nor applySignature.
        if (defineMap != null) {
            SignatureInfo signInfo = new SignatureInfo();
            signInfo.setDefineMap(defineMap);
            request.setSignatureInfo(signInfo);
        }
        request.setTag(requestTag);
        RequestExecutor executor = new RequestExecutor<>();
        // Runs directly rather than through executeRequest, so reportPending is neither checked
        // nor cleared here.
        return executor.execute(request, CatApplication.getInstance());
    }

    /**
     * 安装信息上报
     * @param callback
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestPackInstall(RequestCallback<T, D> callback) {
        Bundle params = new Bundle();
        // Uses the proxy base from getProxyHost instead of getHost.
        String url = getProxyHost() + PACK_INSTALL_PATH;
        // The uuid joins AppConfig.DEVICE_ID and the value read by DeviceUuid.readUuidFile with an
        // underscore. The same string feeds the ck value below.
        String uuid = AppConfig.DEVICE_ID + "_" +DeviceUuid.readUuidFile();
        params.putString("uuid", uuid);
        params.putString("phone", AppConfig.CHANNEL_ID);
        params.putString("platform", PLATFORM);
        // ck is HashUtils.sign over uuid followed directly by the channel id, with no separator
        // between them.
        params.putString("ck", HashUtils.sign(uuid+AppConfig.CHANNEL_ID));
        params.putString("version", APP_VERSION);
        // The device value joins app version, device model and OS version with underscores.
        params.putString("device", AppConfig.APP_VERSION +"_"+ AppUtils.getDeviceModel() +"_"+ AppConfig.OS_VERSION);
        params.putString("os", AppUtils.getOsVersion());
        params.putString("appfrom", APP_FROM);
        params.putString("packagename", AppConfig.PACKAGE_NAME);

        LogUtil.debug("subchannel", "post "+params.toString());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        // This method does not call addCommonParams, but executeRequest still signs the Bundle
        // built here.
        return executeRequest(request);
    }

    public static <T extends BaseResponse, D> RequestTask<T> requestStreamCloud(RequestCallback<T, D> callback, Bundle params) {
        HttpRequest<T, D> request = buildStreamCloudRequest(callback, params);
        // If the builder failed and returned null, the null is passed straight on to
        // executeRequest.
        return executeRequest(request);
    }

    public static <T extends BaseResponse, D> HttpRequest<T, D> buildStreamCloudRequest(RequestCallback<T, D> callback, Bundle params) {
        HttpRequest<T, D> request = null;
        try {
            String url = getHost() + CLOUD_STREAM_PATH;
            // Common fields are written into the caller's own Bundle, so the caller sees them
            // afterwards. A null Bundle throws here and the builder returns null.
            addCommonParams(params);
            if ("download".equals(params.getString("rtype")) || PlayDecodeMananger.ismNeedSysDecoder()) {
            }
            // When cdetype is "2", a full URL with query string is assembled from every current
            // key in keySet order and sent as lssv. Because lssv is added after the string is
            // built, it is not part of its own value.
            if ("2".equals(params.get("cdetype"))) {
                StringBuilder sb = new StringBuilder(url);
                boolean first = true;
                for (String key : params.keySet()) {
                    if (first) {
                        sb.append("?");
                        first = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(key);
                    sb.append("=");
                    // Values are appended without URL encoding. params.getString returns null for
                    // a key whose value is not a String.
                    sb.append(params.getString(key));
                }
                LogUtil.error("CatHttpApi", "拼串----" + sb.toString());
                // Base64.DEFAULT breaks output into lines and ends it with a newline; trim removes
                // only the leading and trailing whitespace.
                params.putString("lssv", Base64.encodeToString(AppUtils.toBytes(sb.toString()), Base64.DEFAULT).trim());
            }
            request = new HttpRequest<>(url, params, 8194, callback, -1);
            request.setRequestCode(STREAM_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }

    public static <T extends BaseResponse, D> RequestTask<T> requestSingleDetail(RequestCallback<T, D> callback, String src, String subsrc, String vid) {
        HttpRequest<T, D> request = buildSingleDetailRequest(callback, src, subsrc, vid);
        return executeRequest(request);
    }

    public static <T extends BaseResponse, D> HttpRequest<T, D> buildSingleDetailRequest(RequestCallback<T, D> callback, String src, String subsrc, String vid) {
        // No common fields are added. The src argument goes under soKey and vid goes under src, so
        // the names differ between the method and the query.
        String url = getHost() + SINGLE_DETAIL_PATH;
        Bundle bundle = new Bundle();
        bundle.putString("soKey", src);
        bundle.putString("subsrc", subsrc);
        bundle.putString("src", vid);
        // Returned unsigned; requestSingleDetail signs it later through executeRequest.
        return new HttpRequest<>(url, bundle, 8194, callback, -1);
    }

    /**
     * 获取经纬度对应的城市
     *
     * @param callback
     * @param lat
     * @param lon
     * @param province
     * @param city
     * @param county
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestGeoCity(RequestCallback<T, D> callback, String lat, String lon, String province, String city, String county) {
        String url = getHost() + GEO_CITY_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // Sends the caller's coordinates and place names next to the uuid; all six values are put
        // even when null.
        params.putString("uuid", AppConfig.DEVICE_ID);
        params.putString("lat", lat);
        params.putString("lon", lon);
        params.putString("province", province);
        params.putString(CityParams.CITY, city);
        params.putString("county", county);
        // Only logs the local IP from SplashConfig; that IP is not added to the parameters.
        LogUtil.error("", "Local Ip " + SplashConfig.getInstance().getLocalIp());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    private static String getProxyHost() {
        String host = "";
        // The test flag selects a fixed test base. Otherwise the stored PROXY_HOST_KEY value is
        // used, with the built-in proxy base as the default.
        if (IS_TEST_ENV) {
            host = "http://203.0.113.90:8080/";
        } else {
            host = CommonPrefs.getString(CatApplication.getInstance(), PROXY_HOST_KEY, "http://proxy.example/");
        }
        return host;
    }

    private static void addCommonParams(Bundle params) {
        // did and didb come from two different helpers, while imei reuses the DEVICE_ID captured
        // when the class loaded.
        params.putString(DeviceParams.DID, TimeUtils.getDeviceId(CatApplication.getInstance()));
        params.putString(DeviceParams.IMEI, DEVICE_ID);
        params.putString(DeviceParams.APP_VERSION, APP_VERSION);
        params.putString(DeviceParams.PLAT, "1");
        params.putString(DeviceParams.DT, "1");
        params.putString(DeviceParams.APP_ID, "YOUR_APP_ID");
        params.putString(DeviceParams.DIDB, DeviceUtils.getDuid(CatApplication.getInstance()));
        // The timestamp is read on each call in milliseconds, so two requests never share a ts
        // unless they run in the same millisecond.
        params.putString(DeviceParams.TS, "" + System.currentTimeMillis());
    }


    /**
     * 带公共参数的通用请求
     *
     * @param callback
     * @param url
     * @param defineMap
     * @param params
     * @param method
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestWithParams(RequestCallback<T, D> callback, String url, HashMap<String, String> defineMap, Bundle params, String method) {
        HttpRequest<T, D> taskRequest = buildParamsRequest(callback, url, defineMap, params, method);
        return executeRequest(taskRequest);
    }

    private static <T extends BaseResponse, D> HttpRequest<T, D> buildParamsRequest(RequestCallback<T, D> callback, String url, HashMap<String, String> defineMap, Bundle params, String method) {
        // A null Bundle is replaced so callers may pass null.
        if (params == null) {
            params = new Bundle();
        }
        addCommonParams(params);

        HttpRequest request = null;
        if ("POST".equals(method)) {
            request = new HttpRequest<>(url, params, BaseRequest.METHOD_POST, callback, -1);
            request.setContentType("application/x-www-form-urlencoded");
            // For POST, the encoded values become the body, the query Bundle is emptied, and the
            // same Bundle is kept as post parameters. applySignature can then sign the post set
            // that now holds the common fields.
            request.setBody(request.getEncodedParams().toString());
            request.setParams(new Bundle());
            request.setPostParams(params);
        } else {
            request = new HttpRequest<>(url, params, 8194, callback, -1);
        }
        // A null defineMap is stored as null, and applySignature then skips copying it.
        request.setDefineMap(defineMap);
        return request;
    }

    /**
     * 更新流地址
     *
     * @param callback
     * @param pid
     * @param eid
     * @param state
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestUpdateStream(RequestCallback<T, D> callback, String pid, String eid, int state) {
        // UPDATE_STREAM_PATH is a non-final static field declared further down. The class's static
        // initializers finish before any of these methods can run, so the field is already set.
        String url = getHost() + UPDATE_STREAM_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // The pid argument is sent under url.
        params.putString(UpdateStreamParams.URL, pid);
        params.putString(UpdateStreamParams.EID, eid);
        params.putString(UpdateStreamParams.STATE, String.valueOf(state));
        LogUtil.error(AppUtils.TAG, "##################updateStreamRequest params is " + params.toString());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }


    /**
     * 上传本地流
     *
     * @param callback
     * @param allowFormats
     * @param requestFormat
     * @param streamList
     * @param osType
     * @param uploadUrl
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestUploadLocalStream(RequestCallback<T, D> callback, List<String> allowFormats, String requestFormat, List<String> streamList, String osType, String uploadUrl) {
        // No common fields are added, so only the five upload keys are signed.
        String url = getHost() + UPLOAD_LOCAL_STREAM_PATH;
        Bundle params = new Bundle();
        // Both lists are flattened into comma-separated strings by AppUtils.join.
        params.putString(UploadParams.ALLOW_FORMATS, AppUtils.join(allowFormats, UploadParams.SEPARATOR));
        params.putString(UploadParams.REQUEST_FORMAT, requestFormat);
        params.putString(UploadParams.OS_TYPE, osType);
        params.putString(UploadParams.STREAM_LIST, AppUtils.join(streamList, UploadParams.SEPARATOR));
        params.putString(UploadParams.URL, uploadUrl);
        LogUtil.error(AppUtils.TAG, "******************upLoadLocalStream params is " + params.toString());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * surl js 替换信息更新
     *
     * @param callback
     * @param jsv
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestJsUpdate(RequestCallback<T, D> callback, String jsv) {
        LogUtil.error("CatHttpApi", "requestJsUpdate");
        String url = getHost() + SURL_JS_UPDATE_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // jsv is the caller's version value, sent next to the common fields.
        params.putString("jsv", jsv);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * These path fields are not final, so other code may reassign them; each request reads
     * whatever value is current when it runs.
     */
    public static String COLLECTION_LIST_PATH = "kuaikan/apicollectionlist_json.so";
    public static String CHECK_COLLECTION_PATH = "kuaikan/apicheckcollection_json.so";
    public static String REMOVE_COLLECTION_PATH = "kuaikan/apiremovecollection_json.so";
    public static String ADD_COLLECTION_PATH = "kuaikan/apiaddcollection_json.so";
    private static String BATCH_COLLECTION_PATH = "kuaikan/apibatchcollection_json.so";
    public static String PLAYLIST_PATH = "kuaikan/apiplaylist_json.so";
    public static String BATCH_PLAYLIST_PATH = "kuaikan/apibatchplaylist_json.so";
    public static String HOME_HEADER_PATH = "api/v1/home/header";
    public static String HOME_PAGE_PATH = "api/v1/home/page";
    public static String MORE_IMAGES_PATH = "api/v2/feed/my_more_img";

    private static String UPDATE_STREAM_PATH = "kuaikan/apiupdatestream_json.so";
    private static String UPLOAD_LOCAL_STREAM_PATH = "kuaikan/apiuploadlocalstream_json.so";

    /**
     * 获取收藏列表
     *
     * @param callback
     * @param start
     * @param end
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestCollectionList(RequestCallback<T, D> callback, int start, int end) {
        String url = getHost() + COLLECTION_LIST_PATH;
        Bundle params = new Bundle();
        // The collection and playlist requests below send no common fields. The signature covers
        // only the keys each method puts in.
        params.putString(CatHttpApi.PagingParams.START, "" + start);
        params.putString(CatHttpApi.PagingParams.LIMIT, "" + end);
        // The log label repeats the one used in requestUpdateStream, although this line belongs to
        // the collection list.
        LogUtil.error(AppUtils.TAG, "##################updateStreamRequest params is " + params.toString());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 检查是否收藏
     *
     * @param callback
     * @param relateId
     * @param type
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestCheckCollection(RequestCallback<T, D> callback, String relateId, String type) {
        String url = getHost() + CHECK_COLLECTION_PATH;
        Bundle params = new Bundle();
        params.putString(CatHttpApi.CollectionParams.RELATED_ID, relateId);
        params.putString(CatHttpApi.CollectionParams.TYPE, type);
        LogUtil.error(AppUtils.TAG, "##################updateStreamRequest params is " + params.toString());
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 删除收藏接口
     *
     * @param callback
     * @param relateId
     * @param type
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestRemoveCollection(RequestCallback<T, D> callback, String relateId, String type) {
        String url = getHost() + REMOVE_COLLECTION_PATH;
        Bundle params = new Bundle();
        params.putString(CatHttpApi.CollectionParams.RELATED_ID, relateId);
        params.putString(CatHttpApi.CollectionParams.TYPE, type);
        LogUtil.error(AppUtils.TAG, "##################updateStreamRequest params is " + params.toString());
        // A POST whose values stay in the parameter Bundle; no body or content type is set here.
        HttpRequest request = new HttpRequest(url, params, BaseRequest.METHOD_POST, callback, -1);

        return executeRequest(request);
    }

    /**
     * 添加收藏
     *
     * @param callback
     * @param relateid
     * @param type
     * @param source
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestAddCollection(RequestCallback<T, D> callback, String relateid, String type, String source) {
        String url = getHost() + ADD_COLLECTION_PATH;
        Bundle params = new Bundle();
        params.putString(CatHttpApi.CollectionParams.RELATED_ID, relateid);
        params.putString(CatHttpApi.CollectionParams.TYPE, type);
        params.putString("source", source);
        // The literal is the same value as PRODUCT_ID.
        params.putString("productId", "3000011");
        LogUtil.error(AppUtils.TAG, "##################updateStreamRequest params is " + params.toString());
        HttpRequest request = new HttpRequest(url, params, BaseRequest.METHOD_POST, callback, -1);

        return executeRequest(request);
    }

    /**
     * 批量收藏
     *
     * @param callback
     * @param collectionItems
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestBatchCollection(RequestCallback<T, D> callback, List collectionItems) {
        String url = getHost() + BATCH_COLLECTION_PATH;
        Bundle params = new Bundle();
        // The Bundle stays empty, and the Gson JSON of the list is the whole body.
        HttpRequest request = new HttpRequest<>(url, params, BaseRequest.METHOD_POST, callback, -1);
        Gson gson = new Gson();
        request.setBody(gson.toJson(collectionItems));
        return executeRequest(request);
    }


    /**
     * 获取播放历史
     *
     * @param callback
     * @param start
     * @param end
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestPlaylist(RequestCallback<T, D> callback, int start, int end) {
        String url = getHost() + PLAYLIST_PATH;
        Bundle params = new Bundle();
        params.putString(CatHttpApi.PagingParams.START, "" + start);
        params.putString(CatHttpApi.PagingParams.LIMIT, "" + end);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 批量上传播放历史
     *
     * @param callback
     * @param playListItems
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestBatchPlaylist(RequestCallback<T, D> callback, List<PlaylistItem> playListItems) {
        String url = getHost() + BATCH_PLAYLIST_PATH;
        Bundle params = new Bundle();
        HttpRequest request = new HttpRequest<>(url, params, BaseRequest.METHOD_POST, callback, -1);
        Gson gson = new Gson();
        // The playlist items are serialized by Gson into the body, and the query Bundle stays
        // empty.
        request.setBody(gson.toJson(playListItems));
        return executeRequest(request);
    }

    /**
     * 获取首页Header接口
     *
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestHomeHeader(RequestCallback<T, D> callback) {
        String url = getHost() + HOME_HEADER_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取首页推荐数据
     *
     * @param callback
     * @param page
     * @param pageSize
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestHomePage(RequestCallback<T, D> callback, String page, int pageSize) {
        String url = getHost() + HOME_PAGE_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // page is sent as the caller's string, while pageSize is turned into text under ps.
        params.putString(PageParams.PAGE, page);
        params.putString("ps", "" + pageSize);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取更多图片
     *
     * @param callback
     * @param recId
     * @param vt
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestMoreImages(RequestCallback<T, D> callback, String recId, String vt) {
        String url = getHost() + MORE_IMAGES_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);
        // recId and vt go under recid and vt, next to the device uuid.
        params.putString("recid", recId);
        params.putString("vt", vt);
        params.putString("uuid", AppConfig.DEVICE_ID);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取初始化配置
     *
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestInitConfig(RequestCallback<T, D> callback) {
        String url = getHost() + INIT_CONFIG_PATH;
        Bundle params = new Bundle();

        // The saved latitude and longitude string is added only when present. The common fields
        // added afterwards use different keys, so it is not overwritten.
        String location = CommonPrefs.getString(CatApplication.getInstance(), "location_lat_lon", "");
        if (!TextUtils.isEmpty(location)) {
            params.putString("location", location);
        }
        addCommonParams(params);

        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 版本更新接口
     *
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestUpgrade(RequestCallback<T, D> callback) {
        String url = getHost() + UPGRADE_PATH;
        Bundle params = new Bundle();
        addCommonParams(params);

        // The same location key is read as in requestInitConfig, but here it is added after the
        // common fields; the order makes no difference to what is sent.
        String location = CommonPrefs.getString(CatApplication.getInstance(), "location_lat_lon", "");
        if (!TextUtils.isEmpty(location)) {
            params.putString("location", location);
        }

        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 获取风行登录token
     *
     * @param callback
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestFunshionToken(RequestCallback<T, D> callback) {
        String url = getHost() + FUNSHION_TOKEN_PATH;
        Bundle params = new Bundle();
        // Only the common fields are sent to this token endpoint.
        addCommonParams(params);
        HttpRequest request = new HttpRequest(url, params, 8194, callback, -1);
        return executeRequest(request);
    }

    /**
     * 发送不带公共参数和签名的请求
     *
     * @param callback
     * @param url
     * @param payload
     * @param <T>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestWithPayload(RequestCallback<T, D> callback, String url, String payload) {
        HttpRequest request = new HttpRequest<>(url, new Bundle(), 8194, callback, -1);
        // A null or empty payload is not set at all.
        if (!TextUtils.isEmpty(payload)) {
            request.setPayload(payload);
        }
        // Sent without common fields and without a signature, because executeRequestPlain skips
        // applySignature.
        return executeRequestPlain(request);
    }

    /**
     * gzip 压缩后上报json数据
     * @param callback
     * @param data
     * @param <T>
     * @param <D>
     * @return
     */
    public static <T extends BaseResponse, D> RequestTask<T> requestGzipJson(RequestCallback<T, D> callback, List data) {
        // The report address comes from HostUtil.getDataReportUrl, built from the stored host
        // override rather than from getHost, so IS_TEST_ENV does not affect it.
        String url = HostUtil.getDataReportUrl(CommonPrefs.getString(CatApplication.getInstance(), TEST_HOST_KEY, ""));
        Bundle params = new Bundle();
        addCommonParams(params);
        HttpRequest request = new HttpRequest<>(url, params, BaseRequest.METHOD_POST, callback, -1);
        request.setContentType("application/json");
        // The list is wrapped in a JSONArray, serialized and gzip-encoded by AppUtils.gzipEncode
        // to form the body.
        request.setBody(AppUtils.gzipEncode(new JSONArray(data).toString()));
        HashMap<String, String> map = new HashMap<>();
        map.put("Content-Encoding", "gzip");
        // The Content-Encoding entry travels in the define map, which applySignature copies into
        // the signature info together with a signature over the common fields.
        request.setDefineMap(map);
        return executeRequest(request);
    }
}
