/*
 * Shows one video channel as a filterable, paged poster grid with pull-to-refresh. Startup runs in
 * a fixed order: the Intent's ChannelData seeds four initial filters, ChannelInfoTask fetches the
 * channel's filter rows, buildFilters renders them, and a ChannelListTask fetches page 1. Every
 * later list load goes through the single loadTask field, which is cancelled before it is
 * replaced, so only one list request is live at a time. Paging state (pageNumber, hasMore) and the
 * selected-option arrays are shared between the request callbacks and the click listeners. The
 * loading, failed and content views are switched only through the show* helpers.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.PosterGridAdapter;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.listener.PullToRefreshListener;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.ChannelDetailList;
import com.caltavex.jushi.model.ChannelFilter;
import com.caltavex.jushi.model.ChannelNewParams;
import com.caltavex.jushi.model.ChannelSubItem;
import com.caltavex.jushi.parser.CategoryListParser;
import com.caltavex.jushi.parser.ChannelFilterParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.MyHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Besides the grid, the activity registers a connectivity and storage-full receiver while visible
 * and reports pause and resume to the analytics agent.
 */
public class ChannelActivity extends BaseActionBarActivity {

    public static final String TAG = "ChannelActivity";

    /**
     * Fetches the filter rows; it is replaced when the network-failure retry button is pressed.
     */
    private ChannelInfoTask channelInfoTask;

    private NetStateReceiver netStateReceiver;

    private PosterGridAdapter channelAdapter;

    private PullToRefreshGridView gridView;

    private View loadingView;

    private View failedView;

    private ImageView loadingImage;

    private LinearLayout failedLayout;

    private Button refreshButton;

    private AnimationDrawable loadingAnimation;

    /**
     * Channel type code from the Intent; it is sent with both the filter and the list requests and
     * picks the analytics page key.
     */
    private String channelType;

    private LinearLayout filterContainer;

    private ChannelData channelData;

    private ChannelFilter channelFilterData;

    private ChannelDetailList channelDetailList;

    private String channelName;

    /**
     * Set to true on the first list response; nothing shown reads it.
     */
    private boolean hasLoaded;

    /**
     * Filters sent with every list request, read by ChannelListTask.buildRequest; rebuilt from the
     * selected option views whenever the user picks an option.
     */
    private ArrayList<ChannelSubItem> activeFilters;

    /**
     * Snapshot of the Intent's initial filters, used by buildFilters to preselect matching
     * options; set to null after the first user selection, so later rebuilds fall back to each
     * row's first option.
     */
    private ArrayList<ChannelSubItem> filterList;

    /**
     * Display key of the last chosen option; the click handler uses it together with the id to
     * ignore a repeat tap on the current choice.
     */
    private String selectedKey;

    /**
     * The one active list request; each new load cancels the previous one so stale pages cannot
     * land in the grid.
     */
    private ChannelListTask loadTask;

    private View filterView;

    private LayoutInflater inflater;

    /**
     * Labels compared against channelName in getCategoryType.
     */
    private final String categoryLabelA = "电视剧";

    private final String categoryLabelB = "电影";

    private final String categoryLabelC = "动漫";

    private final String categoryLabelD = "综艺";

    private final String categoryLabelE = "纪录片";

    private final String categoryLabelF = "最热";

    /**
     * View-tag keys read by collectFilterTags when it collects every tag.
     */
    private final int tagKeyA = 83886080;

    private final int tagKeyB = 100663296;

    private final int tagKeyC = 117440512;

    private final int tagKeyD = 134217728;

    /**
     * Filter keys stored on ChannelSubItem; buildRequest forwards only area, year and subcategory,
     * so the orderby entry never reaches the list request.
     */
    private final String filterKeyOrderby = "orderby";

    private final String filterKeyArea = "area";

    private final String filterKeyYear = "year";

    private final String filterKeySubcategory = "subcategory";

    /**
     * Selected option id per filter row, indexed like the rows of channelFilterData.
     */
    private String[] selectedIds = null;

