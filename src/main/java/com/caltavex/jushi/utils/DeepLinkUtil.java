/*
 * Sends a link string to an in-app screen or a web page. openDeepLink copies the query parameters
 * of an "itemjump" URI, with the scheme matched ignoring case, into Intent extras and passes them
 * to handleIntent; any other scheme opens the whole string through AppUtils.openWebPage.
 * handleIntent acts on the actionType extra: it opens a topic screen, a video detail screen
 * through goRealDeepLink, a web page from the url and title extras, or a MainActivity tab.
 */
package com.caltavex.jushi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;

public class DeepLinkUtil {

    public static void openDeepLink(String deepLink, Activity mHostActivity) {
        // A string with no scheme gets a null scheme, which equalsIgnoreCase rejects, so it takes
        // the web-page branch.
        Uri uri = Uri.parse(deepLink);
        if ("itemjump".equalsIgnoreCase(uri.getScheme())) {
            Intent intent1 = new Intent();
            // A parameter absent from the URI is stored as a null extra, and the target screens
            // receive null.
            intent1.putExtra("actionType",uri.getQueryParameter("actionType"));
            intent1.putExtra("videoId",uri.getQueryParameter("videoId"));
            intent1.putExtra("videoType",uri.getQueryParameter("videoType"));
            intent1.putExtra("name",uri.getQueryParameter("name"));
            intent1.putExtra("themeId",uri.getQueryParameter("themeId"));
            intent1.putExtra("site",uri.getQueryParameter("site"));
            intent1.putExtra("episodeNumber",uri.getQueryParameter("episodeNumber"));
            intent1.putExtra("url",uri.getQueryParameter("url"));
            intent1.putExtra("title",uri.getQueryParameter("title"));
            intent1.putExtra("source",uri.getQueryParameter("source"));
            DeepLinkUtil.handleIntent(intent1,mHostActivity);
        } else {
            // The title passed is empty.
            AppUtils.openWebPage(mHostActivity, deepLink,"");
        }
    }

    public static void handleIntent(Intent intent,Activity mHostActivity) {
        // A null or empty actionType does nothing, as does any value not matched below.
        if (!TextUtils.isEmpty(intent.getStringExtra("actionType"))) {
            String actionType = intent.getStringExtra("actionType");
            String source = intent.getStringExtra("source");
            if (PushConstants.ACTION_TYPE_THREE.equals(actionType)) {
                TopicDetailActivity.startTopicDetail(mHostActivity, intent.getStringExtra("themeId"), intent.getStringExtra("name"));
            } else if ("2".equals(actionType)) {
                goRealDeepLink(intent,mHostActivity);
            } else if ("5".equals(actionType)) {
                goRealDeepLink(intent,mHostActivity);
            } else if (PushConstants.ACTION_TYPE_SIX.equals(actionType)) {
                AppUtils.openWebPage(mHostActivity, intent.getStringExtra("url"), intent.getStringExtra("title"));
            } else if (PushConstants.ACTION_TYPE_ONE.equals(actionType)) {
                // This action selects tab 3 only when the host is a MainActivity; in any other
                // activity it does nothing.
                if(mHostActivity instanceof MainActivity){
                    MainActivity context= (MainActivity)mHostActivity;
                    context.selectTab(3);
                }
            }
        }
    }

    private static void goRealDeepLink(Intent deepLinkIntent,Activity mHostActivity) {
        if (deepLinkIntent != null) {
            String videoId = deepLinkIntent.getStringExtra("videoId");
            String videoType = deepLinkIntent.getStringExtra("videoType");
            String videoSite = deepLinkIntent.getStringExtra("site");
            String episodeNumber = deepLinkIntent.getStringExtra("episodeNumber");
            // Forwards videoId, videoType, name, themeId and episodeNumber; the other arguments
            // are empty strings.
            VideoDetailActivity.launch(mHostActivity,videoId, videoType, deepLinkIntent.getStringExtra("name"),"", deepLinkIntent.getStringExtra("themeId"),"", episodeNumber,"","");
        }
    }

}
