/*
 * Carries one album's update state as strings: id, episode total, end flag, newest episode and
 * poster. The class has setters only, so nothing in it reads the values back.
 */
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

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setEpisodeTotal(String episodeTotal) {
		this.episodeTotal = episodeTotal;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public void setNowEpisode(String nowEpisode) {
		this.nowEpisode = nowEpisode;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}
}
