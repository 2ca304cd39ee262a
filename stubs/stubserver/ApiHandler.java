/*
 * Stand-in for the app's API server: the replies to the paths the app's requests reach, computed
 * from catalogue.json (beside this file, on the class path as /stubserver/catalogue.json) and from
 * the request's parameters. ApiServer does the HTTP side. Every reply is the root object (or array)
 * that the app's parser reads, with exactly the keys it reads; pictures and media are URLs on this
 * same server. Unknown ids give HTTP 200 with {"code":"404","msg":"..."}; unknown paths give 404.
 *
 * Reply shapes designed here for parsers that the app does not have yet:
 *
 * api/v1/album/detail?aid=A  (parser.VideoRequest -> model.VideoDetailBean; its srcList holds one
 * PlaySource per element of "sites", in order; keys are the bean's property names):
 *   {"aid":"10001","name":"长安夜话","vt":"1","category":"1","categoryname":"电视剧",
 *    "subcategoryname":"古装","areaname":"内地","year":"2018","releasedate":"2018",
 *    "poster":"http://127.0.0.1:P/img/poster_10001.png","rating":"8.6",
 *    "description":"...","shortdesc":"...","directoryname":"陈默","starringname":"林青,王远",
 *    "episodes":"120","nowepisodes":"120","isend":"1",
 *    "src":"letv","subsrc":"letv","sitename":"乐视视频","logo":"http://127.0.0.1:P/img/site_letv.png",
 *    "isDownload":"1","openway":"1","themeid":"101","externalId":"ext-10001-letv",
 *    "sites":[{"site":"letv","sitename":"乐视视频","logo":"http://127.0.0.1:P/img/site_letv.png",
 *              "payFlag":0,"episodeNum":"120","nowEpisode":"120","isDownload":"1","openway":"1",
 *              "player":"0","externalId":"ext-10001-letv"}, ...]}
 *   payFlag is a number (PlaySource.payFlag is an int); everything else is text. src/subsrc,
 *   sitename and logo are those of the first site. The episodes themselves come from album/video.
 *   Unknown aid: {"code":"404","msg":"album not found"} (no "aid" key).
 *
 * api/v1/stream/cloud?vid=V&mid=M&pls=..&cdetype=..&rtype=play|download  (parser.PlayInfoRequest
 * -> model.CloudDiskResult, result.get(definitionName).getMainUrl()):
 *   {"code":"200","data":{"FLUENCY":{"mainUrl":"http://127.0.0.1:P/media/v/10001001_FLUENCY.mp4"},
 *                         "NORMAL":{"mainUrl":"http://127.0.0.1:P/media/v/10001001_NORMAL.mp4"},
 *                         "HIGH":{"mainUrl":"http://127.0.0.1:P/media/v/10001001_HIGH.m3u8"},
 *                         "SUPER":{"mainUrl":"http://127.0.0.1:P/media/v/10001001_SUPER.m3u8"}}}
 *   The keys of "data" are the definition names of the clarity codes that episodes list in "pls":
 *   252009 FLUENCY, 252013 NORMAL, 252021 HIGH, 252022 SUPER (catalogue "definitions"; the
 *   names VideoDetailActivity's clarity map uses), so ClarityUtils.getDefinitionName(code) should
 *   give these names. vid (else mid) names the episode: vid = aid * 1000 + episode number; a mid
 *   may be the episode's cloudId ("c" + vid), as the cloud-disk player sends it.
 *   Unknown video: {"code":"404","msg":"no such video"}.
 *
 * api/v1/search/hot  (model.HotWords.newSearchHotWordTabs(text); HotTab has title, vt, words):
 *   {"list":[{"title":"全部","vt":"0","words":["长安夜话","极速追击",...]}, ...]}
 *
 * Home items use display "album" for an album, "theme" for a topic (AppUtils.DISPLAY_VIDEO,
 * DISPLAY_ALBUM and DISPLAY_THEME should hold these values).
 *
 * album/video answers the object {"sites":[...]} that VideoDetailParser reads; the requested site
 * also carries "videoList" (the episode keys EpisodeListParser reads), since EpisodeListParser
 * expects a bare array for the very same request and one reply cannot be both. Pages hold ps
 * episodes (50 when ps is not sent); "taglist" labels pages of 50.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiHandler {

    /** One HTTP reply. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int EPISODE_PAGE = 50;

    private final String base;
    private final JsonObject catalogue;
    private final List<JsonObject> albums = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> albumsById = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<String, JsonObject>();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<File> uploads = Collections.synchronizedList(new ArrayList<File>());
    private final Map<String, Integer> feedCalls = new HashMap<String, Integer>();

    ApiHandler(String base) {
        this.base = base;
        this.catalogue = loadCatalogue();
        for (JsonElement e : catalogue.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            channels.put(s(c, "cat"), c);
        }
        for (JsonElement e : catalogue.getAsJsonArray("albums")) {
            addAlbum(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : catalogue.getAsJsonArray("series")) {
            JsonObject sr = e.getAsJsonObject();
            int count = sr.get("count").getAsInt();
            int first = sr.get("firstAid").getAsInt();
            int yearFrom = sr.get("yearFrom").getAsInt();
            int years = sr.get("years").getAsInt();
            for (int k = 1; k <= count; k++) {
                JsonObject a = sr.deepCopy();
                for (String key : new String[] {"count", "firstAid", "yearFrom", "years"}) {
                    a.remove(key);
                }
                a.addProperty("aid", String.valueOf(first + k - 1));
                a.addProperty("name", String.format(Locale.ROOT, s(sr, "name"), k));
                a.addProperty("year", String.valueOf(yearFrom + (k - 1) % years));
                addAlbum(a);
            }
        }
    }

    private static JsonObject loadCatalogue() {
        InputStream in = ApiHandler.class.getResourceAsStream("/stubserver/catalogue.json");
        try {
            if (in == null) {
                File f = new File(System.getProperty("stubserver.catalogue", "stubs/stubserver/catalogue.json"));
                in = new FileInputStream(f);
            }
            try {
                return new JsonParser().parse(new InputStreamReader(in, ApiServer.UTF8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubserver: cannot read catalogue.json", e);
        }
    }

    /** Fills the derived fields an album's replies use. */
    private void addAlbum(JsonObject a) {
        int episodes = a.get("episodes").getAsInt();
        if (!a.has("nowepisodes")) {
            a.addProperty("nowepisodes", episodes);
        }
        a.addProperty("isend", a.get("nowepisodes").getAsInt() >= episodes ? "1" : "0");
        if (!a.has("sites")) {
            JsonArray sites = new JsonArray();
            sites.add("letv");
            a.add("sites", sites);
        }
        JsonObject channel = channels.get(s(a, "cat"));
        a.addProperty("catName", channel == null ? "" : s(channel, "name"));
        String subName = "";
        if (channel != null) {
            for (JsonElement e : channel.getAsJsonArray("subcat")) {
                if (s(e.getAsJsonObject(), "id").equals(s(a, "subcat"))) {
                    subName = s(e.getAsJsonObject(), "name");
                }
            }
        }
        a.addProperty("subCatName", subName);
        a.addProperty("areaName", s(catalogue.getAsJsonObject("areas"), s(a, "area")));
        albums.add(a);
        albumsById.put(s(a, "aid"), a);
    }

    List<String> reports() {
        synchronized (reports) {
            return new ArrayList<String>(reports);
        }
    }

    List<File> uploads() {
        synchronized (uploads) {
            return new ArrayList<File>(uploads);
        }
    }

    /** The reply for an API path, or null when the path is not an API path. */
    Reply handle(String path, Map<String, String> p, String body) {
        switch (path) {
            case "api/v1/init/config": return json(initConfig());
            case "api/v1/home/header": return json(homeHeader());
            case "api/v1/home/page": return json(homePage(p));
            case "api/v2/feed/my_more_img": return json(moreImages(p));
            case "api/v1/channel/filter": return json(channelFilter(p));
            case "api/v1/channel/list": return json(channelList(p));
            case "api/v1/special/list": return json(specialList(p));
            case "api/v1/special/detail": return json(specialDetail(p));
            case "api/v1/album/search": return json(albumSearch(p));
            case "api/v1/search/suggest": return json(searchSuggest(p));
            case "api/v1/search/hot": return json(searchHot());
            case "api/v1/download/hot": return json(downloadHot());
            case "api/v1/album/detail": return json(albumDetail(p));
            case "api/v1/album/video": return json(albumVideo(p));
            case "api/v1/rec/related": return json(related(p));
            case "api/v1/geo/city": return json(geoCity(p));
            case "api/v1/surljs/update": return json(jsUpdate(p));
            case "api/v1/upgrade": return json(upgrade(p));
            case "api/v1/funshion/atoken": return json(obj("atoken", "stub-atoken"));
            case "api/v1/stream/cloud": return json(streamCloud(p));
            case "kuaikan/apiupdatestream_json.so": return json(obj("status", "200", "isRepair", "0"));
            case "kuaikan/apiuploadlocalstream_json.so": return json(obj("status", "200"));
            case "draw/packinstall": return json(obj("status", "200"));
            case "api/v1/data/report": return json(report(body));
            case "log/upload": return json(logUpload(body));
            default: return null;
        }
    }

    // ---- paths ----

    /** ConfigParser: city, review, report, splash, privacy, downloadRate, splashInterval, tags, splashLimit. */
    private JsonObject initConfig() {
        JsonObject c = catalogue.getAsJsonObject("config").deepCopy();
        c.addProperty("splash", abs(s(c, "splash")));
        c.addProperty("privacy", abs(s(c, "privacy")));
        return c;
    }

    /** HomeTabsParser: a bare array of tabs; a channel tab lists its sub-categories as shortcuts. */
    private JsonArray homeHeader() {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("homeTabs")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray shortcuts = new JsonArray();
            JsonObject channel = channels.get(s(t, "vtype"));
            if (channel != null) {
                for (JsonElement sub : channel.getAsJsonArray("subcat")) {
                    shortcuts.add(obj("id", s(channel, "cat"), "name", s(sub.getAsJsonObject(), "name"),
                            "orderby", "3", "area", "all", "subcategory", s(sub.getAsJsonObject(), "id"), "year", "all"));
                }
            }
            tabs.add(obj("name", s(t, "name"), "page", s(t, "page"), "vtype", s(t, "vtype"), "coricon", "",
                    "icon", abs("img/tab_" + s(t, "page") + ".png"),
                    "isdefault", t.has("isdefault") ? s(t, "isdefault") : "0", "search_str", "", "channel", shortcuts));
        }
        return tabs;
    }

    /** HomePageParser: total, focus, list of windows (style 1-6) with their items. */
    private JsonObject homePage(Map<String, String> p) {
        String page = param(p, "page");
        String vt = null;
        for (JsonElement e : catalogue.getAsJsonArray("homeTabs")) {
            if (s(e.getAsJsonObject(), "page").equals(page)) {
                vt = s(e.getAsJsonObject(), "vtype");
            }
        }
        JsonArray focus = new JsonArray();
        JsonArray windows = new JsonArray();
        if ("0".equals(vt)) {
            for (JsonObject channel : channels.values()) {
                List<JsonObject> ofCat = albumsOfCat(s(channel, "cat"));
                if (!ofCat.isEmpty()) {
                    focus.add(focusItem(ofCat.get(0)));
                }
                windows.add(window("rec_" + s(channel, "cat"), s(channel, "name"), s(channel, "cat"), "2", "",
                        albumItems(slice(ofCat, 0, 4))));
            }
            JsonArray topicItems = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("topics")) {
                topicItems.add(topicHomeItem(e.getAsJsonObject()));
            }
            JsonObject firstTopic = catalogue.getAsJsonArray("topics").get(0).getAsJsonObject();
            focus.add(obj("name", s(firstTopic, "name"), "aid", "", "themeid", s(firstTopic, "themeid"), "playurl", "",
                    "display", "theme", "subname", s(firstTopic, "subname"), "pic", topicPic(firstTopic),
                    "vtype", "", "showtime", "", "corcolor", "", "cortitle", ""));
            windows.add(window("rec_topics", "专题", "", "1", "", topicItems));
            windows.add(window("feed_index", "猜你喜欢", "0", "4", "1", albumItems(slice(albums, 0, 4))));
        } else if (vt != null) {
            List<JsonObject> ofCat = albumsOfCat(vt);
            for (JsonObject a : slice(ofCat, 0, 3)) {
                focus.add(focusItem(a));
            }
            String name = channels.containsKey(vt) ? s(channels.get(vt), "name") : "";
            windows.add(window("rec_hot_" + vt, "热播" + name, vt, "2", "", albumItems(slice(ofCat, 0, 4))));
            windows.add(window("rec_more_" + vt, "更多" + name, vt, "3", "", albumItems(slice(ofCat, 4, 10))));
            windows.add(window("feed_" + page, "猜你喜欢", vt, "4", "1", albumItems(slice(ofCat, 0, 2))));
        }
        return obj("total", "1", "focus", focus, "list", windows);
    }

    /** FeedPageParser: reid, bucket, data; each call for a recid gives the next 6 albums. */
    private JsonObject moreImages(Map<String, String> p) {
        String recid = param(p, "recid");
        String vt = param(p, "vt");
        List<JsonObject> pool = unset(vt) || "0".equals(vt) ? albums : albumsOfCat(vt);
        int call;
        synchronized (feedCalls) {
            Integer n = feedCalls.get(recid + "/" + vt);
            call = n == null ? 0 : n;
            feedCalls.put(recid + "/" + vt, call + 1);
        }
        JsonArray data = new JsonArray();
        for (int i = 0; i < 6 && !pool.isEmpty(); i++) {
            JsonObject a = pool.get((call * 6 + i) % pool.size());
            data.add(obj("name", s(a, "name"), "aid", s(a, "aid"), "themeid", "", "playurl", "", "display", "album",
                    "subname", s(a, "subCatName"), "pic", pic(a), "pich", still(a), "vt", s(a, "cat"), "showtime", "",
                    "nowepisodes", s(a, "nowepisodes"), "picsize", "", "episodes", s(a, "episodes"),
                    "isend", s(a, "isend"), "rating", s(a, "rate"), "category_name", s(a, "catName"),
                    "description", s(a, "desc"), "play_count", playCount(a), "info", "", "cornerColor", "",
                    "cornerTitle", ""));
        }
        return obj("reid", "reid_" + recid, "bucket", "stub", "data", data);
    }

    /** ChannelFilterParser: subcat, area, year, each opening with "全部" (id "all"). */
    private JsonObject channelFilter(Map<String, String> p) {
        JsonObject c = channels.get(param(p, "cat"));
        JsonArray subcat = new JsonArray();
        JsonArray area = new JsonArray();
        JsonArray year = new JsonArray();
        for (JsonArray row : new JsonArray[] {subcat, area, year}) {
            row.add(obj("name", "全部", "id", "all"));
        }
        if (c != null) {
            for (JsonElement e : c.getAsJsonArray("subcat")) {
                subcat.add(obj("name", s(e.getAsJsonObject(), "name"), "id", s(e.getAsJsonObject(), "id")));
            }
            for (JsonElement e : c.getAsJsonArray("area")) {
                area.add(obj("name", s(catalogue.getAsJsonObject("areas"), e.getAsString()), "id", e.getAsString()));
            }
            for (JsonElement e : c.getAsJsonArray("year")) {
                year.add(obj("name", e.getAsString(), "id", e.getAsString()));
            }
        }
        return obj("subcat", subcat, "area", area, "year", year);
    }

    /** CategoryListParser: list of albums of cat, narrowed by subcat/area/year, pn/ps pages. */
    private JsonObject channelList(Map<String, String> p) {
        String cat = param(p, "cat");
        String subcat = param(p, "subcat");
        String area = param(p, "area");
        String year = param(p, "year");
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            if ((unset(cat) || cat.equals(s(a, "cat"))) && (unset(subcat) || subcat.equals(s(a, "subcat")))
                    && (unset(area) || area.equals(s(a, "area"))) && (unset(year) || year.equals(s(a, "year")))) {
                hits.add(a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(hits, intParam(p, "pn", 1), intParam(p, "ps", 18))) {
            list.add(obj("catName", s(a, "catName"), "name", s(a, "name"), "rate", a.get("rate").getAsDouble(),
                    "pic", pic(a), "end", s(a, "isend"), "star", s(a, "star"), "year", s(a, "year"),
                    "newestEpisode", s(a, "nowepisodes"), "cat", s(a, "cat"), "area", s(a, "areaName"),
                    "aid", s(a, "aid"), "subCatName", s(a, "subCatName")));
        }
        return obj("list", list);
    }

    /** TopicListParser: total and a page of topics (pageindex from 1, pagesize). */
    private JsonObject specialList(Map<String, String> p) {
        List<JsonObject> topics = new ArrayList<JsonObject>();
        for (JsonElement e : catalogue.getAsJsonArray("topics")) {
            topics.add(e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : page(topics, intParam(p, "pageindex", 1), intParam(p, "pagesize", 10))) {
            list.add(obj("themeid", s(t, "themeid"), "name", s(t, "name"), "subname", s(t, "subname"),
                    "pic", topicPic(t), "desc", s(t, "desc")));
        }
        return obj("total", topics.size(), "list", list);
    }

    /** TopicDetailParser: the topic and a page of its albums (pageindex from 1, pagesize). */
    private JsonObject specialDetail(Map<String, String> p) {
        JsonObject t = topic(param(p, "themeid"));
        if (t == null) {
            return error("topic not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(topicAlbums(t), intParam(p, "pageindex", 1), intParam(p, "pagesize", 18))) {
            list.add(obj("albumid", s(a, "aid"), "name", s(a, "name"), "subname", s(a, "subCatName"), "pic", pic(a),
                    "playlink", episodeUrl(vid(a, 1)), "rating", a.get("rate").getAsDouble(), "isend", s(a, "isend"),
                    "nowepisodes", s(a, "nowepisodes"), "episodes", s(a, "episodes"),
                    "videoid", (int) vid(a, 1), "vtype", s(a, "cat")));
        }
        return obj("desc", s(t, "desc"), "pic", topicPic(t), "name", s(t, "name"), "subname", s(t, "subname"),
                "list", list);
    }

    /**
     * SearchRecParser: albums whose name, star or director holds the word; cat narrows, pn/ps page.
     * A word matching nothing gives a search block with cnt 0 and no list, plus the rec block.
     */
    private JsonObject albumSearch(Map<String, String> p) {
        String word = param(p, "word").trim().toLowerCase(Locale.ROOT);
        String cat = param(p, "cat");
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            if (!word.isEmpty() && (s(a, "name").toLowerCase(Locale.ROOT).contains(word)
                    || s(a, "star").toLowerCase(Locale.ROOT).contains(word)
                    || s(a, "director").toLowerCase(Locale.ROOT).contains(word))) {
                all.add(a);
            }
        }
        String seid = "seid-" + Integer.toHexString(word.hashCode());
        if (all.isEmpty()) {
            JsonObject search = obj("cnt", 0, "experiment", "0", "trigger", "0", "seid", seid, "chl", new JsonArray());
            List<JsonObject> top = new ArrayList<JsonObject>(albums);
            Collections.sort(top, (x, y) -> Double.compare(y.get("rate").getAsDouble(), x.get("rate").getAsDouble()));
            JsonArray recList = new JsonArray();
            for (JsonObject a : slice(top, 0, 6)) {
                recList.add(obj("name", s(a, "name"), "cat", s(a, "cat"), "catName", s(a, "catName"),
                        "subCatName", s(a, "subCatName"), "area", s(a, "areaName"), "pic", pic(a), "end", s(a, "isend"),
                        "episodeCount", s(a, "episodes"), "newestEpisode", s(a, "nowepisodes"), "rate", s(a, "rate"),
                        "year", s(a, "year"), "aid", s(a, "aid")));
            }
            return obj("search", search, "rec", obj("bucket", "stub", "reid", "rec-" + seid, "list", recList));
        }
        JsonArray chl = new JsonArray();
        chl.add(obj("name", "全部", "cat", ""));
        for (JsonObject c : channels.values()) {
            for (JsonObject a : all) {
                if (s(a, "cat").equals(s(c, "cat"))) {
                    chl.add(obj("name", s(c, "name"), "cat", s(c, "cat")));
                    break;
                }
            }
        }
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject a : all) {
            if (unset(cat) || cat.equals(s(a, "cat"))) {
                hits.add(a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : page(hits, intParam(p, "pn", 1), intParam(p, "ps", 10))) {
            list.add(obj("pic", pic(a), "name", s(a, "name"), "year", s(a, "year"), "star", s(a, "star"),
                    "director", s(a, "director"), "cat", Integer.parseInt(s(a, "cat")), "catName", s(a, "catName"),
                    "subCatName", s(a, "subCatName"), "area", s(a, "areaName"), "aid", s(a, "aid"),
                    "newestEpisode", s(a, "nowepisodes")));
        }
        return obj("search", obj("cnt", hits.size(), "experiment", "0", "trigger", "0", "seid", seid,
                "list", list, "chl", chl));
    }

    /** WordListParser: eid and up to 10 album names and hot words holding the word. */
    private JsonObject searchSuggest(Map<String, String> p) {
        String word = param(p, "word").trim().toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<String>();
        if (!word.isEmpty()) {
            for (JsonObject a : albums) {
                if (s(a, "name").toLowerCase(Locale.ROOT).contains(word)) {
                    words.add(s(a, "name"));
                }
            }
            for (JsonElement tab : catalogue.getAsJsonArray("hotwords")) {
                for (JsonElement w : tab.getAsJsonObject().getAsJsonArray("words")) {
                    if (w.getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                        words.add(w.getAsString());
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String w : words) {
            if (list.size() < 10) {
                list.add(w);
            }
        }
        return obj("eid", "eid-" + Integer.toHexString(word.hashCode()), "list", list);
    }

    /** HotWords (shape designed here): tabs of title, vt, words. */
    private JsonObject searchHot() {
        return obj("list", catalogue.getAsJsonArray("hotwords").deepCopy());
    }

    /** HotSearchParser: list of aid and name. */
    private JsonObject downloadHot() {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("downloadHot")) {
            JsonObject a = albumsById.get(e.getAsString());
            if (a != null) {
                list.add(obj("aid", s(a, "aid"), "name", s(a, "name")));
            }
        }
        return obj("list", list);
    }

    /** VideoRequest (shape designed here, see the top of this file). */
    private JsonObject albumDetail(Map<String, String> p) {
        JsonObject a = albumsById.get(param(p, "aid"));
        if (a == null) {
            return error("album not found");
        }
        JsonArray sites = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("sites")) {
            String site = e.getAsString();
            sites.add(obj("site", site, "sitename", siteName(site), "logo", siteLogo(site), "payFlag", 0,
                    "episodeNum", s(a, "episodes"), "nowEpisode", s(a, "nowepisodes"), "isDownload", "1",
                    "openway", "1", "player", "0", "externalId", externalId(a, site)));
        }
        String first = a.getAsJsonArray("sites").get(0).getAsString();
        String desc = s(a, "desc");
        String themeId = "";
        for (JsonElement e : catalogue.getAsJsonArray("topics")) {
            if (themeId.isEmpty() && topicAlbums(e.getAsJsonObject()).contains(a)) {
                themeId = s(e.getAsJsonObject(), "themeid");
            }
        }
        return obj("aid", s(a, "aid"), "name", s(a, "name"), "vt", s(a, "cat"), "category", s(a, "cat"),
                "categoryname", s(a, "catName"), "subcategoryname", s(a, "subCatName"), "areaname", s(a, "areaName"),
                "year", s(a, "year"), "releasedate", s(a, "year"), "poster", pic(a), "rating", s(a, "rate"),
                "description", desc, "shortdesc", desc.length() > 12 ? desc.substring(0, 12) : desc,
                "directoryname", s(a, "director"), "starringname", s(a, "star"),
                "episodes", s(a, "episodes"), "nowepisodes", s(a, "nowepisodes"), "isend", s(a, "isend"),
                "src", first, "subsrc", first, "sitename", siteName(first), "logo", siteLogo(first),
                "isDownload", "1", "openway", "1", "themeid", themeId, "externalId", externalId(a, first),
                "sites", sites);
    }

    /** VideoDetailParser (and, through "videoList", EpisodeListParser): one page of a site's episodes. */
    private JsonObject albumVideo(Map<String, String> p) {
        JsonObject a = albumsById.get(param(p, "aid"));
        JsonArray sites = new JsonArray();
        if (a == null) {
            return obj("sites", sites);
        }
        String wanted = param(p, "site");
        int pn = intParam(p, "pn", 1);
        int ps = intParam(p, "ps", EPISODE_PAGE);
        int now = a.get("nowepisodes").getAsInt();
        boolean variety = "4".equals(s(a, "cat"));
        for (JsonElement e : a.getAsJsonArray("sites")) {
            String site = e.getAsString();
            JsonObject so = obj("site", site, "src", site, "thirdId", externalId(a, site),
                    "episodeCount", s(a, "episodes"), "newestEpisode", s(a, "nowepisodes"), "open", "1", "download", "1",
                    "player", "0", "p2pDownload", 0, "end", s(a, "isend"), "videoId", String.valueOf(vid(a, 1)));
            if ("letv".equals(site)) {
                so.addProperty("primePlayType", "0");
                so.addProperty("failoverPlayType", "1");
                so.addProperty("letvDownload", "1");
            }
            if (site.equals(wanted)) {
                if (variety) {
                    so.addProperty("subname", "1");
                }
                JsonArray episodes = new JsonArray();
                JsonArray videoList = new JsonArray();
                for (int n = (pn - 1) * ps + 1; n <= Math.min(now, pn * ps); n++) {
                    long vid = vid(a, n);
                    String url = episodeUrl(vid);
                    String name = "2".equals(s(a, "cat")) ? s(a, "name")
                            : variety ? s(a, "name") + " 第" + n + "期" : "第" + n + "集";
                    String subname = variety ? "嘉宾 " + n : "";
                    episodes.add(obj("name", name, "vid", String.valueOf(vid), "url", url, "displayUrl", url,
                            "episode", String.valueOf(n), "releasedate", s(a, "year") + "-01-01", "pls", pls(),
                            "mid", String.valueOf(vid), "globalVid", "g" + vid, "cloudId", "c" + vid, "download", "1",
                            "thirdId", "ext-" + vid, "isPay", "0", "deadlink", "0", "playType", "0", "streamSrc", "",
                            "realUrl", url, "subname", subname));
                    videoList.add(obj("name", name, "url", url, "porder", String.valueOf(n), "pls", pls(),
                            "mid", String.valueOf(vid), "globalVid", "g" + vid, "isdownload", "1", "dataType", "1",
                            "cloudId", "c" + vid, "vid", String.valueOf(vid), "playType", "0", "streamSrc", "",
                            "realUrl", url, "subname", subname));
                }
                JsonArray taglist = new JsonArray();
                for (int from = 1; from <= now; from += EPISODE_PAGE) {
                    taglist.add(from + "-" + Math.min(now, from + EPISODE_PAGE - 1));
                }
                so.add("episodes", episodes);
                so.add("taglist", taglist);
                so.add("videoList", videoList);
            }
            sites.add(so);
        }
        return obj("sites", sites);
    }

    /** SearchListParser: up to num albums of the same cat, the album itself left out. */
    private JsonObject related(Map<String, String> p) {
        String aid = param(p, "aid");
        String cat = param(p, "cat");
        if (unset(cat) && albumsById.containsKey(aid)) {
            cat = s(albumsById.get(aid), "cat");
        }
        JsonArray list = new JsonArray();
        int num = intParam(p, "num", 20);
        for (JsonObject a : albums) {
            if (list.size() < num && !s(a, "aid").equals(aid) && (unset(cat) || cat.equals(s(a, "cat")))) {
                list.add(obj("newestEpisode", s(a, "nowepisodes"), "name", s(a, "name"), "area", s(a, "areaName"),
                        "category_name", s(a, "catName"), "rate", s(a, "rate"), "cat", s(a, "cat"),
                        "year", s(a, "year"), "aid", s(a, "aid"), "pic", pic(a), "episodeCount", s(a, "episodes"),
                        "subCat", s(a, "subCatName"), "end", s(a, "isend")));
            }
        }
        return obj("bucket", "stub", "reid", "rel-" + aid, "list", list);
    }

    /** CityInfoParser: city (the one asked about, else the configured one). */
    private JsonObject geoCity(Map<String, String> p) {
        String city = param(p, "city");
        return obj("city", city.isEmpty() ? s(catalogue.getAsJsonObject("config"), "city") : city);
    }

    /** UpdateScriptParser: no newer script. */
    private JsonObject jsUpdate(Map<String, String> p) {
        String jsv = param(p, "jsv");
        return obj("newVersion", jsv.isEmpty() ? "1" : jsv, "script", "", "hasNew", false);
    }

    /**
     * UpgradeParser: upgrade is true when the offered version is newer than appv. The offer is the
     * catalogue's "upgrade", or its "forceUpgrade" for a device (did) that entry lists.
     */
    private JsonObject upgrade(Map<String, String> p) {
        JsonObject u = catalogue.getAsJsonObject("upgrade");
        JsonObject force = catalogue.getAsJsonObject("forceUpgrade");
        if (force != null && force.getAsJsonArray("dids").contains(new JsonPrimitive(param(p, "did")))) {
            u = force;
        }
        String appv = param(p, "appv");
        boolean newer = appv.isEmpty() || compareVersions(s(u, "version"), appv) > 0;
        return obj("upgrade", newer, "upgradeData", obj("version", s(u, "version"), "type", s(u, "type"),
                "url", abs(s(u, "url")), "desc", s(u, "desc")));
    }

    /** PlayInfoRequest (shape designed here, see the top of this file). */
    private JsonObject streamCloud(Map<String, String> p) {
        String v = param(p, "vid");
        if (v.isEmpty()) {
            v = param(p, "mid");
        }
        if (v.startsWith("c")) {
            v = v.substring(1); // a cloudId: "c" + vid
        }
        long vid;
        try {
            vid = Long.parseLong(v);
        } catch (NumberFormatException e) {
            return error("no such video");
        }
        JsonObject a = albumsById.get(String.valueOf(vid / 1000));
        long n = vid % 1000;
        if (a == null || n < 1 || n > a.get("nowepisodes").getAsInt()) {
            return error("no such video");
        }
        JsonObject data = new JsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("definitions")) {
            JsonObject d = e.getAsJsonObject();
            data.add(s(d, "name"), obj("mainUrl", abs("media/v/" + vid + "_" + s(d, "name") + "." + s(d, "format"))));
        }
        return obj("code", "200", "data", data);
    }

    /** The report upload (body: a JSON array, gzip already undone): kept, answered with code "0". */
    private JsonObject report(String body) {
        reports.add(body);
        return obj("code", "0", "msg", "ok");
    }

    /**
     * The about screen's log upload, a multipart body whose one part carries the file under
     * "logFile": the file is kept under the temp folder's stubserver-uploads, under the name the
     * part gives, and answered with code "200", as ImageUploadUtil.uploadLog reads it.
     */
    private JsonObject logUpload(String body) {
        Matcher name = Pattern.compile("name=\"logFile\"; filename=\"([^\"/\\\\]+)\"").matcher(body);
        int lineEnd = body.indexOf("\r\n");
        int start = body.indexOf("\r\n\r\n");
        if (!name.find() || lineEnd < 0 || start < 0) {
            return obj("code", "400", "msg", "no logFile part");
        }
        int end = body.indexOf("\r\n" + body.substring(0, lineEnd), start + 4);
        File dir = new File(System.getProperty("java.io.tmpdir"), "stubserver-uploads");
        File file = new File(dir, name.group(1));
        try {
            Files.createDirectories(dir.toPath());
            Files.write(file.toPath(), body.substring(start + 4, end < 0 ? body.length() : end).getBytes(ApiServer.UTF8));
        } catch (IOException e) {
            return obj("code", "500", "msg", String.valueOf(e.getMessage()));
        }
        uploads.add(file);
        return obj("code", "200", "msg", "ok");
    }

    // ---- helpers ----

    private List<JsonObject> albumsOfCat(String cat) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : albums) {
            if (s(a, "cat").equals(cat)) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject topic(String themeId) {
        for (JsonElement e : catalogue.getAsJsonArray("topics")) {
            if (s(e.getAsJsonObject(), "themeid").equals(themeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A topic's albums: its "aids", or every album of its "cat". */
    private List<JsonObject> topicAlbums(JsonObject t) {
        if (t.has("cat")) {
            return albumsOfCat(s(t, "cat"));
        }
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : t.getAsJsonArray("aids")) {
            JsonObject a = albumsById.get(e.getAsString());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    private JsonObject window(String recid, String recname, String vt, String style, String feed, JsonArray items) {
        JsonObject w = obj("recid", recid, "recname", recname, "vtype", vt, "categoryid", "all", "areaid", "all",
                "style", style, "jumpname", "", "jumplink", "", "bucket", "stub", "list", items);
        if ("1".equals(feed)) {
            w.addProperty("unlimit", "1");
            w.addProperty("is_pull", "1");
        }
        return w;
    }

    private JsonArray albumItems(List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject a : list) {
            items.add(obj("name", s(a, "name"), "aid", s(a, "aid"), "themeid", "", "playurl", "", "display", "album",
                    "subname", s(a, "subCatName"), "pic", obj("stu", pic(a), "htu", still(a)), "vtype", s(a, "cat"),
                    "showtime", "", "nowepisodes", s(a, "nowepisodes"), "picsize", "", "episodes", s(a, "episodes"),
                    "isend", s(a, "isend"), "rating", s(a, "rate"), "category_name", s(a, "catName"),
                    "description", s(a, "desc"), "play_count", playCount(a), "info", "", "ltype", "", "link_vid", "",
                    "corcolor", "", "cortitle", ""));
        }
        return items;
    }

    private JsonObject topicHomeItem(JsonObject t) {
        return obj("name", s(t, "name"), "aid", "", "themeid", s(t, "themeid"), "playurl", "", "display", "theme",
                "subname", s(t, "subname"), "pic", obj("stu", topicPic(t), "htu", topicPic(t)), "vtype", "",
                "showtime", "", "nowepisodes", "", "picsize", "", "episodes", "", "isend", "", "rating", "",
                "category_name", "", "description", s(t, "desc"), "play_count", "", "info", "", "ltype", "",
                "link_vid", "", "corcolor", "", "cortitle", "");
    }

    private JsonObject focusItem(JsonObject a) {
        return obj("name", s(a, "name"), "aid", s(a, "aid"), "themeid", "", "playurl", "", "display", "album",
                "subname", s(a, "subCatName"), "pic", still(a), "vtype", s(a, "cat"), "showtime", "",
                "corcolor", "", "cortitle", "");
    }

    private String pls() {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : catalogue.getAsJsonArray("definitions")) {
            sb.append(sb.length() == 0 ? "" : ",").append(s(e.getAsJsonObject(), "code"));
        }
        return sb.toString();
    }

    /** Episode n of album a: aid * 1000 + n. */
    private static long vid(JsonObject a, int n) {
        return Long.parseLong(s(a, "aid")) * 1000 + n;
    }

    private String episodeUrl(long vid) {
        return abs("media/v/" + vid + ".mp4");
    }

    private String pic(JsonObject a) {
        return abs("img/poster_" + s(a, "aid") + ".png");
    }

    private String still(JsonObject a) {
        return abs("img/still_" + s(a, "aid") + ".png");
    }

    private String topicPic(JsonObject t) {
        return abs("img/topic_" + s(t, "themeid") + ".png");
    }

    private String siteName(String site) {
        JsonObject so = catalogue.getAsJsonObject("sites").getAsJsonObject(site);
        return so == null ? site : s(so, "sitename");
    }

    private String siteLogo(String site) {
        JsonObject so = catalogue.getAsJsonObject("sites").getAsJsonObject(site);
        return so == null ? "" : abs(s(so, "logo"));
    }

    private static String externalId(JsonObject a, String site) {
        return "ext-" + s(a, "aid") + "-" + site;
    }

    private static String playCount(JsonObject a) {
        return String.valueOf(1000 + Math.abs(s(a, "aid").hashCode() % 9000));
    }

    private String abs(String rel) {
        return rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int p = Math.max(1, page);
        int ps = size <= 0 ? list.size() : size;
        return slice(list, (p - 1) * ps, p * ps);
    }

    private static <T> List<T> slice(List<T> list, int from, int to) {
        int f = Math.min(Math.max(0, from), list.size());
        return new ArrayList<T>(list.subList(f, Math.max(f, Math.min(to, list.size()))));
    }

    /** "1.1" against "1.0.3": -1, 0 or 1 by numeric parts, missing parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? num(x[i]) : 0;
            int yi = i < y.length ? num(y[i]) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A filter value that means "no filter". */
    private static boolean unset(String v) {
        return v == null || v.isEmpty() || "null".equals(v) || "all".equals(v);
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(param(p, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A member as text ("" when absent or null). */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String msg) {
        return obj("code", "404", "msg", msg);
    }

    /** An object from key, value pairs; values are JsonElement, String, Number or Boolean. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(ApiServer.UTF8));
    }
}
