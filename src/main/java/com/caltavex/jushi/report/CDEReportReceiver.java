/*
 * Receives the broadcast sent by CDECallBackJava, parses its JSON extra and copies selected fields
 * onto a new PlayReport, which it passes to ReportSender. Fixed values mark every such report as a
 * ts playback report.
 */
package com.caltavex.jushi.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltavex.jushi.report.model.PlayReport;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;

import org.json.JSONObject;

public class CDEReportReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if(CDECallBackJava.CDE_REPORT_ACTION.equals(intent.getAction())){
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        if(intent!=null){
            String cdets = intent.getStringExtra(CDECallBackJava.CDE_DATA_KEY);
            try {
                // A missing extra or malformed JSON throws here and lands in the catch below, so
                // no report is sent.
                JSONObject jsonObject = new JSONObject(cdets);
                if(jsonObject!=null){
                    PlayReport playReport = ReportFactory
                            .create(PlayReport.class);
                    // optString yields an empty string for any absent key, so partial JSON still
                    // produces a report with blank fields.
                    playReport.setAid(jsonObject.optString("aid"));
                    playReport.setCitycode(jsonObject.optString("citycode"));
                    // Here and below the source keys differ from the report fields: nt goes to net
                    // and version goes to appv.
                    playReport.setNet(jsonObject.optString("nt"));
                    playReport.setPeid(jsonObject.optString("peid"));
                    playReport.setPorder(jsonObject.optString("porder"));
                    playReport.setState(jsonObject.optString("state"));
                    playReport.setAppv(jsonObject.optString("version"));
                    playReport.setVideoId(jsonObject.optString("videoId"));
                    // 20 matches ReportConstants.ACODE_PLAYBACK; it and the site and playac values
                    // are the same for every report from this path.
                    playReport.setAcode("20");
                    playReport.setSite("nets");
                    playReport.setPlayac("ts");
                    ReportSender.send(playReport);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
