/*
 * Report event adding one value, which Gson writes under the key ref_ap, not refAp.
 */
package com.caltavex.jushi.report.model;

public class HomeReport extends ReportEvent {

    private String ref_ap;

    public String getRefAp() {
        return ref_ap;
    }

    public void setRefAp(String refAp) {
        this.ref_ap = refAp;
    }
}
