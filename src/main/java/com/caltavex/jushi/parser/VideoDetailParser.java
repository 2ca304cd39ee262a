/*
 * Merges one page of a video detail response into a VideoDetailBean supplied by the caller, so
 * several pages can accumulate in the same object. For each entry of the sites array it finds the
 * matching PlaySource already in the bean and updates it. Only the site whose name equals listType
 * also fills the bean's own fields, its episodes for this page and its page tags. Episode
 * positions come from the constructor's page number, counting 50 episodes per page, and script
 * text is Base64-decoded through decodeBase64.
 */
package com.caltavex.jushi.parser;

import android.util.Base64;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.PlaySource;
import com.caltavex.jushi.model.PlaySourceListBean;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.utils.CommonPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParser extends BaseJsonParser<VideoDetailBean> {

	/**
	 * Site name whose episodes and detail fields are loaded; other sites only update their
	 * PlaySource.
	 */
	private String listType = null;
	private VideoDetailBean detail = null;
	/**
	 * 1-based page number; 0 is treated like 1 for positions but is keyed as "-1" in the page map.
	 */
	private int page = 0;
	private JSONArray sitesArray;

	private static final String displayUrlKey = "displayUrl";
	private static final String porderKey = "porder";
	private static final String releaseDateKey = "releasedate";
	private static final String subNameKey = "subname";
	private static final String plsKey = "pls";
	private static final String midKey = "mid";
	private static final String vtKey = "vt";
	private static final String taglistKey = "taglist";
	private static final String isPayKey = "isPay";
	private static final String deadlinkKey = "deadlink";
	private static final String videoIdKey = "videoId";
	private static final String siteKey = "site";
	private static final String sitesKey = "sites";
	private static final String endKey = "end";
	private static final String episodeCountKey = "episodeCount";
	private static final String newestEpisodeKey = "newestEpisode";
	private static final String downloadKey = "download";
	private static final String aidKey = "aid";
	private static final String openKey = "open";
	private static final String playerKey = "player";
	private static final String scriptKey = "script";
	private static final String thirdIdKey = "thirdId";
	private static final String episodesKey = "episodes";
	private static final String episodeKey = "episode";
	private static final String orderlistKey = "orderlist";
	private static final String srcKey = "src";
	private static final String nameKey = "name";
	private static final String vidKey = "vid";
	private static final String urlKey = "url";

	public VideoDetailParser(String listType, VideoDetailBean detail, int page) {
		this.listType = listType;
		this.detail = detail;
		this.page = page;
	}

	@Override
	public VideoDetailBean parse(JSONObject mJSONObject) throws Exception {
		// Without a caller-supplied bean a new one is used; it is only filled if its source list
		// already has entries.
		if (detail == null) {
			detail = new VideoDetailBean();
		}
		VideoDetailBean mDetailbean = detail;
		// Requires at least one existing PlaySource, which keeps index 0 below valid, and a
		// non-empty sites array; otherwise the bean is returned unchanged.
		if (mJSONObject != null
				&& detail.getSrcList().getPlaySrcList().size() >= 1
				&& mJSONObject.optJSONArray(sitesKey) != null
				&& mJSONObject.optJSONArray(sitesKey).length() >= 1) {
			sitesArray = mJSONObject.optJSONArray(sitesKey);// 播放源
			PlaySourceListBean srcList = detail.getSrcList();
			for (int i = 0; i < sitesArray.length(); i++) {// 把播放源逐一读取到
				JSONObject site = sitesArray.getJSONObject(i);

				String siteName = site.optString(siteKey);
				// Stays 0 when no existing source has this site name, so an unmatched site's data
				// is written into the first source; e.g. sources [a, b] and site c update a.
				int currIndex = 0;// 作为后期解析存在跟现在比较的索引
				if (srcList != null && srcList.getPlaySrcList().size() > 0) {
					for (int j = 0; j < srcList.getPlaySrcList().size(); j++) {
						PlaySource playSrcBean = srcList.getPlaySrcList().get(j);
						if (siteName != null && siteName.equals(playSrcBean.getSite())) {
							currIndex = j;
							break;
						}

					}
				}

				// These setters read with optString, so missing keys store empty strings.
				detail.getSrcList().getPlaySrcList().get(currIndex).setExternalId(site.optString(thirdIdKey));
				detail.getSrcList().getPlaySrcList().get(currIndex).setEpisodeNum(site.optString(episodeCountKey));//总集数
				detail.getSrcList().getPlaySrcList().get(currIndex).setNowEpisode(site.optString(newestEpisodeKey));//当前剧集
				detail.getSrcList().getPlaySrcList().get(currIndex).setOpenway(site.optString(openKey));
				detail.getSrcList().getPlaySrcList().get(currIndex).setIsDownload(site.optString(downloadKey));
				detail.getSrcList().getPlaySrcList().get(currIndex).setPlayer(site.optString(playerKey));
				// optInt gives 0 when p2pDownload is missing.
				detail.getSrcList().getPlaySrcList().get(currIndex).p2pDownload = site.optInt("p2pDownload");
				
				if(site.optJSONArray(scriptKey) != null && site.optJSONArray(scriptKey).length() > 0 ){
					// Only the first script entry is decoded; a string that is not valid Base64
					// stores null.
					detail.getSrcList().getPlaySrcList().get(currIndex).setScript(decodeBase64(site.optJSONArray(scriptKey).getString(0)));
				}

				if (listType != null && listType.equals(siteName)) {

					// 如果选中链接
					detail.setExternalId(site.optString(thirdIdKey));
					detail.setIsDownload(site.optString(downloadKey));
					detail.setOpenway(site.optString(openKey));
					detail.setIsend(site.optString(endKey));
					detail.setVideoId(site.optString(videoIdKey));
					// For the letv site three play settings are also saved through CommonPrefs
					// under fixed keys.
					if ("letv".equals(siteName)) {
						CommonPrefs.saveString(CatApplication.getInstance(),
								"primeplaytype",
								site.optString("primePlayType"));
						CommonPrefs.saveString(CatApplication.getInstance(),
								"failoverplaytype",
								site.optString("failoverPlayType"));
						CommonPrefs.saveString(CatApplication.getInstance(),
								"letvdownload",
								site.optString("letvDownload"));
					}
					if (site.has(episodesKey)) {
						// A fresh list is built on each parse, holding only this page's episode
						// numbers.
						ArrayList<String> mPorderLists = new ArrayList<String>();
						//剧集
						JSONArray obj = site.getJSONArray(episodesKey);
						ArrayList<Episode> episodesList = new ArrayList<Episode>();
						for (int p = 0; p < obj.length(); p++) {
							Episode episode = new Episode();
							JSONObject mbject = obj.getJSONObject(p);

							// src comes from the site object, so every episode of the site shares
							// it.
							episode.setSrc(site.optString(srcKey));
							episode.setSite(siteName);
							episode.setName(mbject.optString(nameKey));
							// subName starts as the episode name and is replaced below when a
							// subname is available.
							episode.setSubName(mbject.optString(nameKey));
							episode.setVid(mbject.optString(vidKey));
							episode.setPlay_url(mbject.optString(urlKey));
							episode.setDisplayUr(mbject.optString(displayUrlKey));
							episode.setPorder(mbject.optString(episodeKey));
							mPorderLists.add(mbject.optString(episodeKey));
							episode.setReleaseDate(mbject
									.optString(releaseDateKey));
							episode.setPls(mbject.optString(plsKey));
							episode.setMid(mbject.optString(midKey));
							episode.setGlobaVid(mbject.optString("globalVid"));
							// Plain string concatenation: aid "123" and episode "5" give "1235".
							episode.setSerialid(detail.getAid()
									+ mbject.optString(episodeKey));
							episode.setRequest_site("detail");
							episode.setCloudId(mbject.optString("cloudId"));
							episode.setIsdownload(mbject.optString(downloadKey));
							episode.setExternalId(mbject.optString(thirdIdKey));
							episode.setIsPay(mbject.optString(isPayKey));
							episode.setDeadlink(mbject.optString(deadlinkKey));
							episode.setPlayType(mbject.optString("playType"));
							episode.setStreamSrc(mbject.optString("streamSrc"));
							episode.setRealUrl(mbject.optString("realUrl"));

							// The presence check is on the site object but the value is read from
							// the episode; if the episode lacks subname, getString throws and the
							// empty string is stored instead.
							if (site.has(subNameKey)) {
								// 设置subName
								try {
									episode.setSubName(mbject
											.getString(subNameKey));
								} catch (JSONException e) {
									episode.setSubName("");
								}

							}
							episode.setPageIndex(page);
							episode.setCurrentPagePosition(p);
							// 标记在本页面的位置，从0开始
							int currtPage = 0;
							// 位置标记
							if (page - 1 >= 0) {
								currtPage = page - 1;
							}
							// 设置每个剧集所在的Position
							episode.setPosition((p + currtPage * 50));
							// Each episode goes into three lists: the bean's full list, this
							// page's list and the matched source's own episodes.
							detail.getEpisodeList().add(episode);
							episodesList.add(episode);
							detail.getSrcList().getPlaySrcList().get(currIndex).getEpisodes()
									.add(episode);
						}

						detail.setmPorderLists(mPorderLists);
						// Keyed by page - 1 as a string, so page 1 is stored under "0".
						detail.getPageEpisodeList().put(
								String.valueOf(page - 1), episodesList);
						// The matched source becomes the bean's current play source.
						detail.setPlaySrcBean(detail.getSrcList()
								.getPlaySrcList().get(currIndex));
					}
					if (site.has(taglistKey)) {
						//每页的集数的关键数字
						JSONArray obj = site
								.optJSONArray(taglistKey);
						ArrayList<String> tagList = new ArrayList<String>();
						for (int j = 0; j < obj.length(); j++) {
							if(obj.get(j) != null ){
								// Each tag is stored as its toString text, so numbers become
								// strings.
								tagList.add(obj.get(j).toString());
							}
						}

						detail.setEpisodePageList(tagList);

					}
				}
			}
			// srcList is the same object read from detail at the start, written back.
			detail.setSrcList(srcList);
			mDetailbean = detail;
		}
		return mDetailbean;
	}
	
	
	/**
	 * 字符串base64解码
	 */
	public static String decodeBase64(String str){
		// Returns null for null input and for text Base64.decode rejects, since the exception is
		// swallowed; the bytes become a String in the platform default charset.
		String decode = null;
		if(str != null){
			try {
				byte[] result = Base64.decode(str.getBytes(), Base64.DEFAULT);
				decode =  new String(result);
			} catch (Exception e) {
			}
		}
		return decode;
	}

}
