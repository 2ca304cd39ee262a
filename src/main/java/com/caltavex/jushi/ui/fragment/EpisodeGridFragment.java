/*
 * Shows one page of a video's episodes inside VideoDetailActivity, either as a five-column grid or
 * as a list. newInstance packs the page number, video, site, mode and screen type into arguments,
 * and onCreateView reads them back. The page's episodes come from the activity's page cache under
 * key pageIndex - 1; if that entry is missing or empty, an EpisodeLoadTask fetches the page and
 * builds the adapter when it returns. The needsRefresh flag makes whichever path creates the
 * adapter hand it to the activity.
 */
package com.caltavex.jushi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.EpisodeAdapter;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.parser.VideoDetailParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.SpaceItemDecoration;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class EpisodeGridFragment extends BasePageFragment {
    public static final String TAG = "DownEpisodeGridFragment";

    public static final String ARG_PAGE_INDEX = "pageIndex";
    public static final String ARG_VIDEO = "video";
    public static final String ARG_SITE = "site";
    public static final String ARG_IS_GRID = "isGrid";
    public static final String ARG_SCREEN_TYPE = "screentype";

    private boolean isGridMode;
    private int pageIndex;
    private RecyclerView recyclerView;
    private EpisodeAdapter episodeAdapter;
    private VideoDetailBean video;
    private String site;
    /**
     * Set by a cast of getActivity() in onCreate, so the fragment must be hosted by
     * VideoDetailActivity or the cast throws.
     */
    private VideoDetailActivity detailActivity;
    /**
     * Set when the page is shown and cleared once an adapter has been passed to the activity, so a
     * page that becomes visible before its adapter exists still registers it later.
     */
    private boolean needsRefresh;
    private String screenType = "halfScreen";//默认值设置为半屏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailActivity = (VideoDetailActivity) getActivity();
        Log.i(TAG, "onCreate");
    }

    /**
     * Values go into the arguments Bundle so getArguments() returns them again when the system
     * recreates the fragment; the video is stored as a Serializable.
     */
    public static EpisodeGridFragment newInstance(int pageIndex, VideoDetailBean video, String site, boolean isGridMode, String screenType) {
        EpisodeGridFragment fragment = new EpisodeGridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_INDEX, pageIndex);
        args.putString(ARG_SITE, site);
        args.putSerializable(ARG_VIDEO, video);
        args.putBoolean(ARG_IS_GRID, isGridMode);
        args.putString(ARG_SCREEN_TYPE, screenType);
        fragment.setArguments(args);
        return fragment;
    }

    public EpisodeGridFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_episode_grid_view, container, false);
        // pageIndex counts from 1 and defaults to 1, while cache keys and adapter page numbers
        // count from 0, hence pageIndex - 1 below: page 3 reads cache key "2".
        pageIndex = getArguments().getInt(ARG_PAGE_INDEX, 1);
        video = (VideoDetailBean) getArguments().getSerializable(ARG_VIDEO);
        site = getArguments().getString(ARG_SITE, "");
        isGridMode = getArguments().getBoolean(ARG_IS_GRID);
        // No default is given here, unlike site, so a missing screen type replaces the field's
        // initial value with null.
        screenType = getArguments().getString(ARG_SCREEN_TYPE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_episode_grid_view);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(UiUtil.dpToPx(5));
        recyclerView.addItemDecoration(spaceItemDecoration, -1);
        if (isGridMode) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            recyclerView.setLayoutManager(gridLayoutManager);

            // An adapter is created only when the cache already holds a non-empty list for this
            // page; otherwise the view starts empty and the load task below fills it.
            if (detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)) != null
                    && detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)).size() > 0) {
                episodeAdapter = new EpisodeAdapter(getActivity(), detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)), "grid", screenType, pageIndex - 1, site);
                recyclerView.setAdapter(episodeAdapter);
            }
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);

            if (detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)) != null
                    && detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)).size() > 0) {
                episodeAdapter = new EpisodeAdapter(getActivity(), detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)), "list", screenType, pageIndex - 1, site);
                recyclerView.setAdapter(episodeAdapter);
            }

        }
        // The page became visible before this view was built, so the hint has already set
        // needsRefresh and the new adapter is registered now.
        if (needsRefresh && episodeAdapter != null) {
            detailActivity.setDownloadListAdapter(episodeAdapter);
            needsRefresh = false;
        }

        if( detailActivity.getEpisodePageCache() != null ) {
            // This test is the negation of the cache checks above, so a page whose cached list is
            // missing or empty is requested instead.
            if (detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)) == null
                    || detailActivity.getEpisodePageCache().get(String.valueOf(pageIndex - 1)).size() <= 0) {
                EpisodeLoadTask loadTask = new EpisodeLoadTask(getActivity());
                loadTask.start();
            }
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page comes into view, an existing adapter is marked with the activity's current
        // porder and handed to the activity. needsRefresh is set even then, so the next adapter
        // created by view creation or a load result is registered too.
        if (isVisibleToUser) {
            if (episodeAdapter != null && detailActivity != null) {
                episodeAdapter.setSelectedId(detailActivity.getCurrentPorder());
                episodeAdapter.notifyDataSetChanged();
                detailActivity.setDownloadListAdapter(episodeAdapter);
            }
            needsRefresh = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Fetches this page in the background and installs an adapter built from the result, reading
     * pageIndex, site, video and isGridMode from the enclosing fragment.
     */
    private class EpisodeLoadTask extends BaseRequestTask {

        public EpisodeLoadTask(Context context) {
            super(context);
        }

        @Override
        public void netNull() {
            super.netNull();
            UiUtil.showToast(R.string.video_playsrc_init_failed);

        }

        @Override
        public void netErr(int errcode, String errmsg) {
            super.netErr(errcode, errmsg);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public void dataNull(int errcode, String errmsg) {
            super.dataNull(errcode, errmsg);
            UiUtil.showToast(R.string.video_playsrc_init_failed);
        }

        @Override
        public RequestTask<VideoDetailBean> doInBackground() {
            // The parser gets the same site, video and page number as the request, and the album
            // id comes from the video in the arguments.
            return CatHttpApi.requestAlbumVideosPage(
                    new VideoDetailParser(site, video, pageIndex),
                    site,
                    video.getAid(),
                    pageIndex);
        }

        @Override
        public void onPostExecute(int resultCode, BaseResponse result) {
            showEpisodes(resultCode, (VideoDetailBean) result);

        }

        public void showEpisodes(int resultCode, final VideoDetailBean result) {
            Log.e("jdoe","result is "+result);

            if (isGridMode) {

                // Only grid mode reports the loaded page back to the activity, under the
                // zero-based key; list mode just builds its adapter.
                detailActivity.onEpisodePageLoaded(isGridMode, pageIndex - 1, result.getPageEpisodeList().get(String.valueOf(pageIndex - 1)));

                episodeAdapter = new EpisodeAdapter(getActivity(), result.getPageEpisodeList().get(String.valueOf(pageIndex - 1)), "grid", screenType, pageIndex - 1, site);
                recyclerView.setAdapter(episodeAdapter);
            } else {
                episodeAdapter = new EpisodeAdapter(getActivity(), result.getPageEpisodeList().get(String.valueOf(pageIndex - 1)), "list", screenType, pageIndex - 1, site);
                recyclerView.setAdapter(episodeAdapter);
            }
            // This is the same hand-off as in onCreateView: if the page is already visible, the
            // new adapter becomes the activity's download list adapter.
            if (needsRefresh && episodeAdapter != null) {
                detailActivity.setDownloadListAdapter(episodeAdapter);
                needsRefresh = false;
            }


        }


    }

}
