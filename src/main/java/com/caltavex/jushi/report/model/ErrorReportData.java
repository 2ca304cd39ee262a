/*
 * Video report event that adds the play entry, site, third-party sub-site, video id, porder, play
 * time and a linking play uuid to the ReportEvent fields. Gson writes each field under its own
 * name, so sub_site keeps its underscore. The keys it shares with PlayReport2 (pentry, sub_site,
 * site, vid, porder) are spelled the same in both.
 */
package com.caltavex.jushi.report.model;

/**
 * Description：视频上报
 */
public class ErrorReportData extends ReportEvent {
    /*播放入口*/
    private String pentry;
    /*第三方站点*/
    private String sub_site;
    private String site;
    /*视频ID*/
    private String vid;
    /**
     * Same porder key as in PlayReport and PlayReport2.
     */
    private String porder;
    /*播放时间*/
    private String playtime;
    /*唯一关联ID*/
    private String playuuid;

    /**
     * Each getter here is get plus the field name with its first letter uppercased, so
     * ReportSender.toDebugString lists all seven fields.
     */
    public String getPentry() {
        return pentry;
    }

    public void setPentry(String pentry) {
        this.pentry = pentry;
    }

    public String getSub_site() {
        return sub_site;
    }

    public String getSite() {
        return site;
    }

    public String getVid() {
        return vid;
    }

    public String getPorder() {
        return porder;
    }

    public String getPlaytime() {
        return playtime;
    }

    public String getPlayuuid() {
        return playuuid;
    }

    public void setSub_site(String sub_site) {
        this.sub_site = sub_site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public void setPlayuuid(String playuuid) {
        this.playuuid = playuuid;
    }
}
