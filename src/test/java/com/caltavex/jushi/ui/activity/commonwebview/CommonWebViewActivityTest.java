/*
 * Opens the web page screen through AppUtils.openWebPage and then acts for the browser engine: it
 * calls the screen's WebChromeClient, WebViewClient and registered JavaScript interface directly.
 * open reassigns screen and webView, so a test that opens the screen twice must take a new shadow
 * afterwards. Link taps are checked through the intents the screen starts, and sign-out through
 * the login preferences.
 */
package com.caltavex.jushi.ui.activity.commonwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The web page screen opened as AppUtils.openWebPage opens it. Robolectric's WebView loads nothing
 * and runs no script: the page's title and link taps are handed to the clients the screen set, as
 * the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    private CommonWebViewActivity screen;
    private WebView webView;

    /**
     * A bare activity is the opener, so the started intent is exactly what openWebPage builds.
     */
    private void open(String url, String title) {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.openWebPage(opener, url, title);
        screen = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(opener).getNextStartedActivity())
                .setup().get();
        webView = (WebView) screen.findViewById(R.id.common_webview);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void loadsItsUrlTitledByThePage() {
        String url = TestServer.get().url() + "page/privacy.html";
        open(url, "");
        ShadowWebView page = shadowOf(webView);
        assertEquals(url, page.getLastLoadedUrl());
        // Robolectric never lays its WebView out: the page starts at its parent's inner top
        assertTrue(((View) webView.getParent()).getPaddingTop() >= screen.getSupportActionBar().getHeight());
        // Opened with an empty title, the screen takes the page's own title.
        page.getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("隐私政策", title());

        // Opened with a title, the same page title arriving later must not replace it.
        open(url, "用户协议");
        page = shadowOf(webView);
        page.getWebChromeClient().onReceivedTitle(webView, "隐私政策");
        assertEquals("用户协议", title());
    }

    private Intent tap(String link) {
        // true means the screen handled the link itself instead of letting the WebView load it;
        // the intent it started is returned for checking.
        assertEquals(true, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void catappLinksOpenTopicVideoAndHome() {
        open(TestServer.get().url() + "page/privacy.html", "专题");
        // Parameters arrive URL-encoded, and the decoded name must reach theme_data.
        Intent topic = tap("catapp://?type=topic&themeId=102&name=%E9%83%BD%E5%B8%82%E7%94%9F%E6%B4%BB");
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        ChannelData theme = (ChannelData) topic.getSerializableExtra("theme_data");
        assertEquals("102", theme.getThemeid());
        assertEquals("都市生活", theme.getName());

        Intent video = tap("catapp://?type=video&videoId=10001&videoType=1&name=x&themeId=101");
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10001", ((ChannelData) video.getSerializableExtra("album_data")).getAid());

        assertEquals(MainActivity.class.getName(), tap("catapp://?type=home").getComponent().getClassName());
    }

    @Test
    public void aPageThatALinkLedToCannotSignTheUserOut() throws Exception {
        String url = TestServer.get().url() + "page/privacy.html";
        open(url, "");
        SharedPreferences login = screen.getSharedPreferences("login_info", 0);
        login.edit().putString("openId", "u1").commit();
        // The interface is fetched by the name the screen registered it under and its onAuthFailed
        // is called by reflection; setAccessible lets the call go through even if the declaring
        // class is not public.
        Object auth = shadowOf(webView).getJavascriptInterface("game");
        Method onAuthFailed = auth.getClass().getMethod("onAuthFailed");
        onAuthFailed.setAccessible(true);

        // After a link led to another page, onAuthFailed must leave openId as it was.
        tap("http://other.example/page.html");
        onAuthFailed.invoke(auth);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u1", login.getString("openId", ""));

        // Back on the url the screen was opened with, the same call clears openId; reading with
        // the default "u1" shows the stored value is now empty or gone.
        tap(url);
        onAuthFailed.invoke(auth);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", login.getString("openId", "u1"));
    }
}