    /**
     * Next page to request when appending; a replace load resets it to 1 and then increments it,
     * so after page 1 it holds 2.
     */
    public int pageNumber = 1;

    /**
     * Currently highlighted option view per filter row; null for rows that have no options.
     */
    private TextView[] selectedViews = null;

    private TextView[] unusedViews = null;

    /**
     * False once a page comes back with fewer than 18 items; a footer pull then only ends the
     * refresh animation.
     */
    private boolean hasMore = true;

    /**
     * Order matters: channelData must be read before the filters are seeded, and the grid and
     * loading views must exist before ChannelInfoTask can call back into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActivityName(TAG);
        setContentView(R.layout.activity_channel_detail_layout);
        initActionBar();
        filterContainer = (LinearLayout) findViewById(R.id.ll_channel_filter);
        inflater = LayoutInflater.from(this);
        // Requires the "channeldata" extra that start() puts in; without it the next line throws.
        channelData = (ChannelData) getIntent().getSerializableExtra("channeldata");
        channelType = channelData.getVt();
        channelName = channelData.getName();
        // Sets the analytics page name from channelType before anything else runs.
        resolveChannelBanner();
        titleText.setText(channelName);
        activeFilters = new ArrayList<ChannelSubItem>();
        // Seeds the four filters (orderby, area, year, subcategory) from ChannelNewParams; when
        // there are none, the defaults are orderby "3", the Intent's area id, an empty year, and
        // the Intent's category id.
        activeFilters.add(new ChannelSubItem(channelData.getChannelNewParams() == null ? "" : channelData
                .getChannelNewParams().getName(), channelData.getChannelNewParams() == null ? "3" : channelData
                .getChannelNewParams().getOrderby(), filterKeyOrderby));
        activeFilters.add(new ChannelSubItem(channelData.getChannelNewParams() == null ? "" : channelData
                .getChannelNewParams().getName(), channelData.getChannelNewParams() == null ? channelData.getAreaid()
                : channelData.getChannelNewParams().getArea(), filterKeyArea));
        activeFilters.add(new ChannelSubItem(channelData.getChannelNewParams() == null ? "" : channelData
                .getChannelNewParams().getName(), channelData.getChannelNewParams() == null ? "" : channelData
                .getChannelNewParams().getYear(), filterKeyYear));
        activeFilters.add(new ChannelSubItem(channelData.getChannelNewParams() == null ? "" : channelData
                .getChannelNewParams().getName(), channelData.getChannelNewParams() == null ? channelData
                .getCategoryid() : channelData.getChannelNewParams().getSubcategory(), filterKeySubcategory));
        // A shallow copy, so clearing filterList later leaves activeFilters intact.
        filterList = (ArrayList<ChannelSubItem>) activeFilters.clone();
        initGrid();

        // The slide-in animation moves from half its own height above its final spot down to that
        // spot over 300 ms; setAnimation only attaches it to filterView.
        filterView = UiUtil.inflate4(this, R.layout.filter_view, null);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);
        filterView.setAnimation(animation);

        initLoadingViews();

        // isRefresh is true here, so buildFilters keeps the Intent-seeded activeFilters instead of
        // rebuilding them from the views.
        channelInfoTask = new ChannelInfoTask(getApplicationContext(), true);
        channelInfoTask.start();

    }

    /**
     * Adds a download shortcut and a search shortcut to the action bar.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        rightSecondIcon.setImageResource(R.drawable.download_icon_bb_selector);
        rightSecondIcon.setVisibility(View.VISIBLE);
        rightSecondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelActivity.this, DownloadActivity.class);
                startActivity(intent);
            }
        });

        rightFirstIcon.setImageResource(R.drawable.search_icon_black);
        rightFirstIcon.setVisibility(View.VISIBLE);
        rightFirstIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SearchActivity.start(ChannelActivity.this, null, "categoryDetail");
            }
        });
    }

    /**
     * 初始化分类列表
     */
    private void initGrid() {
        // The adapter starts with an empty list, so the grid is valid before the first response
        // arrives.
        gridView = (PullToRefreshGridView) findViewById(R.id.channel_detail_grid);
        channelAdapter = new PosterGridAdapter(this, new ChannelDetailList());
        gridView.setAdapter(channelAdapter);
        // The touch listener only records the press point.
        gridView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            float x = 0;

            float y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                }
                return false; // - 这里返回false的重要性,不然gridview中无法点击了
            }
        });

        gridView.setOnRefreshListener(new ChannelRefreshListener());
        // Both pull directions are enabled until a short page disables paging.
        enableBothRefresh();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped poster in channelDetailList by grid position and opens its
                // detail page.
                String videoId = channelDetailList.getChannelDetails().get(position).getAid();
                String videoTitle = channelDetailList.getChannelDetails().get(position).getName();
                String videoImage = channelDetailList.getChannelDetails().get(position).getPic();

                VideoDetailActivity.launch(ChannelActivity.this, videoId, channelType, videoTitle, videoImage, "", "", "0",
                        "", "");

            }
        });
        // Gives the grid focus so it can take key and scroll input at once.
        gridView.getRefreshableView().requestFocus();
    }

    /**
     * 初始化加载状态
     */
    private void initLoadingViews() {
        // These views are needed by every show* helper, so this must run before any request
        // callback.
        loadingView = findViewById(R.id.channel_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_progressBar);
        failedView = findViewById(R.id.channel_loading_failed);
    }

    /**
     * Shown when a list request fails after showing the spinner; the filter rows are already
     * built, so the retry only reloads the list.
     */
    private void showLoadFailed() {
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.stop();
        gridView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        failedLayout = (LinearLayout) failedView.findViewById(R.id.view_load_fail);
        // Centres the failure message inside its RelativeLayout parent and clears its padding.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        failedLayout.setPadding(0, 0, 0, 0);
        failedLayout.setLayoutParams(contentParams);

        refreshButton = (Button) failedView.findViewById(R.id.bn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels any running list load and starts a fresh page-1 replace with the
                // spinner.
                if (loadTask != null) {
                    loadTask.cancel();
                }
                loadTask = new ChannelListTask(ChannelActivity.this, true, true);
                loadTask.start();
                showLoading();
            }
        });
    }

    /**
     * 网络错误的页面
     */
    private void showNetworkFailed() {
        // Shown when fetching the filter rows fails; unlike showLoadFailed, the retry starts over
        // from the filter request.
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.stop();
        gridView.setVisibility(View.GONE);
        failedView.setVisibility(View.VISIBLE);
        refreshButton = (Button) failedView.findViewById(R.id.bn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新获取分类信息，成功之后再获取列表信息
                if (channelInfoTask != null) {
                    // Passing isRefresh false makes buildFilters rebuild activeFilters from the
                    // newly drawn selections.
                    channelInfoTask.cancel();
                }
                channelInfoTask = new ChannelInfoTask(getApplicationContext(), false);
                channelInfoTask.start();
                showLoading();
            }
        });
    }

    /**
     * The loading drawable must be an AnimationDrawable, since all four helpers cast it.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
        gridView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
    }

    /**
     * Shows the grid and hides the spinner and failure views.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.stop();
        gridView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.GONE);
    }

    /**
     * Builds the ChannelData extra that onCreate needs; area and category default to "all", which
     * buildRequest treats as no filter.
     */
    public static void start(Activity activity, String vt, String name, ChannelNewParams channelNewParams) {
        Intent intent = new Intent(activity, ChannelActivity.class);
        ChannelData channelData = new ChannelData();
        channelData.setVt(vt);
        channelData.setName(name);
        channelData.setChannelNewParams(channelNewParams);
        channelData.setAreaid("all");
        channelData.setCategoryid("all");
        Bundle bundle = new Bundle();
        bundle.putSerializable("channeldata", channelData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Fetches the filter rows for channelType; on success it renders them and starts the first
     * list load.
     */
    private class ChannelInfoTask extends com.caltavex.jushi.request.BaseRequestTask {

        /**
         * True on the first load and false on a retry; it decides whether buildFilters rebuilds
         * activeFilters.
         */
        boolean isRefresh;

        @Override
        public void onPostExecute(int page, BaseResponse result) {
            onDataLoaded(page, (ChannelFilter) result);
        }

        public ChannelInfoTask(Context context, boolean isRefresh) {
            super(context);
            this.isRefresh = isRefresh;
        }

        @Override
        public RequestTask<ChannelFilter> doInBackground() {
            return CatHttpApi.requestChannelFilter(new ChannelFilterParser(), channelType);
        }

        /**
         * The filter data must be stored before buildFilters runs, because buildFilters reads
         * channelFilterData.
         */
        public void onDataLoaded(int page, ChannelFilter data) {
            channelFilterData = data;
            buildFilters(isRefresh);
            // Starts page 1 with the spinner, replacing the grid contents.
            loadChannelData(true);
            showLoading();
        }

        /**
         * A missing network and a server error both lead to the filter-retry screen.
         */
        @Override
        public void netNull() {
            super.netNull();
            showNetworkFailed();
        }

        @Override
        public void netErr(int errorCode, String errorStr) {
            super.netErr(errorCode, errorStr);
            showNetworkFailed();
        }
    }

    /**
     * Loads one page of posters for activeFilters, either replacing the grid or appending to it.
     */
    private class ChannelListTask extends com.caltavex.jushi.request.BaseRequestTask {

        /**
         * Page sent with the request: 1 for a replace load, otherwise the current pageNumber.
         */
        private int pageIndex = 1;

        /**
         * True to replace the grid contents, false to append the page.
         */
        private boolean ifreplace = false;

        /**
         * Picks the failure handling: the full failure screen when true, a toast when false.
         */
        private boolean isShowLoading = false;

        @Override
        public void onPostExecute(int page, BaseResponse result) {
            onDataLoaded(page, (ChannelDetailList) result);
        }

        /**
         * The first flag controls the spinner and the second controls replace; for example, a
         * footer pull passes (false, false) and asks for pageNumber without a spinner.
         */
        public ChannelListTask(Context context, boolean showLoading, boolean replace) {
            super(context);
            if (replace) {
                pageIndex = 1;

            } else {
                pageIndex = pageNumber;
            }
            ifreplace = replace;
            isShowLoading = showLoading;
            if (showLoading) {
                showLoading();
            }
        }

        @Override
        public RequestTask<ChannelDetailList> doInBackground() {
            return buildRequest(pageIndex, activeFilters);
        }

        /**
         * Appends or replaces the page, advances pageNumber, shows the grid and sets the pull mode
         * from the size of the page.
         */
        public void onDataLoaded(int page, ChannelDetailList responseData) {
            if (!hasLoaded) {
                hasLoaded = true;
            }
            // onCreate always creates the adapter, so normally only the else branch runs.
            if (null == channelAdapter) {
                channelAdapter = new PosterGridAdapter(getApplicationContext(), channelDetailList);
                gridView.setAdapter(channelAdapter);
                gridView.onRefreshComplete();
            } else {
                // An append keeps the existing items and scrolls down by the footer height over
                // 500 ms, so the new rows come into view.
                if (!ifreplace) {
                    channelAdapter.getCount();

                    channelAdapter.append(responseData);
                    // 执行滑动到加载出来的地方
                    gridView.getRefreshableView().smoothScrollBy(gridView.footerSize(), 500);

                    gridView.onRefreshComplete();
                } else {

                    // A replace restarts paging: pageNumber becomes 1 here and 2 after the
                    // increment below.
                    pageNumber = 1;
                    channelDetailList = responseData;
                    channelAdapter.replaceData(channelDetailList);
                    gridView.onRefreshComplete();
                }
                pageNumber++;
                channelAdapter.notifyDataSetChanged();
                showContent();

                // 18 is the page size sent in buildRequest. A shorter page means no more data: on
                // page 1 it disables both pulls, and on later pages it only stops footer loading.
                if (responseData.getChannelDetails().size() < 18) {
                    disableRefresh(pageIndex);
                } else {
                    enableBothRefresh();
                }
            }
        }

        /**
         * With the spinner shown, paging resets and the failure screen appears; otherwise a toast
         * is shown and the grid is left as it was. In both cases the pull indicator is closed.
         */
        @Override
        public void netNull() {
            super.netNull();
            if (isShowLoading) {
                pageNumber = 1;
                showLoadFailed();
            } else {
                UiUtil.showToast(R.string.net_error);
            }
            gridView.onRefreshComplete();
        }

        @Override
        public void netErr(int errorCode, String errorStr) {
            super.netErr(errorCode, errorStr);
            if (isShowLoading) {
                pageNumber = 1;
                showLoadFailed();
            } else {
                UiUtil.showToast(R.string.net_error);
            }
            gridView.onRefreshComplete();
        }

        /**
         * Turns the filter list into the three request parameters. An id of "all" is skipped, and
         * a later item with the same key overwrites an earlier one; for example, area "all" and
         * subcategory "5" give categoryId "5" and areaId "".
         */
        private RequestTask<ChannelDetailList> buildRequest(int pagenumber, ArrayList<ChannelSubItem> filters) {
            String yearId = "";
            String categoryId = "";
            String areaId = "";
            if (filters != null) {
                for (ChannelSubItem item : filters) {
                    if (!"all".equals(item.getId())) {
                        if (filterKeyYear.equals(item.getFilterKey())) {
                            yearId = item.getId();
                        } else if (filterKeySubcategory.equals(item.getFilterKey())) {
                            categoryId = item.getId();
                        } else if (filterKeyArea.equals(item.getFilterKey())) {
                            areaId = item.getId();
                        }
                    }
                }
            }
            // Fixed page size of 18, the same threshold onDataLoaded uses to detect the last page.
            return CatHttpApi.requestChannelList(new CategoryListParser(), pagenumber, categoryId, 18, areaId, channelType,
                    yearId);
        }
    }

    /**
     * Draws one horizontally scrolling row per filter group and one tappable TextView per option,
     * each tagged with its ChannelSubItem, then works out which option in each row is selected.
     */
    private void buildFilters(boolean isRefresh) {
        int count = channelFilterData.getCount();

        // Both arrays are re-created with one slot per row, so any selection from an earlier build
        // is dropped.
        selectedIds = null;
        selectedViews = null;
        selectedIds = new String[count];
        selectedViews = new TextView[count];
        if (filterContainer != null) {
            filterContainer.removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            ArrayList<ChannelSubItem> subItems = channelFilterData.getChannelSubList(i);
            // Rows with no options add no view and leave null slots, which the click handler and
            // collectFilterTags must tolerate.
            if (subItems == null || subItems.size() <= 0) {
                continue;
            }
            RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.filter_layout_view, null, false);
            contentLayout.setVisibility(View.VISIBLE);
            MyHorizontalScrollView scv = (MyHorizontalScrollView) contentLayout.findViewById(R.id.sv_filter);
            final LinearLayout optionContainer = (LinearLayout) contentLayout.findViewById(R.id.ll_filter_options);
            optionContainer.setPadding(UiUtil.dpToPx(9), UiUtil.dpToPx(10), 0, 0);
            // The scroll view is given the screen width.
            scv.setScreenWidth(UiUtil.getScreenWidth());

            final int length = subItems.size();

            for (int j = 0; j < length; j++) {
                final int rowIndex = i;
                final int columnIndex = j;
                final MyHorizontalScrollView myScv = scv;

                final ChannelSubItem current = subItems.get(j);

                LinearLayout option = (LinearLayout) inflater.inflate(R.layout.filter_options_view, null, false);

                final TextView innerFilterText = (TextView) option.findViewById(R.id.tv_filter);

                // The tag carries the option's ChannelSubItem, which collectFilterTags later reads
                // back into activeFilters.
                innerFilterText.setTag(current);
                innerFilterText.setText(current.getKey());

                optionContainer.addView(option);

                // Moves the highlight to the tapped option, scrolls it into view, rebuilds
                // activeFilters from every row's selection and reloads page 1.
                innerFilterText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ChannelSubItem tagItem = (ChannelSubItem) v.getTag();
                        // A tap on the option that is already chosen, matched by id and key, does
                        // nothing, so no duplicate request is sent.
                        if (tagItem.getId().equals(selectedIds[rowIndex])
                                && tagItem.getKey().equalsIgnoreCase(selectedKey)) {
                            return;
                        }
                        selectedViews[rowIndex]
                                .setTextColor(getResources().getColor(R.color.color_2A2A2A));
                        selectedViews[rowIndex].setBackgroundResource(R.drawable.transparent);
                        selectedViews[rowIndex] = (TextView) v;
                        selectedViews[rowIndex].setTextColor(getResources().getColor(R.color.color_ff2C96FD));
                        selectedViews[rowIndex].setBackgroundResource(R.drawable.round_angle_bg);
                        selectedViews[rowIndex].setPadding(UiUtil.dpToPx(8), UiUtil.dpToPx(3), UiUtil.dpToPx(8),
                                UiUtil.dpToPx(3));
                        // Passes the option's wrapper layout, whose index in the row equals
                        // columnIndex because options are added in order.
                        scrollToOption(myScv, (View) v.getParent(), columnIndex);
                        selectedIds[rowIndex] = tagItem.getId();
                        selectedKey = tagItem.getKey();
                        // Drops the Intent snapshot so that later rebuilds no longer force the
                        // initial selection.
                        if (filterList != null) {
                            filterList.clear();
                            filterList = null;
                        }
                        collectFilterTags(selectedViews, false);

                        reloadList();
                    }
                });

                // The first option of each row is selected by default, in case no later option
                // matches filterList.
                if (j == 0) {
                    selectedIds[i] = current.getId();
                    // 初始化选中与未选中
                    if (selectedViews[i] == null) {
                        selectedViews[i] = innerFilterText;
                    }
                    selectedViews[i].setTextColor(getResources().getColor(R.color.color_ff2C96FD));
                    selectedViews[i].setBackgroundResource(R.drawable.round_angle_bg);
                    selectedViews[i].setPadding(UiUtil.dpToPx(8), UiUtil.dpToPx(3), UiUtil.dpToPx(8),
                            UiUtil.dpToPx(3));
                }
                // An option is preselected when a saved filter has the same id and a matching
                // filter key or replacement key; the last match in a row wins.
                if (filterList != null && filterList.size() > 0) {
                    for (ChannelSubItem c : filterList) {
                        if ((c.getFilterKey().equals(current.getFilterKey()) || (c.getFilterKey().equals(current
                                .getKeyReplace())))
                                && (c.getId().equals(current.getId()))) {
                            selectedIds[rowIndex] = current.getId();
                            selectedKey = current.getKey();
                            break;
                        }
                    }
                }
                // Takes the highlight off the row's previous selection and applies it to this
                // option; this also runs for the first option, which simply re-highlights itself.
                if (current.getId().equals(selectedIds[rowIndex])) {
                    if (selectedViews[rowIndex] != null) {
                        selectedViews[rowIndex].setTextColor(getResources().getColor(R.color.color_ff393939));
                        selectedViews[rowIndex].setBackgroundResource(R.drawable.transparent);
                        selectedViews[rowIndex].setPadding(innerFilterText.getPaddingLeft(),
                                innerFilterText.getPaddingTop(), innerFilterText.getPaddingRight(),
                                innerFilterText.getPaddingBottom());
                    }
                    selectedViews[rowIndex] = innerFilterText;
                    selectedViews[rowIndex].setTextColor(getResources().getColor(R.color.color_ff00a0e9));
                    selectedViews[rowIndex].setBackgroundResource(R.drawable.round_angle_bg);
                    selectedViews[rowIndex].setPadding(UiUtil.dpToPx(8), UiUtil.dpToPx(3), UiUtil.dpToPx(8),
                            UiUtil.dpToPx(3));
                }
            }
            // Rows are added in index order, so row i of the container matches slot i of the
            // arrays.
            filterContainer.addView(contentLayout);
        }

        // On the first build activeFilters keeps the Intent-derived values; on a retry it is
        // rebuilt from the views just selected.
        if (!isRefresh) {
            collectFilterTags(selectedViews, false);
        }
    }

    /**
     * Refills activeFilters from the given views, taking each view's plain tag or, when collectAll
     * is set, up to four keyed tags per view; an empty or null array leaves activeFilters
     * unchanged.
     */
    private void collectFilterTags(TextView[] filterViews, boolean collectAll) {
        if (filterViews != null && filterViews.length > 0) {
            if (activeFilters == null) {
                activeFilters = new ArrayList<ChannelSubItem>();
            }
            // Cleared first so the list reflects only the current selections, in row order.
            activeFilters.clear();
            TextView singleFilter = null;
            for (int i = 0; i < filterViews.length; i++) {
                singleFilter = filterViews[i];
                // 没有选项的筛选行没有对应的视图
                if (singleFilter == null) {
                    continue;
                }
                if (collectAll) {
                    ChannelSubItem tag = (ChannelSubItem) singleFilter.getTag(tagKeyA);
                    ChannelSubItem tag2 = (ChannelSubItem) singleFilter.getTag(tagKeyB);
                    ChannelSubItem tag3 = (ChannelSubItem) singleFilter.getTag(tagKeyC);
                    ChannelSubItem tag4 = (ChannelSubItem) singleFilter.getTag(tagKeyD);
                    if (tag != null) {
                        activeFilters.add(tag);
                    }
                    if (tag2 != null) {
                        activeFilters.add(tag2);
                    }
                    if (tag3 != null) {
                        activeFilters.add(tag3);
                    }
                    if (tag4 != null) {
                        activeFilters.add(tag4);
                    }
                } else {
                    // Only this plain-tag path is used by the callers shown.
                    ChannelSubItem item = (ChannelSubItem) singleFilter.getTag();
                    if (item != null) {
                        activeFilters.add(item);
                    }
                }
            }
        }
    }

    /**
     * Cancels any running load, then reloads page 1 with the spinner, replacing the grid.
     */
    private void reloadList() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ChannelListTask(this, true, true);
        loadTask.start();
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels any running load first; the argument goes in as the spinner flag, and the load
     * always replaces the grid.
     */
    private void loadChannelData(boolean ifreplace) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new ChannelListTask(getApplicationContext(), ifreplace, true);
        loadTask.start();
    }

    /**
     * Stops footer paging, and on page 1 disables pulling entirely, since there is nothing to
     * refresh or append.
     */
    private void disableRefresh(int currentPage) {
        hasMore = false;
        // Past page 1 the mode stays BOTH, so a header pull can still reload from page 1.
        if (currentPage == 1) {
            gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

    }

    /**
     * Re-enables paging and both pull directions after a full page.
     */
    private void enableBothRefresh() {
        hasMore = true;
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Reports the pause to the analytics agent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The receiver is registered here and removed in onStop, so it is active only while the
     * activity is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        registerNetReceiver();
    }

    /**
     * Cancels both requests so that neither callback touches views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (channelInfoTask != null) {
            channelInfoTask.cancel();
            channelInfoTask = null;
        }
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }

    /**
     * Finishes the activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Maps channelName to 0 through 4 by matching the five labels in order; an unmatched name also
     * gives 0.
     */
    public int getCategoryType() {
        int type = 0;
        if (categoryLabelA.equals(channelName)) {
            type = 0;
        } else if (categoryLabelB.equals(channelName)) {
            type = 1;
        } else if (categoryLabelC.equals(channelName)) {
            type = 2;
        } else if (categoryLabelD.equals(channelName)) {
            type = 3;
        } else if (categoryLabelE.equals(channelName)) {
            type = 4;
        }
        return type;
    }

    /**
     * The null check stops a second registration when onResume runs again without an onStop in
     * between.
     */
    protected void registerNetReceiver() {
        if (netStateReceiver != null) {
            return;
        }
        netStateReceiver = new ChannelActivity.NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(netStateReceiver, filter);
    }

    /**
     * Clearing the field lets the next onResume register a new receiver.
     */
    protected void unregisterNetReceiver() {
        if (netStateReceiver != null) {
            try {
                unregisterReceiver(netStateReceiver);
            } catch (IllegalArgumentException e) {
                // The "Receiver not registered" case is ignored; any other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                } else {
                    throw e;
                }
            }
            netStateReceiver = null;
        }
    }

    /**
     * Matches the registration made in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // 取消网络监听
        unregisterNetReceiver();
    }

    /**
     * A footer pull appends the next page, and a header pull reloads page 1; neither shows the
     * spinner.
     */
    private class ChannelRefreshListener extends PullToRefreshListener {
        @Override
        public void onFooterRefresh() {
            // When no page is left, the footer indicator is just closed.
            if (hasMore) {
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadTask.cancel();
                    loadTask = null;
                }
                loadTask = new ChannelListTask(getApplicationContext(), false, false);
                loadTask.start();
            } else {
                gridView.onRefreshComplete();
            }

        }

        /**
         * Replaces the grid with page 1, which resets pageNumber when the response arrives.
         */
        @Override
        protected void onHeaderRefresh() {
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel();
                loadTask = null;
            }
            loadTask = new ChannelListTask(getApplicationContext(), false, true);
            loadTask.start();
        }

    }

    /**
     * Handles the two actions registered in registerNetReceiver.
     */
    class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // Works out the new network state from the previously saved one (2 when none is
                // saved) and saves the result for the next change.
                if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    SharedPreferences prefs = ChannelActivity.this.getSharedPreferences("priornetstate",
                            Context.MODE_PRIVATE);
                    int state = NetworkUtils.handleConnectivityChange(intent, prefs.getInt("netstate", 2));
                    android.content.SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("netstate", state);
                    editor.commit();

                }

                // The custom storage-full broadcast shows the no-space dialog.
                if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                    DialogManager.getInstance(ChannelActivity.this).showNoSpaceDialog();
                }

            }
        }
    }

    /**
     * Nothing to do for these exit callbacks.
     */
    @Override
    public void onMainPageExit() {
    }

    @Override
    public void onDetailPageExit() {
    }

    /**
     * Scrolls a filter row so the chosen option sits near the left edge, leaving its left
     * neighbour visible.
     */
    public void scrollToOption(final MyHorizontalScrollView scr, View scrollToView, int position) {
        // 获取选项在当前行中的位置
        int selectedToOptionLeftSpace = scrollToView.getLeft();
        // 获取当前行
        LinearLayout tagLineAlreadySelected = (LinearLayout) scrollToView.getParent();
        int scrollToPosition = 0;
        // The first option scrolls to its own left edge. Otherwise the neighbour's width is
        // subtracted; for example, left 300 and neighbour width 80 scroll to 220.
        if (position <= 0) {
            scrollToPosition = selectedToOptionLeftSpace;
        } else {
            // 让选中选项的前一项也留在可见范围内
            scrollToPosition = selectedToOptionLeftSpace
                    - tagLineAlreadySelected.getChildAt(position - 1).getWidth();
        }
        // Only x changes; y stays 0 because the row scrolls horizontally.
        scr.smoothScrollTo(scrollToPosition, 0);
    }

    /**
     * Maps the channel type codes 4, 2, 3, 1 and 16 to analytics page keys; any other code leaves
     * pageName unchanged.
     */
    private void resolveChannelBanner() {
        if ("4".equals(channelType)) {
            pageName = PageKeys.varietyKey;
        } else if ("2".equals(channelType)) {
            pageName = PageKeys.movieKey;
        } else if ("3".equals(channelType)) {
            pageName = PageKeys.cartoonKey;
        } else if ("1".equals(channelType)) {
            pageName = PageKeys.episodesKey;
        } else if ("16".equals(channelType)) {
            pageName = PageKeys.documentaryKey;
        }
    }

}
