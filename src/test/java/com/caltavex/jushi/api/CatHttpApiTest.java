package com.caltavex.jushi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.model.AppConfig;
import com.caltavex.jushi.model.ChannelDetailList;
import com.caltavex.jushi.model.ChannelFilter;
import com.caltavex.jushi.model.CloudDiskResult;
import com.caltavex.jushi.model.FunshionToken;
import com.caltavex.jushi.model.HeaderListBean;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.model.HotListBean;
import com.caltavex.jushi.model.HotWords;
import com.caltavex.jushi.model.RecommendList;
import com.caltavex.jushi.model.SearchHistory;
import com.caltavex.jushi.model.SearchResult;
import com.caltavex.jushi.model.TopicDetail;
import com.caltavex.jushi.model.TopicList;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.CategoryListParser;
import com.caltavex.jushi.parser.ChannelFilterParser;
import com.caltavex.jushi.parser.ConfigParser;
import com.caltavex.jushi.parser.HotSearchParser;
import com.caltavex.jushi.parser.PlayInfoRequest;
import com.caltavex.jushi.parser.SearchHotWordParser;
import com.caltavex.jushi.parser.SearchRecParser;
import com.caltavex.jushi.parser.TokenParser;
import com.caltavex.jushi.parser.TopicDetailParser;
import com.caltavex.jushi.parser.TopicListParser;
import com.caltavex.jushi.parser.UpgradeParser;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.parser.VideoRequest;
import com.caltavex.jushi.parser.WordListParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.request.FeedRequestTask;
import com.caltavex.jushi.request.HeaderListTask;
import com.caltavex.jushi.request.PageRequestTask;
import com.caltavex.jushi.request.RecommendRequestTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.utils.UpgradeInfo;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/**
 * Each request family through its CatHttpApi method, its parser and BaseRequestTask, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CatHttpApiTest {

    private final ApiServer server = TestServer.get();
    private final Context context = RuntimeEnvironment.getApplication();

    /** A task as the screens write them, recording which outcome it got. */
    static class Probe<T extends BaseResponse> extends BaseRequestTask<T> {
        final Callable<RequestTask<T>> request;
        String outcome;
        T data;

        Probe(Context context, Callable<RequestTask<T>> request) {
            super(context);
            this.request = request;
        }

        @Override
        public RequestTask<T> doInBackground() {
            try {
                return request.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onPostExecute(int code, T result) {
            data = result;
            outcome = "ok";
        }

        @Override
        public void netNull() {
            outcome = "netNull";
        }

        @Override
        public void netErr(int code, String msg) {
            outcome = "netErr";
        }

        @Override
        public void dataNull(int code, String msg) {
            outcome = "dataNull";
        }

        @Override
        public void codeErr(String code, String msg) {
            outcome = "codeErr";
        }
    }

    private <T extends BaseResponse> T run(Callable<RequestTask<T>> request) throws Exception {
        final Probe<T> probe = new Probe<T>(context, request);
        probe.start();
        TestServer.idleUntil(() -> probe.outcome != null);
        assertEquals("ok", probe.outcome);
        return probe.data;
    }

    /** A real task of the app, delivering to a RequestCallback. */
    private <T extends BaseResponse> T deliver(BaseRequestTask task, Holder<T> holder) throws Exception {
        task.start();
        TestServer.idleUntil(() -> holder.done);
        return holder.value;
    }

    static class Holder<T extends BaseResponse> implements RequestCallback<T> {
        volatile boolean done;
        T value;

        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int code, T result) {
            value = result;
            done = true;
        }

        @Override
        public boolean onRequestFailed() {
            done = true;
            return false;
        }
    }

    @Test
    public void initConfigGivesTheSplashSettings() throws Exception {
        AppConfig config = run(() -> CatHttpApi.requestInitConfig(new ConfigParser()));
        assertFalse(config.getPrivacy().isEmpty());
    }

    @Test
    public void homeHeaderPageAndFeed() throws Exception {
        Holder<HeaderListBean> header = new Holder<HeaderListBean>();
        HeaderListTask headerTask = new HeaderListTask(context);
        headerTask.setCallback(header);
        HeaderListBean tabs = deliver(headerTask, header);
        assertTrue(tabs.getHeaderList().size() > 1);

        Holder<HomePageData> page = new Holder<HomePageData>();
        PageRequestTask pageTask = new PageRequestTask(context, tabs.getHeaderList().get(0).getPage());
        pageTask.setPage(1);
        pageTask.setCallback(page);
        HomePageData data = deliver(pageTask, page);
        assertFalse(data.getPageItemList().isEmpty());

        Holder<HomePageData> feed = new Holder<HomePageData>();
        FeedRequestTask feedTask = new FeedRequestTask(context, data.getUnlimitFeedId(), data.getUnlimitFeedVt());
        feedTask.setCallback(feed);
        assertFalse(deliver(feedTask, feed).getPageItemList().isEmpty());
    }

    @Test
    public void channelFiltersAndPagesChangeTheList() throws Exception {
        ChannelFilter filter = run(() -> CatHttpApi.requestChannelFilter(new ChannelFilterParser(), "1"));
        assertTrue(filter.getCount() > 0);
        ChannelDetailList first = run(() -> CatHttpApi.requestChannelList(new CategoryListParser(), 1, "", 18, "", "1", ""));
        assertEquals(18, first.getChannelDetails().size());
        ChannelDetailList second = run(() -> CatHttpApi.requestChannelList(new CategoryListParser(), 2, "", 18, "", "1", ""));
        assertNotEquals(first.getChannelDetails().get(0).getAid(), second.getChannelDetails().get(0).getAid());
        String area = filter.getChannelSubList(1).get(2).getId();
        ChannelDetailList filtered = run(() -> CatHttpApi.requestChannelList(new CategoryListParser(), 1, "", 18, area, "1", ""));
        assertTrue(filtered.getChannelDetails().size() < 18);
    }

    @Test
    public void topicsListAndDetail() throws Exception {
        TopicList topics = run(() -> CatHttpApi.requestSpecialList(1, 10, new TopicListParser()));
        assertFalse(topics.getTopics().isEmpty());
        String themeId = topics.getTopics().get(0).getThemeId();
        TopicDetail detail = run(() -> CatHttpApi.requestSpecialDetail(1, 18, themeId, new TopicDetailParser()));
        assertFalse(detail.getTopics().isEmpty());
    }

    @Test
    public void searchMatchesAWordSuggestsAndGivesHotWords() throws Exception {
        SearchResult found = run(() -> CatHttpApi.searchAlbums(new SearchRecParser(), 1, "城市", 10, ""));
        assertEquals(10, found.getSearch().getItems().size());
        SearchResult none = run(() -> CatHttpApi.searchAlbums(new SearchRecParser(), 1, "没有这个词", 10, ""));
        assertTrue(none.getSearch().getItems() == null || none.getSearch().getItems().isEmpty());
        assertFalse(none.getRec().getItems().isEmpty());
        SearchHistory suggest = run(() -> CatHttpApi.requestSearchSuggest(new WordListParser(), "城"));
        assertTrue(suggest.getWords().get(0).contains("城"));
        HotWords hot = run(() -> CatHttpApi.requestSearchHot(new SearchHotWordParser()));
        assertFalse(hot.getTabs().get(0).getWords().isEmpty());
        HotListBean downloadHot = run(() -> CatHttpApi.requestDownloadHot(new HotSearchParser()));
        assertNotEquals(0, downloadHot.getHotList().size());
    }

    @Test
    public void albumDetailVideosAndRelated() throws Exception {
        VideoDetailBean detail = run(() -> CatHttpApi.requestAlbumDetail(new VideoRequest(), "10001", "search"));
        assertEquals("10001", detail.getAid());
        String site = detail.getPlaySrcBean().getSite();
        VideoDetailBean page2 = run(() -> CatHttpApi.requestAlbumVideos(new VideoDetailParser(site, detail, 2), site, "10001", 2, 50));
        assertEquals(50, page2.getPageEpisodeList().get("1").size());
        Holder<RecommendList> related = new Holder<RecommendList>();
        RecommendRequestTask relatedTask = new RecommendRequestTask(context);
        relatedTask.setParams(detail.getVt(), "10001", detail.getVt());
        relatedTask.setCallback(related);
        assertFalse(deliver(relatedTask, related).isEmpty());
    }

    @Test
    public void upgradeStreamAndToken() throws Exception {
        UpgradeInfo upgrade = run(() -> CatHttpApi.requestUpgrade(new UpgradeParser()));
        assertTrue(upgrade.isUpgrade());
        Bundle params = new Bundle();
        params.putString("vid", "10001001");
        params.putString("pls", "252013");
        params.putString("rtype", "play");
        CloudDiskResult stream = run(() -> CatHttpApi.requestStreamCloud(new PlayInfoRequest(), params));
        assertTrue(stream.get("NORMAL").getMainUrl().startsWith(server.url()));
        FunshionToken token = run(() -> CatHttpApi.requestFunshionToken(new TokenParser()));
        assertFalse(token.getToken().isEmpty());
    }

    @Test
    public void aStoppedServerIsANetworkErrorAndNoNetworkIsNetNull() throws Exception {
        TestServer.stop();
        Probe<AppConfig> stopped = new Probe<AppConfig>(context, () -> CatHttpApi.requestInitConfig(new ConfigParser()));
        stopped.start();
        TestServer.idleUntil(() -> stopped.outcome != null);
        assertEquals("netErr", stopped.outcome);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Probe<AppConfig> offline = new Probe<AppConfig>(context, () -> CatHttpApi.requestInitConfig(new ConfigParser()));
        offline.start();
        TestServer.idleUntil(() -> offline.outcome != null);
        assertEquals("netNull", offline.outcome);
    }

    @Test
    public void anUnknownAlbumIsAServerErrorCode() throws Exception {
        Probe<VideoDetailBean> probe = new Probe<VideoDetailBean>(context,
                () -> CatHttpApi.requestAlbumDetail(new VideoRequest(), "999", "search"));
        probe.start();
        TestServer.idleUntil(() -> probe.outcome != null);
        assertEquals("codeErr", probe.outcome);
    }
}
