/*
 * Maps an album detail reply onto a VideoDetailBean. Top-level keys fill the album fields, each
 * entry of sites becomes a PlaySource, and the first source becomes the default choice. A reply
 * without aid counts as an error reply. Missing string keys become empty strings through
 * optString, so these fields are not null.
 */
package com.caltavex.jushi.parser;

import com.caltavex.jushi.model.PlaySource;
import com.caltavex.jushi.model.PlaySourceListBean;
import com.caltavex.jushi.model.VideoDetailBean;
import com.lvideo.http.exception.DataErrorException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑详情（api/v1/album/detail）：专辑信息和播放源列表 sites。
 * 没有 aid 的回复是错误回复（code/msg）。
 */
public class VideoRequest extends BaseJsonParser<VideoDetailBean> {

    private static final String codeKey = "code";
    private static final String msgKey = "msg";
    private static final String aidKey = "aid";
    private static final String sitesKey = "sites";
    private static final String siteKey = "site";
    private static final String sitenameKey = "sitename";
    private static final String logoKey = "logo";
    private static final String payFlagKey = "payFlag";
    private static final String episodeNumKey = "episodeNum";
    private static final String nowEpisodeKey = "nowEpisode";
    private static final String isDownloadKey = "isDownload";
    private static final String openwayKey = "openway";
    private static final String playerKey = "player";
    private static final String externalIdKey = "externalId";

    @Override
    public VideoDetailBean parse(JSONObject json) throws Exception {
        // Only the presence of aid decides, not its value; an error reply with code 404 and msg
        // "not found" throws "404 not found".
        if (!json.has(aidKey)) {
            throw new DataErrorException(json.optString(codeKey) + " " + json.optString(msgKey));
        }
        VideoDetailBean detail = new VideoDetailBean();
        detail.setAid(json.optString(aidKey));
        detail.setName(json.optString("name"));
        detail.setVt(json.optString("vt"));
        detail.setPoster(json.optString("poster"));
        detail.setRating(json.optString("rating"));
        detail.setReleasedate(json.optString("releasedate"));
        detail.setYear(json.optString("year"));
        detail.setDescription(json.optString("description"));
        detail.setShortdesc(json.optString("shortdesc"));
        detail.setDirectoryname(json.optString("directoryname"));
        detail.setStarringname(json.optString("starringname"));
        detail.setCategory(json.optString("category"));
        detail.setCategoryname(json.optString("categoryname"));
        detail.setSubcategoryname(json.optString("subcategoryname"));
        detail.setAreaname(json.optString("areaname"));
        detail.setSrc(json.optString("src"));
        detail.setSubsrc(json.optString("subsrc"));
        detail.setSitename(json.optString(sitenameKey));
        detail.setLogo(json.optString(logoKey));
        detail.setNowepisodes(json.optString("nowepisodes"));
        detail.setEpisodes(json.optString("episodes"));
        detail.setIsend(json.optString("isend"));
        detail.setIsDownload(json.optString(isDownloadKey));
        detail.setOpenway(json.optString(openwayKey));
        // The reply key is lower-case "themeid".
        detail.setThemeId(json.optString("themeid"));
        detail.setExternalId(json.optString(externalIdKey));

        List<PlaySource> sources = new ArrayList<PlaySource>();
        JSONArray sites = json.optJSONArray(sitesKey);
        // Testing for null in the loop condition means a missing sites array gives an empty source
        // list instead of an exception.
        for (int i = 0; sites != null && i < sites.length(); i++) {
            // An entry that is not an object makes getJSONObject throw and fails the whole parse.
            JSONObject site = sites.getJSONObject(i);
            PlaySource source = new PlaySource();
            source.setSite(site.optString(siteKey));
            source.setSitename(site.optString(sitenameKey));
            source.setLogo(site.optString(logoKey));
            // Written straight to the field; optInt gives 0 when the key is missing or not
            // numeric.
            source.payFlag = site.optInt(payFlagKey);
            source.setEpisodeNum(site.optString(episodeNumKey));
            source.setNowEpisode(site.optString(nowEpisodeKey));
            source.setIsDownload(site.optString(isDownloadKey));
            source.setOpenway(site.optString(openwayKey));
            source.setPlayer(site.optString(playerKey));
            source.setExternalId(site.optString(externalIdKey));
            sources.add(source);
        }
        // The source list is replaced even when it is empty, so the bean holds a list with zero
        // sources.
        PlaySourceListBean srcList = new PlaySourceListBean();
        srcList.setPlaySrcList(sources);
        detail.setSrcList(srcList);
        // Only the first site becomes the default; with no sites, playSrcBean stays null.
        if (!sources.isEmpty()) {
            detail.setPlaySrcBean(sources.get(0));
        }
        return detail;
    }
}
