/*
 * Play report event that adds a video id, porder and site to the ReportEvent fields. Gson writes
 * them under the keys videoId, porder and site, the same spelling PlayReport2 uses.
 */
package com.caltavex.jushi.report.model;

public class PlayReport extends ReportEvent {
    private String videoId; /**影片标识*/
    private String porder ;
    private String site ;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getPorder() {
        return porder;
    }

    public void setPorder(String porder) {
        this.porder = porder;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }
}
