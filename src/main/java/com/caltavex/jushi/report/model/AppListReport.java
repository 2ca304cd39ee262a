/*
 * Report event carrying a list of strings, which Gson writes as a JSON array under the key
 * thirdapp.
 */
package com.caltavex.jushi.report.model;

import java.util.ArrayList;

public class AppListReport extends ReportEvent {

    private ArrayList<String> thirdapp;

    public ArrayList<String> getThirdapp() {
        return thirdapp;
    }

    public void setThirdapp(ArrayList<String> thirdapp){
        this.thirdapp=thirdapp;
    }
}
