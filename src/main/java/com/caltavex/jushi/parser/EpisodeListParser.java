/*
 * Parses an episode list in two steps that share state. parseJson stores the response array in
 * sites and returns a placeholder. parse then looks in sites for the entry whose site field equals
 * siteName and turns its videoList into Episode objects. Depending on order, these are put in
 * front of or after the caller's list. parseJson must run before parse for the same response,
 * since parse reads nothing from the object it receives beyond a null check.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.EpisodeListBean;
import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeListParser extends BaseJsonParser {
    /**
     * Written by parseJson and read by parse; holds the whole response array.
     */
    private JSONArray sites;
    private String siteName = "";
    private String order = "";
    /**
     * Caller's list, extended in place; a new one is created only when null was passed.
     */
    private ArrayList<Episode> episodes;

    @Override
    public BaseResponse parse(Object data) throws Exception {
        // Bridges the raw-typed base signature to the JSONObject overload; any other argument type
        // throws ClassCastException.
        return parse((JSONObject) data);
    }

    @Override
    protected Object parseContent(String content) throws Exception {
        return parseJson(content);
    }

    public EpisodeListParser(ArrayList<Episode> episodes, String siteName, String order) {
        this.episodes = episodes;
        this.siteName = siteName;
        this.order = order;
    }

    public EpisodeListBean parse(JSONObject jsonObject) throws Exception {
        EpisodeListBean episodeListBean = null;
        int listCount = sites.length();
        if (jsonObject == null || listCount <= 0)
            return null;
        for (int index = 0; index < listCount; index++) {
            JSONObject site = sites.optJSONObject(index);
            // Only the first matching site with videos is used; the break after filling the list
            // ends the search.
            if (!siteName.equals(site.optString("site"))) {
                continue;
            }
            JSONArray videoList = site.optJSONArray("videoList");
            // Sites without videos are skipped, so the result stays null unless a matching site
            // has at least one entry.
            if (videoList == null || videoList.length() <= 0) {
                continue;
            }
            episodeListBean = new EpisodeListBean();
            int count = videoList.length();
            if (episodes == null) {
                episodes = new ArrayList<>(count);
            }
            // Walking backwards while inserting at index 0 keeps the new episodes in response
            // order ahead of the old ones: existing [x] with videos [a,b] gives [b,x], then
            // [a,b,x].
            if ("first".equals(order)) {
                for (int epIndex = count - 1; epIndex >= 0; epIndex--) {
                    Episode episode = buildEpisode(site, videoList.optJSONObject(epIndex));
                    episodes.add(0, episode);
                }
            } else if ("end".equals(order)) {
                for (int position = 0; position < count; position++) {
                    Episode episode = buildEpisode(site, videoList.optJSONObject(position));
                    episodes.add(episode);
                }
            }
            episodeListBean.setmEpisodes(episodes);
            break;
        }
        return episodeListBean;
    }

    private Episode buildEpisode(JSONObject site, JSONObject episodeInfo) {
        Episode episode = new Episode();
        episode.setSrc(site.optString("src"));
        episode.setName(episodeInfo.optString("name"));
        episode.setPlay_url(episodeInfo.optString("url"));
        episode.setPorder(episodeInfo.optString("porder"));
        episode.setPls(episodeInfo.optString("pls"));
        episode.setMid(episodeInfo.optString("mid"));
        episode.setGlobaVid(episodeInfo.optString("globalVid"));
        episode.setIsdownload(episodeInfo.optString("isdownload"));
        // An absent or non-numeric dataType makes parseInt throw NumberFormatException, which ends
        // parse.
        episode.setDataType(Integer.parseInt(episodeInfo.optString("dataType")));
        episode.setCloudId(episodeInfo.optString("cloudId"));
        episode.setVid(episodeInfo.optString("vid"));
        episode.setPlayType(episodeInfo.optString("playType"));
        episode.setStreamSrc(episodeInfo.optString("streamSrc"));
        episode.setRealUrl(episodeInfo.optString("realUrl"));
        if (site.has("subname")) {
            try {
                episode.setSubName(episodeInfo.getString("subname"));
            } catch (JSONException e) {
                episode.setSubName("");
            }
        }
        return episode;
    }

    @Override
    protected JSONObject parseJson(String content) throws JSONException {
        // The response is a bare array; keep it and hand a placeholder object to the base parser
        sites = new JSONArray(content);
        // The placeholder's fields are never read; it only has to be a non-null object.
        return super.parseJson("{\"data\":\"data\"}");
    }
}
