/*
 * Hosts the home screen: a ViewPager of tab pages driven by a SlidingTabLayout, plus a
 * continue-watching tip for the first stored play record. Tab headers are first built from JSON
 * cached in CommonPrefs under "homeTabJson", or from a single default tab, so the pager appears at
 * once. A HeaderListTask then fetches fresh headers, and HomeHeaderCallback rebuilds the tabs only
 * when the list differs from the one held. With no cache and no network, a failure view with a
 * retry button is shown instead. Becoming visible sets pendingRefresh, which onResume combines
 * with MainActivity.needsReload to fetch headers again.
 */
package com.caltavex.jushi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.TabFragmentAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.model.HeaderItem;
import com.caltavex.jushi.model.HeaderListBean;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.parser.HomeTabsParser;
import com.caltavex.jushi.request.HeaderListTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.UmengEventReporter;
import com.flyco.tablayout.SlidingTabLayout;
import com.lvideo.http.bean.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeFragment extends BasePageFragment {
    public static String TAG = "HomeFragment";
    /**
     * Request code expected in onActivityResult; together with RESULT_HEADER_SAVED and a
     * "headerBean" extra, it switches to the tab with the same page key.
     */
    public static final int REQUEST_CODE_HEADER = 0x465;
    public static final int RESULT_HEADER_SAVED = 0x466;
    private static final String FILE_URL_PREFIX = "file://";

    public RelativeLayout historyLayout;
    public RelativeLayout historyCloseLayout;
    public RelativeLayout historyContinueLayout;
    public TextView historyTextView;
    /**
     * Loaded once in onCreateView; the tip and the continue button use only the element at index
     * 0.
     */
    private List<PlayRecord> historyList;
    private Handler handler;

    private SlidingTabLayout tabLayout;
    private HeaderListBean headerData;
    private TabFragmentAdapter pagerAdapter;
    private HeaderListTask headerTask;
    /**
     * Replaced as a whole rather than edited in place, by parseCachedHeaders, the header callback
     * and defaultHeaders. It is read by the page-change listener and onActivityResult to map a
     * position to a header.
     */
    private volatile ArrayList<HeaderItem> headers = new ArrayList<>();
    private ViewPager viewPager;

    private View failedView;
    private ImageView placeholderImage;

    private Button retryButton;

    private String searchQuery;
    /**
     * Set true when this fragment is shown through setUserVisibleHint or onHiddenChanged, and set
     * false when onHiddenChanged hides it.
     */
    private boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created in onCreateView, so it posts to the main thread; its only use here is the tip's
        // delayed auto-hide, which onDestroyView removes.
        handler = new Handler();
        View mainView = inflater.inflate(R.layout.fragment_home_layout, container, false);
        initViews(mainView);
        PlayHistoryManager manager = new PlayHistoryManager(getActivity());
        historyList = manager.getAllRecords();


        String cacheTabJson = CommonPrefs.getString(CatApplication.getInstance(), "homeTabJson", "");
        // The failure view shows only when there is neither cached JSON nor a network. In every
        // other case cached or default tabs are shown right away, and a fresh request is sent even
        // while offline.
        if (TextUtils.isEmpty(cacheTabJson) && !NetworkUtils.isNetworkAvailable()) {
            failedView.setVisibility(View.VISIBLE);
        } else {
            failedView.setVisibility(View.GONE);
            parseCachedHeaders(cacheTabJson);
            requestHeaders(); // 请求TAB数据
        }
        return mainView;
    }

    /**
     * Each call starts a new task and stores it in headerTask, replacing the previous reference;
     * onDestroyView cancels the one stored last.
     */
    private void requestHeaders() {
        startHeaderRequest();
    }

    private void startHeaderRequest() {
        headerTask = new HeaderListTask(CatApplication.getInstance());
        headerTask.setCallback(new HomeHeaderCallback());
        headerTask.start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment's page name with the base class under TAG.
        super.setPageName(HomeFragment.TAG);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            pendingRefresh = true;
        }
    }

    public void initViews(View mainView) {

        historyLayout = (RelativeLayout) mainView.findViewById(R.id.rl_continue_history);
        historyContinueLayout = (RelativeLayout) mainView.findViewById(R.id.rl_history_continue_play);
        historyTextView = (TextView) mainView.findViewById(R.id.tv_history_continue);
        historyCloseLayout = (RelativeLayout) mainView.findViewById(R.id.rl_history_close);
        historyCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLayout.setVisibility(View.GONE);
            }
        });
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.main_tabs);
        viewPager = (ViewPager) mainView.findViewById(R.id.main_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.error(TAG, "onPageSelected " + i);
                // The bounds check covers positions left over after the header list has been
                // replaced by a shorter one. A tab with no search query keeps the query of the
                // last tab that had one.
                if (headers != null && i < headers.size()) {
                    try {
                        if (headers.get(i) != null && !TextUtils.isEmpty(headers.get(i).getSearchQuery())) {
                            searchQuery = headers.get(i).getSearchQuery();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        historyContinueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays history entry 0: a local file is played only if it still exists on disk,
                // and nothing happens otherwise. A remote record opens the detail screen with the
                // record's aid, vt, name and porder, and empty strings for the rest.
                if (historyList != null && historyList.size() > 0) {
                    UmengEventReporter.logEvent("history_home_toast_click");
                    PlayRecord record = historyList.get(0);
                    if (record != null) {
                        String url = record.getUrl();
                        if (isLocalFile(url)) {
                            String mLocalUrl = url.replace(FILE_URL_PREFIX, "").trim();
                            File f = new File(mLocalUrl);
                            if (f != null && f.exists()) {
                                PlayItem item = buildLocalPlayData(url, record);
                                playLocalVideo(item);
                            }
                        } else {
                            VideoDetailActivity.launch(getActivity(), record.getAid(), record.getVt(), record.getName(), "", "", "", record.getPorder(), "", "");
                        }
                    }
                }
            }
        });
        failedView = mainView.findViewById(R.id.video_loading_failed);
        // Retrying does not hide the failure view itself; onHeadersLoaded hides it once a non-null
        // header list arrives.
        retryButton = (Button) failedView.findViewById(R.id.bn_refresh);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestHeaders();
            }
        });
    }

    /**
     * historyList must be non-null here, since size() is read before any null check;
     * onPageDataLoaded guards this. The tip hides itself after 3000 ms unless it is already
     * closed.
     */
    public void showHistoryTip() {
        if (historyList.size() > 0) {  //展示有历史才展示
            historyLayout.setVisibility(View.VISIBLE);
            UmengEventReporter.logEvent("history_home_toast_show");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (historyLayout.getVisibility() == View.VISIBLE) {
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            if (historyList != null && historyList.size() > 0) {
                historyTextView.setText(historyList.get(0).getName());
            }
        }
    }

    /**
     * Called once per process by the first HomeFragment2 whose page data arrives: the
     * continue-watching tip is shown then, over the loaded feed.
     */
    public void onPageDataLoaded() {
        if (historyList != null) {
            showHistoryTip();
        }
    }

    private boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///");
    }

    private void playLocalVideo(PlayItem item) {
        Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", item);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * Wraps the single path in a single LocalPlayList that copies aid, porder, name and vt from
     * the record. The PlayItem is flagged as local and carries the record for LocalVideoActivity.
     */
    private PlayItem buildLocalPlayData(String path, PlayRecord record) {
        ArrayList<String> playList = new ArrayList<>();
        playList.add(path);
        LocalPlayList lp = new LocalPlayList();
        lp.setAid(record.getAid());
        lp.setPorder(record.getPorder());
        lp.setName(record.getName());
        lp.setVt(record.getVt());
        lp.setPlay_url(playList);
        ArrayList<LocalPlayList> mLocalDataLists = new ArrayList<>(1);
        mLocalDataLists.add(lp);
        PlayItem playItem = new PlayItem();
        playItem.setIsLocalVideo(true);
        playItem.setmLocalDataLists(mLocalDataLists);
        playItem.setPorder(record.getPorder());
        playItem.setAid(record.getAid());
        playItem.setmPlayRecord(record);
        return playItem;
    }

    /**
     * Returns false whenever there is no previous header data, so the first successful response
     * always rebuilds the tabs. Otherwise the lists must have the same size and equal items in the
     * same order. newBean's list must be non-null, which onHeadersLoaded checks.
     */
    private boolean isSameHeaders(HeaderListBean oldBean, HeaderListBean newBean) {
        if (oldBean == null || oldBean.getHeaderList() == null) {
            return false;
        }
        if (oldBean.getHeaderList().size() != newBean.getHeaderList().size()) {
            return false;
        } else {
            final int len = oldBean.getHeaderList().size();
            for (int i = 0; i < len; ++i) {
                if (!oldBean.getHeaderList().get(i).equals(newBean.getHeaderList().get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Works only while no pager adapter exists, so cached JSON never overwrites tabs already
     * built. An empty cache, a parse failure or an empty parsed list all fall back to the single
     * default tab.
     */
    private void parseCachedHeaders(String cacheTabJson) {
        if (pagerAdapter == null) {
            if (!TextUtils.isEmpty(cacheTabJson)) {
                HomeTabsParser parser = new HomeTabsParser();
                try {
                    parser.setCategories(new JSONArray(cacheTabJson)); // JSONArray数组
                    headerData = parser.parse(null); // 解析首页导航列表
                    if (headerData != null) {
                        headers = headerData.getHeaderList();
                    }
                    if (headers == null || headers.size() < 1) {
                        headers = defaultHeaders();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    headers = defaultHeaders();
                }
            } else {
                headers = defaultHeaders();
            }
            setupTabs(headers); // 初始化tab
        }
    }

    /**
     * Fallback list of exactly one tab, whose page key is "page_index".
     */
    private ArrayList<HeaderItem> defaultHeaders() {
        ArrayList<HeaderItem> defaultHeaders = new ArrayList<>();
        HeaderItem defaultHomeItem = new HeaderItem();
        defaultHomeItem.setName("推荐");
        defaultHomeItem.setPage("page_index");
        defaultHeaders.add(defaultHomeItem);
        return defaultHeaders;
    }

    /**
     * Resets a per-page boolean preference to false for each header, then picks the starting tab:
     * the last header whose isDefault is "1", or 0 if none is. Example: headers 1 and 3 marked "1"
     * give pos 3. Only the first call creates the adapter, seeded with that tab's page; later
     * calls swap the items in.
     */
    private synchronized void setupTabs(List<HeaderItem> headerList) {
        int pos = 0;
        if (headerList != null && headerList.size() > 0) {  //初始化tab
            String[] tabNames = new String[headerList.size()];
            for (int i = 0; i < headerList.size(); ++i) {
                CommonPrefs.saveBoolean(getContext(), headerList.get(i).getPage(), false);
                tabNames[i] = headerList.get(i).getName();
                if ("1".equals(headerList.get(i).getIsDefault())) {
                    pos = i;
                }
            }
            if (pagerAdapter == null) {
                pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), headerList, getActivity(), headerList.get(pos).getPage());
                viewPager.setAdapter(pagerAdapter);
                // Keeps one page on each side of the current one alive and preloaded.
                viewPager.setOffscreenPageLimit(1); //预加载相邻一页
            } else {
                pagerAdapter.setItems(headerList);
            }
            tabLayout.setViewPager(viewPager, tabNames);
            tabLayout.setCurrentTab(pos);
            tabLayout.a(pos);
        }
    }

    /**
     * Falls back to "home_page_index" when there is no adapter yet or the adapter has no current
     * fragment.
     */
    public String getCurrentPageIndex() {
        String pageName = "home_page_index";
        if (pagerAdapter != null) {
            HomeFragment2 curr = pagerAdapter.getCurrentFragment();
            if (curr != null) {
                pageName = curr.getPageTag();
            }
        }
        return pageName;
    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        boolean needReload = false;
        if (activity instanceof MainActivity) {
            // The cast and the needsReload flag apply only when the host is a MainActivity; with
            // any other host needReload stays false and nothing is reloaded.
            needReload = ((MainActivity) activity).needsReload;
            if (((MainActivity) activity).getCurrentTabIndex() == 0) {
                UmengEventReporter.logEvent("homepage_show");
            }
        }
        // needsReload is cleared only when this fragment was shown through
        // setUserVisibleHint(true) or onHiddenChanged(false) since creation.
        if (pendingRefresh && (needReload)) {
            ((MainActivity) activity).needsReload = false;
            requestHeaders();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancels the outstanding header request and drops any pending auto-hide runnable, because
        // both would otherwise act on views of the layout being destroyed.
        if (headerTask != null && !headerTask.isCancelled()) {
            headerTask.cancel();
        }
        headerTask = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the current child page is told through onParentShown
        // and then afterParentShown, and MainActivity gets its page tag.
        pendingRefresh = !hidden;
        if (!hidden) {
            CatApplication.getInstance().setStartTimestamp(System.currentTimeMillis());
            UmengEventReporter.logEvent("homepage_show");
            if (pagerAdapter != null) {
                HomeFragment2 curr = pagerAdapter.getCurrentFragment();
                if (curr != null) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setCurrentPageTag(curr.getPageTag());
                    }
                    curr.onParentShown();
                    curr.afterParentShown();
                }
            }

            // When shown with no headers at all, any live request is cancelled and replaced with a
            // new one, so at most one task started here is running.
            if (headers == null || headers.size() < 1) {
                if (headerTask != null && !headerTask.isCancelled()) {
                    headerTask.cancel();
                    headerTask = null;
                }
                headerTask = new HeaderListTask(CatApplication.getInstance());
                headerTask.setCallback(new HomeHeaderCallback());
                headerTask.start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_HEADER && resultCode == RESULT_HEADER_SAVED && data != null) {
            // 获取配置项
            HeaderItem item = (HeaderItem) data.getSerializableExtra("headerBean");
            // Selects the first tab whose page key equals the returned item's key; if none
            // matches, the current tab stays.
            if (item != null) {
                for (int i = 0; i < headers.size(); i++) {
                    if (item.getPage().equals(headers.get(i).getPage())) {
                        tabLayout.setCurrentTab(i);
                        break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class HomeHeaderCallback implements RequestCallback {
        @Override
        public void onPreRequest() {
        }

        @Override
        public void onRequestSuccess(int code, BaseResponse baseResponse) {
            HeaderListBean bean = (HeaderListBean) baseResponse;
            onHeadersLoaded(code, bean);
        }

        @Override
        public boolean onRequestFailed() {
            // A failed request leaves the current tabs and the failure view unchanged.
            return false;
        }

        /**
         * A null response or a null list is ignored. An unchanged list keeps the existing pager,
         * and it only hides the failure view.
         */
        public void onHeadersLoaded(int code, HeaderListBean headersData) {
            if (headersData != null && headersData.getHeaderList() != null) {
                if (!isSameHeaders(headerData, headersData)) {  //如果跟之前的header不一致则更新
                    headerData = headersData;
                    headers = headersData.getHeaderList();
                    setupTabs(headersData.getHeaderList());
                }
                if (failedView.getVisibility() == View.VISIBLE) {
                    failedView.setVisibility(View.GONE);
                }
            }
        }
    }


}
