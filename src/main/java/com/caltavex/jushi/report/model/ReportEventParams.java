/*
 * Report event that adds a hassim value, written to the JSON under the key hassim.
 */
package com.caltavex.jushi.report.model;

public class ReportEventParams extends ReportEvent {
    private String hassim;

    public String getHassim() {
        return hassim;
    }

    public void setHassim(String hassim) {
        this.hassim = hassim;
    }
}
