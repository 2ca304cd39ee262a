/*
 * Passes an ad app download to DownloadService. The single shared instance turns the URL, ad
 * position, app name and package name into a start intent, and the service does the fetching,
 * install prompting and reporting. Nothing is started when the URL is blank.
 */
package com.caltavex.jushi.adaction;

import android.content.Context;
import android.content.Intent;

import com.c.a.f;
import com.caltavex.jushi.adaction.download.DownloadService;
import com.caltavex.jushi.utils.StringUtil;

public class AdAppDownloader {

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
     */
    private static final AdAppDownloader INSTANCE = new AdAppDownloader();

    private AdAppDownloader() {
    }

    public static AdAppDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * startService and download app from server
     */
    public void downloadApp(Context context, String url, String adPos, String appName, String packageName, boolean isInnerWebviewDownload) {
        f.b("inner downloadApp:" + url + " adPos:" + adPos);
        if (!StringUtil.isBlank(url)) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("url", url);
            intent.putExtra("is_inner_webview_download", isInnerWebviewDownload);

            intent.putExtra("packageName", packageName);
            // A null app name is sent as empty so the toasts and dialogs that the service formats
            // with it show no "null".
            intent.putExtra("appName", appName==null ? "" : appName);
            intent.putExtra("ad_pos", adPos);
            intent.putExtra("appIcon", "");
            intent.putExtra("dpUrl", "");
            // The report URL lists are sent as null, so the service's start and completion reports
            // carry no URLs and ReportADAppDownloadReceiver makes no requests for them.
            intent.putStringArrayListExtra("downloadUrls", null);
            intent.putStringArrayListExtra("downloadedUrls", null);
            intent.putStringArrayListExtra("startInstallUrls", null);
            intent.putStringArrayListExtra("installUrls", null);
            context.startService(intent);
        }
    }
}
