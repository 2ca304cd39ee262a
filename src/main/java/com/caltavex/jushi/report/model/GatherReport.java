/*
 * Report event that sends a list of GatherItem entries as one string in gatherid.
 */
package com.caltavex.jushi.report.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class GatherReport extends ReportEvent {
    private String gatherid;

    public String getGatherid() {
        return gatherid;
    }

    /**
     * The list becomes JSON with HTML escaping turned off, so & and = in links stay literal. The
     * outer event JSON then holds that text as an escaped string, not as a nested array.
     */
    public void setGatherid(List<GatherItem> list){
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String content = gson.toJson(list);
        this.gatherid = content;
    }
}
