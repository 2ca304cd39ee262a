/*
 * Holds one album entry of a topic in plain fields filled through setters. Its type, end flag,
 * episode counts and rating are not read back one by one; they are passed together to
 * EpisodeText.build, which turns them into the one-line label shown on the poster.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

/**
 * One album of a topic (TopicDetailParser).
 */
public class Topic implements BaseResponse {

	/**
	 * Fixed at 1, so serialized instances stay compatible only while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String albumId;
	private String name;
	private String subName;
	private String poster;
	private String playUrl;
	private String rating;
	/**
	 * isEnd, nowepisodes and episodes stay strings as received and are handed to EpisodeText.build
	 * unparsed.
	 */
	private String isEnd;
	private String nowepisodes;
	private String episodes;
	private int videoId;
	private String videotype;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setIsEnd(String isEnd) {
		this.isEnd = isEnd;
	}

	public void setNowepisodes(String nowepisodes) {
		this.nowepisodes = nowepisodes;
	}

	public void setEpisodes(String episodes) {
		this.episodes = episodes;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideotype() {
		return videotype;
	}

	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}

	/**
	 * Episode line for the poster, e.g. "8.5分" for a movie or "更新至12集" for a running series.
	 */
	public String getEpisodeInfoInString() {
		// The argument order is videotype, isEnd, episodes, nowepisodes, rating; episodes and
		// nowepisodes are both String, so swapping them still compiles but changes the label.
		return EpisodeText.build(videotype, isEnd, episodes, nowepisodes, rating);
	}
}
