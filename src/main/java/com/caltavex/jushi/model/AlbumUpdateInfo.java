package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * Update state of one album (AlbumUpdateParser): total and newest episode, end flag and poster.
 */
public class AlbumUpdateInfo implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String episodeTotal;
	private String isend;
	private String nowEpisode;
	private String poster;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getEpisodeTotal() {
		return episodeTotal;
	}

	public void setEpisodeTotal(String episodeTotal) {
		this.episodeTotal = episodeTotal;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getNowEpisode() {
		return nowEpisode;
	}

	public void setNowEpisode(String nowEpisode) {
		this.nowEpisode = nowEpisode;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
}
