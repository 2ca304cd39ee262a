/*
 * Static helpers that each build one typed report through ReportFactory, fill its fields and hand
 * it to ReportSender.send. The helpers differ in report class, acode and which identifier fields
 * they set. Click reports on an aid, a theme or a link share PositionReport and acode 0, while
 * gather lists and focus clicks use acode 41.
 */
package com.caltavex.jushi.report;

import android.text.TextUtils;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.report.model.FocusReport;
import com.caltavex.jushi.report.model.GatherItem;
import com.caltavex.jushi.report.model.GatherReport;
import com.caltavex.jushi.report.model.HomeReport;
import com.caltavex.jushi.report.model.PositionReport;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;

import java.util.HashMap;
import java.util.List;

public class ReportHelper {
    public static void reportVideoOpen(HashMap<String, String> videoInfo) {
        HomeReport homeReport = ReportFactory
                .create(HomeReport.class);
        // The literal 51 equals ReportConstants.ACODE_51.
        homeReport.setAcode("51");
        CatApplication application = CatApplication.getInstance();
        // The current page id is used once: it is cleared after being copied into refAp, so a
        // second open report without a new page id carries no refAp.
        if (!TextUtils.isEmpty(application.getCurrentPageId())) {
            homeReport.setRefAp(application.getCurrentPageId());
            application.setCurrentPageId("");
        }
        if (!TextUtils.isEmpty(application.getSessionId())) {
            // The session id is copied into refUrl but, unlike the page id, is not cleared.
            homeReport.setRefUrl(application.getSessionId());
        }
        // aid is set only when the map holds a non-null value for it; a null or empty map still
        // sends the report, without aid.
        if (videoInfo != null && !videoInfo.isEmpty()) {
            if (videoInfo.containsKey("aid") && videoInfo.get("aid") != null) {
                homeReport.setAid(videoInfo.get("aid"));
            }
        }
        ReportSender.send(homeReport);
    }

    public static void reportGatherList(List<GatherItem> gatherItems) {
        GatherReport gatherReport = ReportFactory
                .create(GatherReport.class);
        gatherReport.setAcode(ReportConstants.ACODE_41);
        // The item list is passed to setGatherid as given, with no null or empty check.
        gatherReport.setGatherid(gatherItems);
        ReportSender.send(gatherReport);
    }

    public static void reportAidClick(String aid, String ap, String position) {
        PositionReport positionReport = ReportFactory
                .create(PositionReport.class);
        // The three click helpers differ only in which of aid, themeid or link they fill; these
        // helpers do not set the other two.
        positionReport.setAcode(ReportConstants.ACODE_ZERO);
        positionReport.setAid(aid);
        positionReport.setAp(ap);
        positionReport.setPosition(position);
        ReportSender.send(positionReport);
    }

    public static void reportThemeClick(String themeId, String ap, String position) {
        PositionReport positionReport = ReportFactory
                .create(PositionReport.class);
        positionReport.setAcode(ReportConstants.ACODE_ZERO);
        positionReport.setThemeid(themeId);
        positionReport.setAp(ap);
        positionReport.setPosition(position);
        ReportSender.send(positionReport);
    }

    public static void reportLinkClick(String link, String ap, String position) {
        PositionReport positionReport = ReportFactory
                .create(PositionReport.class);
        positionReport.setAcode(ReportConstants.ACODE_ZERO);
        positionReport.setLink(link);
        positionReport.setAp(ap);
        positionReport.setPosition(position);
        ReportSender.send(positionReport);
    }

    public static void reportFocusClick(String position, String aid, String themeId, String link) {
        FocusReport focusReport = ReportFactory
                .create(FocusReport.class);
        focusReport.setAcode(ReportConstants.ACODE_41);
        focusReport.setPosition(position);
        focusReport.setAid(aid);
        focusReport.setThemeid(themeId);
        focusReport.setLink(link);
        // Focus clicks always carry ap focus instead of a caller-supplied value.
        focusReport.setAp("focus");
        ReportSender.send(focusReport);
    }
}
