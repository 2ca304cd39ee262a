/*
 * Shows a topic's detail screen: a cover with picture, subtitle and description above a grid of
 * items, loaded from CatHttpApi in pages of 18 by TopicLoadTask. onCreate reads the theme from the
 * "theme_data" extra, shows the loading view and starts the first-page load. The task's callbacks
 * switch between the loading, content and failed views, and either replace the grid adapter or
 * append to it. The shared field page holds the next page to request, and hasMore decides whether
 * a footer pull starts another load. A receiver registered in onStart and removed in onStop tracks
 * connectivity state and shows a no-space dialog.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.TopicGridAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.TopicDetailParser;
import com.caltavex.jushi.listener.PullToRefreshListener;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.TopicDetail;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.caltavex.jushi.view.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.umeng.analytics.MobclickAgent;

/**
 * ClassName: TopicDetailActivity <br/>
 * Description: 专题详情页面 <br/>
 */
public class TopicDetailActivity extends BaseActionBarActivity {

    public static final String TAG = "TopicDetailActivity";
    private TopicDetail topicDetail;
    private PullToRefreshScrollView refreshScrollView;

    private TopicLoadTask loadTask;
    /**
     * Next page to request: a refresh resets it to 1 and each loaded page adds one, so after an
     * 18-item first load it is 2.
     */
    private int page = 1;
    private NetStateReceiver netStateReceiver;
    /**
     * Goes false once a page returns fewer than 18 items; only resetPullLabels sets it back to
     * true.
     */
    private boolean hasMore = true;

    private NoScrollGridView topicGrid;
    private TopicGridAdapter topicAdapter;
    private String themeId;
    private String themeName;

    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private TextView subTitleView;
    private TextView coverDescView;
    private Button refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        super.setActivityName(TAG);
        this.setContentView(R.layout.topic_detail_layout);
        // Expects the ChannelData that startTopicDetail puts under "theme_data".
        ChannelData channelData = (ChannelData) getIntent().getSerializableExtra("theme_data");
        themeId = channelData.getThemeid();
        pageName = PageKeys.themeDetailKey;
        themeName = channelData.getName();
        titleText.setText(themeName);

        // All three view lookups must run before showLoading, which touches the scroll view, the
        // grid, the loading view and the failed view.
        initListViews();
        initCoverViews();
        initLoadingViews();

