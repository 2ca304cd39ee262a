/*
 * Calls CDECallBackJava.reportTs with a JSON time-slice payload, then idles the main looper so the
 * broadcast reaches its receiver. It then reads back the single stored report. That report must
 * keep aid and videoId from the payload and add acode "20" and playac "ts".
 */
package com.caltavex.jushi.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.report.store.ReportStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CDE's time-slice report: CDECallBackJava broadcasts c.a.t.CDETSREPORT, the manifest's
 * CDEReportReceiver stores it as a play report.
 */
@RunWith(RobolectricTestRunner.class)
public class CDEReportReceiverTest {

    @Test
    public void cdeReportBroadcastIsStoredAsPlayReport() throws Exception {
        ReportStore store = ReportSender.getStore();
        // Emptied first so the size check counts only the report this test sends.
        store.clearAll();

        CDECallBackJava.reportTs(RuntimeEnvironment.getApplication(), 0,
                "{\"aid\":\"10001\",\"porder\":\"3\",\"videoId\":\"10001003\",\"state\":\"1\",\"nt\":\"wifi\"}");
        // The broadcast is delivered on the main looper, so nothing is stored until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, store.getAll().size());
        JSONObject report = new JSONObject(store.getAll().get(0).getContent());
        assertEquals("20", report.getString("acode"));
        assertEquals("ts", report.getString("playac"));
        assertEquals("10001", report.getString("aid"));
        assertEquals("10001003", report.getString("videoId"));
    }
}
