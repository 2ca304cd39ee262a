/*
 * Detailed play report event. It adds the site, source URL, video title, first play time, area,
 * year, play type, video ids, porder, third-party sub-site and play entry to the ReportEvent
 * fields. Every field is a String, and Gson writes each one under its field name when it is set.
 * Every getter is get plus the field name with its first letter uppercased, so
 * ReportSender.toDebugString prints all of them.
 */
package com.caltavex.jushi.report.model;

public class PlayReport2 extends ReportEvent {
    /**
     * Separate from vid: when both are set, the JSON carries videoId and vid as two keys.
     */
    private String videoId;

    /*站点*/
    private String site;
    /*来源地址*/
    private String url;
    /*视频标题*/
    private String vt;
    /*首次播放时间*/
    private String pt;
    private String dold;
    /*区域*/
    private String areaname;
    private String label;
    /*年份*/
    private String year;
    private String vlen;
    /*播放类型*/
    private String player;
    /*视频ＩＤ*/
    private String vid;
    /**
     * Same porder key as in PlayReport and ErrorReportData.
     */
    private String porder;
    /*第三方站点*/
    private String sub_site;
    /*播放入口*/
    private String pentry;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getSite() {
        return site;
    }

    public String getVt() {
        return vt;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getLabel() {
        return label;
    }

    public String getYear() {
        return year;
    }

    public String getVlen() {
        return vlen;
    }

    public String getUrl() {
        return url;
    }

    public String getDold() {
        return dold;
    }

    public String getPt() {
        return pt;
    }

    public String getPlayer() {
        return player;
    }

    public String getVid() {
        return vid;
    }

    public String getPorder() {
        return porder;
    }

    public String getSub_site() {
        return sub_site;
    }

    public String getPentry() {
        return pentry;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setDold(String dold) {
        this.dold = dold;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setVlen(String vlen) {
        this.vlen = vlen;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public void setSub_site(String sub_site) {
        this.sub_site = sub_site;
    }

    public void setPentry(String pentry) {
        this.pentry = pentry;
    }
}