        showLoading();
        // page is still 1 here, and isFirstPage is true, so a failed first load shows the full
        // failed view instead of a toast.
        loadTask = new TopicLoadTask(this, page, true, true);
        loadTask.start();
        CatApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is made on every start and unregistered in onStop.
        registerNetReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        unregisterNetReceiver();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }



    private void initCoverViews() {
        coverLayout = (RelativeLayout) findViewById(R.id.rl_topic_detail_cover);
        coverImage = (ImageView) findViewById(R.id.iv_topic_detail_cover);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        coverDescView = (TextView) findViewById(R.id.tv_topic_detail_cover);
    }

    private void initListViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_topic_detail);
        topicGrid = (NoScrollGridView) findViewById(R.id.grid_topic_detail);

        refreshScrollView.setOnRefreshListener(new RefreshListener());
        // Sets mode BOTH, so both the header pull and the footer pull work from the start.
        resetPullLabels();

        topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped row is looked up in topicDetail by grid position, so the adapter's
                // rows must keep the same order as that list.
                String albumId = topicDetail.getTopics().get(position).getAlbumId();
                String albumName = topicDetail.getTopics().get(position).getName();
                String videoType = topicDetail.getTopics().get(position).getVideotype();

                // The tag becomes "TopicDetailActivity_" plus the theme name and is held by the
                // application for the opened page to read.
                CatApplication.getInstance().setSourceTag(TAG + "_" + themeName);
                VideoDetailActivity.launch(TopicDetailActivity.this, albumId, videoType, albumName, "", themeId, "", "0", "", "");
            }
        });
    }

    public static void startTopicDetail(Activity activity, String themeId, String themeName) {
        startTopicDetail(activity, themeId, themeName, false);
    }

    /**
     * A null activity falls back to the application context; since Android needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context, that flag is added
     * in that case.
     */
    public static void startTopicDetail(Activity activity, String themeId, String themeName, boolean startedFromNotification) {
        Bundle bundle = new Bundle();
        Context context = activity;

        ChannelData channelData = new ChannelData();
        channelData.setThemeid(themeId);
        channelData.setName(themeName);
        bundle.putSerializable("theme_data", channelData);

        if (context == null) {
            context = CatApplication.getInstance();
        }

        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("start_from_notification", startedFromNotification);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View loadingView;
    private ImageView loadingImage;
    private View loadFailedView;
    private AnimationDrawable loadingAnimation;

    private void initLoadingViews() {
        loadingView = findViewById(R.id.topic_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_progressBar);
        loadFailedView = findViewById(R.id.topic_loading_failed);
    }

    /**
     * An empty subtitle hides its view, but an empty picture or description leaves the cover
     * layout and the description text unchanged, so a refresh without them keeps earlier values.
     */
    public void bindTopicDetail(TopicDetail topicDetail) {
        String desc = topicDetail.getDesc();
        String subTitle = topicDetail.getSubName();

        if (!TextUtils.isEmpty(topicDetail.getPic())) {
            coverLayout.setVisibility(View.VISIBLE);
            ImageDisplayUtil.displayImage2(topicDetail.getPic(), coverImage, 0);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(desc)) {
            coverDescView.setText(desc);
        }
    }




    private void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        // The loading image's drawable must be an AnimationDrawable, or this cast throws;
        // showLoading and showContent make the same cast.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.stop();
        topicGrid.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.VISIBLE);
        refreshButton = (Button) loadFailedView.findViewById(R.id.bn_refresh);
        // Retry cancels any running task and reloads the current page as a first-page refresh;
        // after a failed first load, page is still 1.
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadTask != null) {
                    loadTask.cancel();
                }
                loadTask = new TopicLoadTask(TopicDetailActivity.this, page, true, true);
                loadTask.start();
                showLoading();
            }
        });
        // Ends any pull in progress so the header or footer does not keep spinning behind the
        // failed view.
        refreshScrollView.onRefreshComplete();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
        refreshScrollView.setVisibility(View.GONE);
        topicGrid.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        refreshScrollView.onRefreshComplete();
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.stop();
        refreshScrollView.setVisibility(View.VISIBLE);
        topicGrid.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        refreshScrollView.onRefreshComplete();
    }

    /**
     * When the only page was short (page 1), pulling is disabled entirely, header refresh
     * included; for later pages the footer stays but shows a transparent drawable and the label
     * "no more".
     */
    private void setNoMoreData(int page) {
        hasMore = false;
        if (page == 1) {
            refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        refreshScrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setRefreshingLabel("没有更多了", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setReleaseLabel("没有更多了", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setPullLabel("没有更多了", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * Restores mode BOTH, the rotating drawable and the load-more labels, and sets hasMore; called
     * at setup and after every refresh load.
     */
    private void resetPullLabels() {
        hasMore = true;
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setRefreshingLabel("加载中...", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setReleaseLabel("松开加载更多", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        refreshScrollView.setPullLabel("上拉加载更多", PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    protected void registerNetReceiver() {
        // A new receiver is made on each call; it listens for connectivity changes and an
        // app-defined no-space broadcast.
        netStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(netStateReceiver, filter);
    }

    protected void unregisterNetReceiver() {
        if (netStateReceiver != null) {
            try {
                unregisterReceiver(netStateReceiver);
            } catch (IllegalArgumentException we) {
                // Only the "Receiver not registered" case is logged and swallowed; any other
                // IllegalArgumentException is rethrown.
                if (we.getMessage().contains("Receiver not registered")) {
                    LogUtil.error(TAG, "Failed To Remove Receiver For Network");
                } else {
                    throw we;
                }
            }
        }
    }


    class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    SharedPreferences sys_settings = getSharedPreferences("priornetstate", MODE_PRIVATE);
                    // The stored previous state (default 2 when none is stored) goes to
                    // NetworkUtils with the intent, and the state it returns is saved for the next
                    // change.
                    int priorNetState = sys_settings.getInt("netstate", 2);

                    int curState = NetworkUtils.handleConnectivityChange(intent, priorNetState);
                    SharedPreferences.Editor editor = sys_settings.edit();
                    editor.putInt("netstate", curState);
                    editor.commit();
                }
                if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                    DialogManager.getInstance(TopicDetailActivity.this).showNoSpaceDialog();
                }
            }
        }

    }

    private class TopicLoadTask extends BaseRequestTask {

        /**
         * isRefresh chooses between replacing the adapter and appending to it; isFirstPage chooses
         * between the failed view and a toast.
         */
        private boolean isRefresh = true;
        private boolean isFirstPage = false;
        private int page;

        public TopicLoadTask(Context context, int page, boolean isRefresh, boolean isFirstPage) {
            super(context);
            this.page = page;
            this.isRefresh = isRefresh;
            this.isFirstPage = isFirstPage;
        }

        @Override
        public RequestTask<TopicDetail> doInBackground() {
            // Asks for 18 items per page; onDataLoaded uses the same 18 to detect the last page.
            return CatHttpApi.requestSpecialDetail(page, 18, themeId,
                    new TopicDetailParser());
        }

        /**
         * Example: a refresh returns 18 items, so page is set to 1, then incremented to 2, and
         * hasMore stays true. A footer load of page 2 returns 5 items, which are appended;
         * setNoMoreData(2) keeps mode BOTH with the "no more" footer, and page becomes 3.
         */
        public void onDataLoaded(int statusCode, TopicDetail topicdetail) {
            showContent();
            if (isRefresh) {
                // Reset before the increment at the end, so the next footer load after a refresh
                // asks for page 2.
                TopicDetailActivity.this.page = 1;
                topicDetail = topicdetail;
                topicAdapter = new TopicGridAdapter(TopicDetailActivity.this, topicDetail);
                topicGrid.setAdapter(topicAdapter);
                resetPullLabels();
                bindTopicDetail(topicdetail);
            } else {
                // Appending needs a topicAdapter made by an earlier refresh load.
                topicAdapter.addPage(topicdetail);
            }
            int pageSize = topicdetail.getTopics().size();
            // a page shorter than the requested size means this was the last one
            if (pageSize < 18) {
                // Passes the task's own page, so only a short first page disables pulling.
                setNoMoreData(page);
            }
            TopicDetailActivity.this.page++;

        }

        @Override
        public void onPostExecute(int statusCode, BaseResponse response) {
            // The cast relies on TopicDetailParser producing a TopicDetail.
            onDataLoaded(statusCode, (TopicDetail) response);
        }

        @Override
        public void netNull() {
            // A failed first page replaces the screen with the failed view; a later failure keeps
            // the content, shows a toast and ends the pull.
            if (isFirstPage) {
                showLoadFailed();
            } else {
                UiUtil.showToast(R.string.net_error);
                refreshScrollView.onRefreshComplete();
            }
            super.netNull();
        }

        @Override
        public void netErr(int statusCode, String errorMsg) {
            if (isFirstPage) {
                showLoadFailed();
            } else {
                UiUtil.showToast(R.string.net_error);
                refreshScrollView.onRefreshComplete();
            }
            super.netErr(statusCode, errorMsg);
        }

    }

    private class RefreshListener extends PullToRefreshListener {

        @Override
        public void onFooterRefresh() {
            if (hasMore) {
                // Cancels the earlier task so two loads never both change page and the adapter.
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadTask.cancel();
                    loadTask = null;
                }
                // Loads the current page with isRefresh false, so its items are appended, and a
                // failure only shows a toast.
                loadTask = new TopicLoadTask(getApplicationContext(), page, false, false);
                loadTask.start();
            } else {
                refreshScrollView.onRefreshComplete();
            }
        }

        @Override
        protected void onHeaderRefresh() {
            // The header refresh loads page 1 and replaces the grid. Since isFirstPage is false,
            // a failure keeps the old content and its paging.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel();
                loadTask = null;
            }
            loadTask = new TopicLoadTask(getApplicationContext(), 1, true, false);
            loadTask.start();
        }

    }

    @Override
    public void onMainPageExit() {
    }


    @Override
    public void onDetailPageExit() {
		// Reports with whatever source tag the application holds at exit, which an item click here
		// sets to TAG plus the theme name.
		UmengEventReporter.reportEventNameFrom("page_show_topic_detail", themeName, CatApplication.getInstance().getSourceTag());

    }

}
