/*
 * Holds app settings delivered as a response object: privacy and city text, a review flag, splash
 * settings, a download rate, tags and a data report switch, each read and written through plain
 * accessors. Two public nested response types group game entry data, with GameConfig holding a
 * GameInfo. No method here checks or converts a value, so the field defaults are the only logic in
 * the file.
 */
package com.caltavex.jushi.model;

import com.lvideo.http.bean.BaseResponse;

public class AppConfig implements BaseResponse{
    private String privacy;
    private String city;
    private boolean review;
    private String splash;
    private int downloadRate;
    /**
     * Defaults to -1 until set, so a config whose interval was never assigned reads as -1 and
     * differs from an explicit interval of zero.
     */
    private int splashInterval = -1;//启动广告的显示间隔时间
    private String tags;
    /**
     * Defaults to Integer.MAX_VALUE, so any int count compared against it with less-than stays
     * below the limit unless a smaller value is set.
     */
    private int splashLimit = Integer.MAX_VALUE;
    
    private boolean report;//数据上报开关
	private static final long serialVersionUID = -8581188561716872054L;
	public String getPrivacy() {
		return privacy;
	}
	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public boolean isReview() {
		return review;
	}
	public void setReview(boolean review) {
		this.review = review;
	}
	public String getSplash() {
		return splash;
	}
	public void setSplash(String splash) {
		this.splash = splash;
	}
	public int getDownloadRate() {
		return downloadRate;
	}
	public void setDownloadRate(int downloadRate) {
		this.downloadRate = downloadRate;
	}
	
	public int getSplashInterval() {
		return splashInterval;
	}
	public void setSplashInterval(int splashInterval) {
		this.splashInterval = splashInterval;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public int getSplashLimit() {
		return splashLimit;
	}
	public void setSplashLimit(int splashLimit) {
		this.splashLimit = splashLimit;
	}

	public boolean isReport() {
		return report;
	}
	public void setReport(boolean report) {
		this.report = report;
	}

	/**
	 * Pairs the game entry details with a launch limit object; both stay null until their setters
	 * run.
	 */
	public static class GameConfig implements BaseResponse {

        private static final long serialVersionUID = -1122941118517802014L;
        private GameInfo game;
        private LaunchLimit launchlimit;
        
		public GameInfo getGame() {
			return game;
		}
		public void setGame(GameInfo game) {
			this.game = game;
		}
		public LaunchLimit getLaunchlimit() {
			return launchlimit;
		}
		public void setLaunchlimit(LaunchLimit launchlimit) {
			this.launchlimit = launchlimit;
		}
    
	}
	
	/**
	 * Keeps the game entry fields as raw strings; redTime is stored as text and is never parsed
	 * here.
	 */
	public static class GameInfo implements BaseResponse {

        private static final long serialVersionUID = -1784287119740964928L;
        private String gameUrl;
        private String gameicon;
        private String redTime;
        
		public String getGameUrl() {
			return gameUrl;
		}
		public void setGameUrl(String gameUrl) {
			this.gameUrl = gameUrl;
		}
		public String getGameicon() {
			return gameicon;
		}
		public void setGameicon(String gameicon) {
			this.gameicon = gameicon;
		}
		public String getRedTime() {
			return redTime;
		}
		public void setRedTime(String redTime) {
			this.redTime = redTime;
		}
	}

	private static class LaunchLimit implements BaseResponse {

        private static final long serialVersionUID = -205832206496770437L;

	}


}
