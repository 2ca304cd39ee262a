/*
 * Shows one page of a video's episode list in a RecyclerView, either as a grid of 5 columns (4
 * when the screen type is "fullScreen") or as a vertical list, with page number, site, video and
 * mode read back from the arguments bundle built by newInstance. Episode lists live in the host
 * VideoDetailActivity's page cache, keyed by the zero-based page index as a string. The view is
 * built straight from that cache when the page is there; otherwise EpisodeLoadTask fetches every
 * missing page from 1 up to this one and rebuilds the adapter when this page arrives. Becoming
 * visible pushes the activity's current play order into the adapter and hands the adapter to the
 * activity, with pendingAdapterBind carrying that hand-off until an adapter exists.
 */
package com.caltavex.jushi.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.EpisodePlayAdapter;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.IntHolder;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.SpaceItemDecoration;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import org.greenrobot.eventbus.EventBus;

public class EpisodeGridFragment2 extends BasePageFragment {
    public static final String TAG = "EpisodeGridFragment";

    public static final String PAGE_INDEX_KEY = "pageIndex";
    public static final String SITE_KEY = "site";
    public static final String VIDEO_KEY = "video";

    public static final String GRID_KEY = "isGrid"; // 网格模式还是列表模式
    public static final String SCREEN_TYPE_KEY = "screentype"; // 区分半屏或全屏
    /**
     * Set in onCreate by casting getActivity(), so this fragment must be hosted by a
     * VideoDetailActivity or that cast throws ClassCastException.
     */
    private VideoDetailActivity detailActivity;
    /**
     * One-based page number; cache keys and the adapter's page argument use pageIndex - 1, so page
     * 3 reads key "2".
     */
    private int pageIndex;
    private String site;
    private RecyclerView episodeRecycler;
    private EpisodePlayAdapter episodeAdapter;
    private VideoDetailBean video;
    private boolean gridMode;
    /**
     * True once the page has been shown to the user; cleared when the page is hidden or after an
     * adapter has been handed to the activity.
     */
    private boolean pendingAdapterBind;
    private String screenType = "halfScreen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailActivity = ((VideoDetailActivity) getActivity());
        Log.i(TAG, "onCreate");
    }

    /**
     * The values go into the arguments bundle so that a fragment recreated by the system can read
     * them again in onCreateView.
     */
    public static EpisodeGridFragment2 newInstance(int page_index, VideoDetailBean video, String site, boolean gridMode, String screentype) {
        EpisodeGridFragment2 fragmentFirst = new EpisodeGridFragment2();
        Bundle args = new Bundle();
        args.putInt(PAGE_INDEX_KEY, page_index);
        args.putString(SITE_KEY, site);
        args.putSerializable(VIDEO_KEY, video);
        args.putBoolean(GRID_KEY, gridMode);
        args.putString(SCREEN_TYPE_KEY, screentype);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_episode_grid_view, container, false);
        // Missing arguments default to page 1 and an empty site; screenType has no default, and a
        // null value fails the "fullScreen" test, which selects 5 columns.
        pageIndex = getArguments().getInt(PAGE_INDEX_KEY, 1);
        video = (VideoDetailBean) getArguments().getSerializable(VIDEO_KEY);
        site = getArguments().getString(SITE_KEY, "");
        gridMode = getArguments().getBoolean(GRID_KEY);
        screenType = getArguments().getString(SCREEN_TYPE_KEY);
        // The isRegistered check keeps a recreated view from registering the same subscriber
        // twice, which EventBus rejects with an exception. onDestroyView() undoes this when the
        // host activity goes away.
        if (detailActivity.getPlayController() != null && !EventBus.getDefault().isRegistered(detailActivity.getPlayController())) {
            EventBus.getDefault().register(detailActivity.getPlayController());
        }
        episodeRecycler = (RecyclerView) view.findViewById(R.id.rv_episode_grid_view);

        // Index -1 appends the 7dp spacing after any existing decorations; each new view gets its
        // own RecyclerView, so it is added once per view.
        episodeRecycler.addItemDecoration(new SpaceItemDecoration(UiUtil.dpToPx(7)), -1);
        if (gridMode) {
            GridLayoutManager layoutManager = "fullScreen".equals(screenType) ? new GridLayoutManager(getActivity(), 4) : new GridLayoutManager(getActivity(), 5);

            episodeRecycler.setLayoutManager(layoutManager);

            // The adapter is created only for a non-empty cached page; otherwise the RecyclerView
            // stays without an adapter until EpisodeLoadTask delivers this page.
            if (detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)) != null && detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)).size() > 0) {
                episodeAdapter = new EpisodePlayAdapter(getActivity(), detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)), "grid", screenType, (pageIndex - 1));
                episodeRecycler.setAdapter(episodeAdapter);
            }
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            episodeRecycler.setLayoutManager(layoutManager);
            if (detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)) != null && detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)).size() > 0) {
                episodeAdapter = new EpisodePlayAdapter(getActivity(), detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)), "list", screenType, (pageIndex - 1));
                episodeRecycler.setAdapter(episodeAdapter);
            }
        }
        // Covers the case where setUserVisibleHint(true) ran before this view existed, when there
        // was no adapter to hand over.
        if (pendingAdapterBind && episodeAdapter != null) {
            detailActivity.setEpisodePageAdapter(episodeAdapter);
            pendingAdapterBind = false;
        }
        // 加载当前页及之前尚未缓存的选集页
        for (int i = 1; i <= pageIndex; i++) {
            if (detailActivity.getEpisodePageCache() != null && (detailActivity.getEpisodePageCache().get(String.valueOf(i - 1)) == null || detailActivity.getEpisodePageCache().get(String.valueOf(i - 1)).size() <= 0)) {
                new EpisodeLoadTask(getActivity(), i).start();
            }
        }

        episodeRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch posts this event, and returning false leaves the touch to the
                // RecyclerView, so scrolling and item clicks still work.
                EventBus.getDefault().post(new IntHolder(IntHolder.DAY_HOURS));
                return false;
            }
        });

        return view;
    }

    /**
     * A ViewPager can call this before onCreateView, when there is no adapter; then only the flag
     * is set, for onCreateView or the load task to act on. The flag stays true even after a
     * hand-off here, so a later rebuild in onPlaySourceLoaded is also handed over.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            pendingAdapterBind = false;
        } else {
            if (episodeAdapter != null && detailActivity != null) {
                episodeAdapter.setSelectedOrder(detailActivity.getCurrentPorder());
                episodeAdapter.notifyDataSetChanged();
                detailActivity.setEpisodePageAdapter(episodeAdapter);
            }
            pendingAdapterBind = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Not unregistering on a plain view teardown, such as a page scrolled out of the ViewPager,
     * keeps the shared controller subscribed while other pages use it. isDestroyed() is only
     * called on API 17 and above, where Activity provides it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play controller is shared by all pages, so it stays registered while the activity lives.
        if ((detailActivity.isFinishing() || detailActivity.isChangingConfigurations()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && detailActivity.isDestroyed())
                && detailActivity.getPlayController() != null && EventBus.getDefault().isRegistered(detailActivity.getPlayController())) {
            EventBus.getDefault().unregister(detailActivity.getPlayController());
        }
    }

    /**
     * One request per page number. netNull, netErr and dataNull all show the same play-source
     * failure toast and leave the list as it is.
     */
    private class EpisodeLoadTask extends BaseRequestTask {
        int pageNumber;

        public EpisodeLoadTask(Context context, int pageNumber) {
            super(context);
            this.pageNumber = pageNumber;
        }

        @Override
        public void onPostExecute(int code, BaseResponse baseResponse) {
            VideoDetailBean videoDetailBean = (VideoDetailBean) baseResponse;
            onPlaySourceLoaded(code, videoDetailBean);
        }

        @Override
        public void netNull() {
            super.netNull();
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public void netErr(int code, String err) {
            super.netErr(code, err);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public void dataNull(int code, String data) {
            super.dataNull(code, data);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public RequestTask<VideoDetailBean> doInBackground() {
            // Requests page pageNumber of the album identified by video.getAid(), parsed by a
            // VideoDetailParser built with the same site, video and page, so video must be
            // non-null here.
            return CatHttpApi.requestAlbumVideosPage(new VideoDetailParser(site, video, pageNumber), site, video.getAid(), pageNumber);
        }

        /**
         * Every loaded page goes to the activity under its zero-based index. Only the page
         * matching this fragment's pageIndex also replaces the layout manager and adapter. With
         * pageIndex 3, a result for page 2 goes to the activity alone.
         */
        public void onPlaySourceLoaded(int code, VideoDetailBean videoDetailBean) {
            detailActivity.onEpisodePageLoaded(gridMode, (pageNumber - 1), videoDetailBean.getPageEpisodeList().get(String.valueOf(pageNumber - 1)));
            if (pageNumber == pageIndex) {
                if (gridMode) {
                    GridLayoutManager gridLayoutManager = "fullScreen".equals(screenType) ? new GridLayoutManager(getActivity(), 4) : new GridLayoutManager(getActivity(), 5);
                    episodeRecycler.setLayoutManager(gridLayoutManager);
                    episodeAdapter = new EpisodePlayAdapter(getActivity(), videoDetailBean.getPageEpisodeList().get(String.valueOf(pageNumber - 1)), "grid", screenType, (pageNumber - 1));
                    episodeRecycler.setAdapter(episodeAdapter);
                } else {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    episodeRecycler.setLayoutManager(layoutManager);
                    episodeAdapter = new EpisodePlayAdapter(getActivity(), videoDetailBean.getPageEpisodeList().get(String.valueOf(pageNumber - 1)), "list", screenType, (pageNumber - 1));
                    episodeRecycler.setAdapter(episodeAdapter);
                }
                if (pendingAdapterBind && episodeAdapter != null) {
                    detailActivity.setEpisodePageAdapter(episodeAdapter);
                    pendingAdapterBind = false;
                }
            }
        }
    }
}
