/*
 * Search report event that adds the search term, video name, search category and search position
 * to the ReportEvent fields. Gson writes each under its field name, and each getter matches that
 * name, so toDebugString lists them all.
 */
package com.caltavex.jushi.report.model;

public class SearchReportEvent extends ReportEvent {

    /**
     * This is separate from the inherited name field: both can be set and are sent as the keys
     * queryName and name.
     */
    private String queryName;/**搜索词 */
    private String vt;
    private String videoName; /**视频名称 */
    private String tab;     /**搜索分类 */
    private String pos;     /**搜索位置 */

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getVt() {
        return vt;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getTab() {
        return tab;
    }

    public String getPos() {
        return pos;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
