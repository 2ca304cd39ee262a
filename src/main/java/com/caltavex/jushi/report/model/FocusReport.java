/*
 * Report event that adds position, themeid and link, all Strings. PositionReport and GatherItem
 * extend it without adding fields, so their JSON has these three keys plus any set ReportEvent
 * fields.
 */
package com.caltavex.jushi.report.model;

public class FocusReport extends ReportEvent {
    private String position;    /**第几个位置*/
    private String themeid;     /**主题id*/
    private String link;        /**跳转链接*/

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getThemeid() {
        return themeid;
    }

    public void setThemeid(String themeid) {
        this.themeid = themeid;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
