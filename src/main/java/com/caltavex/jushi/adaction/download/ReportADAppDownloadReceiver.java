/*
 * Turns the "com.sdk.download" broadcasts into reports. For URL-list types it starts one
 * DetailTask for each non-empty URL in the list stored under that type's extra. For ad-event types
 * that carry an ad position it records a keyed event with that position. ReportType holds the
 * codes the sender puts under EXTRA_REPORT_TYPE, and the EXTRA_ constants are the keys both sides
 * use.
 */
package com.caltavex.jushi.adaction.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.c.a.f;
import com.caltavex.jushi.request.DetailTask;
import com.caltavex.jushi.utils.UmengEventReporter;

import java.util.ArrayList;

/**
 * @ClassName: ReportADAppDownloadReceiver
 */

public class ReportADAppDownloadReceiver extends BroadcastReceiver {

    /**
     * Keys shared with DownloadService's report helpers; "openApp" and "activeApp" are also read
     * there by literal name from the start intent.
     */
    public static final String EXTRA_REPORT_TYPE = "reportType";
    public static final String EXTRA_DOWNLOAD_URLS = "downloadUrls";
    public static final String EXTRA_DOWNLOADED_URLS = "downloadedUrls";
    public static final String EXTRA_START_INSTALL_URLS = "startInstallUrls";
    public static final String EXTRA_INSTALL_URLS = "installUrls";
    public static final String EXTRA_OPEN_APP_URLS = "openApp";
    public static final String EXTRA_ACTIVE_APP_URLS = "activeApp";

    /**
     * Event names for the four in-webview ad stages, each recorded with the ad position under
     * EXTRA_POSITION.
     */
    public static final String AD_START_DOWNLOAD_EVENT = "ad_startdo";//广告开始下载
    public static final String AD_FIND_DOWNLOAD_EVENT = "ad_findo";//广告下载完成，发现下载完成
    public static final String AD_START_INSTALL_EVENT = "ad_startins";//广告开始安装
    public static final String AD_FINISH_INSTALL_EVENT = "ad_finins";//广告安装完成

    public static final String EXTRA_POSITION = "position";
    public static final String POSITION_HOME_CIRCLE = "homecircle";
    public static final String POSITION_DETAIL_ACT = "detailact";


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {

            // A missing type reads as 0, which matches no code, so nothing is reported.
            int type = intent.getIntExtra(EXTRA_REPORT_TYPE, 0);
            String adPos = intent.getStringExtra("ad_pos");
            // urls stays null for the ad-event types 5 to 8, so for any one type only one of the
            // two blocks below can act.
            ArrayList urls = null;

            switch (type) {
                case ReportType.REPORT_DOWNLOAD_START:
                    urls = intent.getStringArrayListExtra(EXTRA_DOWNLOAD_URLS);
                    break;
                case ReportType.REPORT_DOWNLOADED:
                    urls = intent.getStringArrayListExtra(EXTRA_DOWNLOADED_URLS);
                    break;
                case ReportType.REPORT_INSTALL:
                    urls = intent.getStringArrayListExtra(EXTRA_INSTALL_URLS);
                    break;
                case ReportType.REPORT_START_INSTALL:
                    urls = intent.getStringArrayListExtra(EXTRA_START_INSTALL_URLS);
                    break;
                case ReportType.REPORT_OPEN_APP:
                    urls = intent.getStringArrayListExtra(EXTRA_OPEN_APP_URLS);
                    break;
                case ReportType.REPORT_ACTIVE_APP:
                    urls = intent.getStringArrayListExtra(EXTRA_ACTIVE_APP_URLS);
                    break;
            }
            // Null or empty lists and empty entries are skipped; every other entry gets its own
            // DetailTask, so a URL listed twice is requested twice.
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    if (!TextUtils.isEmpty((String) urls.get(i))) {
                        DetailTask reportAdTask = new DetailTask(context, (String) urls.get(i));
                        reportAdTask.start();
                    }
                }
            }

            //下面是给内置浏览器直达下载广告上报的
            if (adPos != null) {
                f.e("inner upload download adPos:" + adPos + " reportType：" + type);
                // Only types 5 to 8 produce an event here, and an ad-event broadcast without
                // ad_pos is dropped.
                if (type == ReportType.REPORT_START_DOWNLOAD_AD) {
                    //ad开始下载
                    UmengEventReporter.reportEventKeyValue(AD_START_DOWNLOAD_EVENT, EXTRA_POSITION, adPos);
                } else if (type == ReportType.REPORT_FIND_DOWNLOAD_AD) {
                    //ad下载完成，发现文件
                    UmengEventReporter.reportEventKeyValue(AD_FIND_DOWNLOAD_EVENT, EXTRA_POSITION, adPos);
                } else if (type == ReportType.REPORT_FINISH_INSTALL_AD) {
                    //ad安装完成
                    UmengEventReporter.reportEventKeyValue(AD_FINISH_INSTALL_EVENT, EXTRA_POSITION, adPos);
                } else if (type == ReportType.REPORT_START_INSTALL_AD) {
                    //ad开始安装
                    UmengEventReporter.reportEventKeyValue(AD_START_INSTALL_EVENT, EXTRA_POSITION, adPos);
                }
            }
        }
    }

    /**
     * Codes 1 to 4, 9 and 10 select a URL list, and codes 5 to 8 are ad-position events.
     */
    public interface ReportType {
        int REPORT_DOWNLOAD_START = 1;
        int REPORT_DOWNLOADED = 2;
        int REPORT_INSTALL = 3;
        int REPORT_START_INSTALL = 4;
        int REPORT_START_DOWNLOAD_AD = 5;
        int REPORT_FIND_DOWNLOAD_AD = 6;
        int REPORT_FINISH_INSTALL_AD = 7;
        int REPORT_START_INSTALL_AD = 8;
        int REPORT_OPEN_APP = 9;
        int REPORT_ACTIVE_APP = 10;
    }

}
