package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

import java.util.ArrayList;

/**
 * One play source (site) of an album: its name and logo, episode count, newest episode, how it opens and
 * plays, its sniffer script and the episodes loaded so far.
 */
public class PlaySource implements BaseResponse {

	private static final long serialVersionUID = 1L;

	private String site;
	private String sitename;
	private String logo;
	private String episodeNum;
	private String nowEpisode;
	private String isDownload;
	private String openway;
	private String player;
	private String script;
	private String externalId;
	private ArrayList<Episode> episodes = new ArrayList<Episode>();

	/**
	 * 1 when the source allows p2p download (VideoDetailParser).
	 */
	public int p2pDownload;
	/**
	 * Non-zero when the source asks for payment; the detail screen keeps it per site.
	 */
	public int payFlag;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getEpisodeNum() {
		return episodeNum;
	}

	public void setEpisodeNum(String episodeNum) {
		this.episodeNum = episodeNum;
	}

	public String getNowEpisode() {
		return nowEpisode;
	}

	public void setNowEpisode(String nowEpisode) {
		this.nowEpisode = nowEpisode;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getOpenway() {
		return openway;
	}

	public void setOpenway(String openway) {
		this.openway = openway;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String player) {
		this.player = player;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public ArrayList<Episode> getEpisodes() {
		return episodes;
	}
}
