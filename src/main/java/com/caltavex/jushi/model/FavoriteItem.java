package com.caltavex.jushi.model;

import android.text.TextUtils;

import com.lvideo.http.bean.BaseResponse;

/**
 * A favourite album. nowEpisode is the newest episode the user has seen on it, latestEpisodes the
 * newest one known (set when an update is found); favoriteTime is when it was added, in ms.
 */
public class FavoriteItem implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String name;
	private String vt;
	private String src;
	private String poster;
	private String desc;
	private String isend;
	private String episodes;
	private String nowEpisode;
	private String latestEpisodes;
	private long favoriteTime = System.currentTimeMillis();

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVt() {
		return vt;
	}

	public void setVt(String vt) {
		this.vt = vt;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getEpisodes() {
		return episodes;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public String getNowEpisode() {
		return nowEpisode;
	}

	public void setNowEpisode(String nowEpisode) {
		this.nowEpisode = nowEpisode;
	}

	public void setLatestEpisodes(String latestEpisodes) {
		this.latestEpisodes = latestEpisodes;
	}

	public long getFavoriteTime() {
		return favoriteTime;
	}

	public void setFavoriteTime(long favoriteTime) {
		this.favoriteTime = favoriteTime;
	}

	/**
	 * The newest known episode, or nowEpisode when no newer one has been set.
	 */
	public String getLatestEpisodes() {
		return TextUtils.isEmpty(latestEpisodes) ? nowEpisode : latestEpisodes;
	}

	/**
	 * True when a newer episode than the one seen is known.
	 */
	public boolean isUpdated() {
		return !TextUtils.isEmpty(latestEpisodes) && !latestEpisodes.equals(nowEpisode);
	}

	/**
	 * Marks the newest episode as seen, so isUpdated() turns false.
	 */
	public void setUpdate() {
		nowEpisode = getLatestEpisodes();
	}
}
