/*
 * Builds the personal page: three horizontal poster lists for download folders, play history and
 * favorites, plus menu rows that open the download, history, favorites, settings and legal-terms
 * screens. onCreateView binds the views and fills the lists once. After that, onResume and
 * onHiddenChanged reload each list from its local store through 200 ms delayed posts on a
 * main-thread Handler, and each reload either swaps the data into an existing adapter or creates
 * one on first use. The static AppConfig.MY_PAGE_NEEDS_REFRESH flag links the callbacks: network
 * failures set it, the next download event reloads everything and clears it, and the resume and
 * unhide reloads clear it too. Item clicks are routed by the adapter's tag string to playing a
 * download, replaying a history entry or opening a favorite's detail page.
 */
package com.caltavex.jushi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.DownloadPosterAdapter;
import com.caltavex.jushi.adapter.FavoritePosterAdapter;
import com.caltavex.jushi.adapter.HistoryPosterAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.config.SplashConfig;
import com.caltavex.jushi.download.DownloadFolderJob;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.download.DownloadObserver;
import com.caltavex.jushi.listener.OnItemClickListener;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.CollectionResponse;
import com.caltavex.jushi.model.FavoriteItem;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.model.PlayRecordList;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.ui.activity.DownloadActivity;
import com.caltavex.jushi.ui.activity.DownloadTaskActivity;
import com.caltavex.jushi.ui.activity.FavoriteManageActivity;
import com.caltavex.jushi.ui.activity.PlayHistoryActivity;
import com.caltavex.jushi.ui.activity.SettingActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.ui.activity.commonwebview.CommonWebViewActivity;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends BasePageFragment implements View.OnClickListener, DownloadObserver, DataCallback, OnItemClickListener {
    /**
     * Prefix removed from local history URLs; isLocalFile requires a third slash, so what remains
     * is an absolute path.
     */
    private static final String FILE_PREFIX = "file://";
    public static final String FRAGMENT_TAG = "CenterFragment";
    /**
     * Keys under which the login_info preferences hold the user's avatar URL, nickname and gender.
     */
    public static final String KEY_IMAGE_URL = "infoImageUrl";
    public static final String KEY_NICKNAME = "infoNickname";
    public static final String KEY_GENDER = "infoGender";

    private DownloadManager downloadManager;
    /**
     * Download folders as the provider returns them; taps on the download list are looked up with
     * valueAt, so positions follow the array's ascending key order.
     */
    private SparseArray<DownloadFolderJob> downloadFolderJobs;
    private RecyclerView historyRecycler;
    private HistoryPosterAdapter historyAdapter;
    /**
     * Backing list for the history adapter; each reload replaces it, so click positions index the
     * latest data.
     */
    private List<PlayRecord> playRecords;
    private RecyclerView favoriteRecycler;
    private FavoritePosterAdapter favoriteAdapter;
    private List<FavoriteItem> favorites;
    /**
     * Created in onCreateView on the main thread, so the delayed reload runnables run there and
     * may touch views.
     */
    private Handler handler;
    private SharedPreferences loginPrefs;
    private ImageView collectRedDot;
    private FavoriteDao favoriteManager;
    private RelativeLayout firstDivideLine;
    private RecyclerView downloadRecycler;
    private DownloadPosterAdapter downloadAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_layout, container, false);
        loginPrefs = getActivity().getSharedPreferences("login_info", Context.MODE_PRIVATE);
        handler = new Handler();
        favoriteManager = new FavoriteDao(getActivity());
        // bindViews must run before setupLists, which reads the recyclers it assigns;
        // favoriteManager must already exist for the favorites query.
        bindViews(view);
        setupLists();
        // Profile values default to an empty string when nothing was saved; here they are only
        // stored in fields.
        imageUrl = loginPrefs.getString(KEY_IMAGE_URL, "");
        nickname = loginPrefs.getString(KEY_NICKNAME, "");
        gender = loginPrefs.getString(KEY_GENDER, "");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Menu rows bound in bindViews; each sends taps to onClick, which dispatches on the view id.
     */
    RelativeLayout menuLaw;
    RelativeLayout downloadManagerEntry;
    RelativeLayout playHistoryEntry;
    RelativeLayout favouritesEntry;
    RelativeLayout settingEntry;

    private void bindViews(View root) {
        collectRedDot = (ImageView) root.findViewById(R.id.collect_redpop);

        menuLaw = (RelativeLayout) root.findViewById(R.id.menu_law);
        menuLaw.setOnClickListener(this);

        downloadManagerEntry = (RelativeLayout) root.findViewById(R.id.rl_download_manager);
        downloadManagerEntry.setOnClickListener(this);

        firstDivideLine = (RelativeLayout) root.findViewById(R.id.first_divide_line);
        // When SplashConfig disables downloads, the entry and its divider are hidden, and
        // setupLists and refreshDownloads check the same flag, so no download manager or adapter
        // is set up.
        if (SplashConfig.getInstance().isDownloadDisabled()) {
            downloadManagerEntry.setVisibility(View.GONE);
            firstDivideLine.setVisibility(View.GONE);
        }

        downloadRecycler = (RecyclerView) root.findViewById(R.id.rv_download);

        historyRecycler = (RecyclerView) root.findViewById(R.id.rv_history);
        favoriteRecycler = (RecyclerView) root.findViewById(R.id.rv_favorite);

        playHistoryEntry = (RelativeLayout) root.findViewById(R.id.rl_play_history);
        playHistoryEntry.setOnClickListener(this);

        favouritesEntry = (RelativeLayout) root.findViewById(R.id.menu_favourites);
        favouritesEntry.setOnClickListener(this);

        settingEntry = (RelativeLayout) root.findViewById(R.id.menu_setting);
        settingEntry.setOnClickListener(this);
    }

    private void setupLists() {
        // The download list needs both its recycler and downloads enabled. Only then is
        // downloadManager assigned, and onResume and onPause use its non-null value to decide
        // whether to register as an observer.
        if (downloadRecycler != null && !SplashConfig.getInstance().isDownloadDisabled()) {
            downloadManager = CatApplication.getInstance().getDownloadManager();
            downloadFolderJobs = downloadManager.getProvider().getFolderJobs();
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            downloadRecycler.setLayoutManager(linearLayoutManager);
            // An empty folder set hides the list; otherwise the adapter is given the same
            // SparseArray instance that onItemClick reads.
            if (downloadFolderJobs.size() > 0) {
                downloadRecycler.setVisibility(View.VISIBLE);
                downloadAdapter = new DownloadPosterAdapter(getActivity(), downloadFolderJobs);
                downloadRecycler.setAdapter(downloadAdapter);
                downloadAdapter.setOnItemClickListener(this);
            } else {
                downloadRecycler.setVisibility(View.GONE);
            }
        }
        if (historyRecycler != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            historyRecycler.setLayoutManager(linearLayoutManager);
            playRecords = new PlayHistoryManager(getActivity()).getPlayRecords();
            // History and favorites are made visible only when non-empty. An empty result leaves
            // the recycler as the layout declared it and without an adapter, which the reload
            // methods create later when data appears.
            if (playRecords.size() > 0) {
                historyRecycler.setVisibility(View.VISIBLE);
                historyAdapter = new HistoryPosterAdapter(getActivity(), playRecords);
                historyAdapter.setListener(this);
                historyRecycler.setAdapter(historyAdapter);
            }
        }
        if (favoriteRecycler != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            favoriteRecycler.setLayoutManager(linearLayoutManager);
            favorites = favoriteManager.getFavorites();
            if (favorites.size() != 0) {
                favoriteRecycler.setVisibility(View.VISIBLE);
                favoriteAdapter = new FavoritePosterAdapter(getActivity(), favorites);
                favoriteAdapter.setOnItemClickListener(this);
                favoriteRecycler.setAdapter(favoriteAdapter);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, String tag) {
        // The tag names which poster list the tap came from, and position is the adapter position
        // within that list.
        if ("download".equals(tag)) {
            // The instanceof test also rejects a null value at that position.
            if (downloadFolderJobs != null && downloadFolderJobs.valueAt(position) instanceof DownloadFolderJob) {
                DownloadFolderJob downloadJob = downloadFolderJobs.valueAt(position);
                // A folder with exactly one job is played directly; a folder with several jobs
                // opens the task list instead.
                if (downloadJob.getDownloadJobs().size() == 1) {
                    DownloadJob job = downloadJob.getDownloadJobs().valueAt(0);
                    // Playback is refused while the job's progress is below 10.
                    if (job.getProgress() < 10) {
                        Toast.makeText(getActivity(), R.string.download_can_play_rate, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String filePath = DownloadHelper.getAbsolutePath(job.getEntity(), job.getEntity().getPath());
                    // The file must still resolve to an absolute path and have a non-zero
                    // downloaded size; otherwise it is reported as removed.
                    if (filePath == null || DownloadHelper.getDownloadedFileSize(job.getEntity(), job.getEntity().getPath()) == 0) {
                        Toast.makeText(getActivity(), R.string.file_has_been_removed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A further check resolves the plain path and requires the file to exist
                    // before playback.
                    String path = DownloadHelper.getPath(job.getEntity(), job.getEntity().getPath());
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // notifyObservers after playVideo lets registered observers react to
                            // the job's change; while resumed, this fragment is one of them.
                            downloadManager.playVideo(job);
                            downloadManager.notifyObservers();
                        } else {
                            ToastUtil.showShortToast(getActivity(), R.string.filedeletetip);
                        }
                    } else {
                        ToastUtil.showShortToast(getActivity(), R.string.filedeletetip);
                    }
                } else {
                    // index carries the position in downloadFolderJobs, along with the folder's
                    // media name and id.
                    Intent intent = new Intent(getActivity(), DownloadTaskActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("mediaName", downloadJob.getMediaName());
                    intent.putExtra("mediaId", downloadJob.getMediaId());
                    startActivity(intent);
                }
            }
        } else if ("history".equals(tag)) {
            int realPost = position;
            PlayRecord record = null;
            if (playRecords != null) {
                record = playRecords.get(realPost);
            }
            if (record == null) {
                return;
            }

            String URL = record.getUrl();

            // A local entry plays from disk only when its file still exists, with no message
            // otherwise; any other URL opens the detail page with the record's porder.
            if (isLocalFile(URL)) {
                String path = URL.replace(FILE_PREFIX, "").trim();
                File file = new File(path);
                if (file != null && file.exists()) {
                    PlayItem data = buildLocalPlayData(URL, record);
                    playLocalVideo(data);
                }
            } else {
                openVideoDetail(record);
            }
        } else if ("favorite".equals(tag)) {
            // setUpdate followed by updateFavorite saves the item's changed state through the DAO
            // before the detail page opens with porder "0".
            FavoriteItem item = favorites.get(position);
            item.setUpdate();
            favoriteManager.updateFavorite(item);
            VideoDetailActivity.launch(getActivity(), item.getAid(), item.getVt(), item.getName(), item.getSrc(), "", "", "0", "", "");
        }
    }

    @Override
    public void onResponse(int requestCode, Object response, String urlPath) {
        // Results for the two server lists replace the matching local list, and any other path is
        // ignored. urlPath is compared with equals, so it must be non-null.
        if (urlPath.equals(CatHttpApi.COLLECTION_LIST_PATH)) {
            // The cast relies on each path delivering its own response type.
            CollectionResponse res = (CollectionResponse) response;
            favorites = res.getCollectionList();
            if (favorites == null || favorites.size() == 0) {
                favoriteRecycler.setVisibility(View.GONE);
            } else {
                favoriteRecycler.setVisibility(View.VISIBLE);
                if (favoriteAdapter != null) {
                    favoriteAdapter.setFavorites(favorites);
                    favoriteAdapter.notifyDataSetChanged();
                } else {
                    favoriteAdapter = new FavoritePosterAdapter(getActivity(), favorites);
                    favoriteAdapter.setOnItemClickListener(this);
                    favoriteRecycler.setAdapter(favoriteAdapter);
                }
            }
        } else if (urlPath.equals(CatHttpApi.PLAYLIST_PATH)) {
            PlayRecordList res = (PlayRecordList) response;
            playRecords = res.getPlayRecordList();
            // A null or empty result hides the list; otherwise an existing adapter gets the new
            // list, or one is created for the first data.
            if (playRecords == null || playRecords.size() == 0) {
                historyRecycler.setVisibility(View.GONE);
            } else {
                historyRecycler.setVisibility(View.VISIBLE);
                if (historyAdapter != null) {
                    historyAdapter.setItems(playRecords);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyAdapter = new HistoryPosterAdapter(getActivity(), playRecords);
                    historyAdapter.setListener(this);
                    historyRecycler.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onLoadFailed(String urlPath) {
        // A failed load only marks the page stale; the next download callback then reloads all
        // three lists.
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;
    }

    @Override
    public void onNetworkError(String urlPath) {
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;
    }

    @Override
    public void onDownloadChanged(DownloadManager manager) {
        // Reloads run only when a failed request left the flag set, and the flag is then cleared;
        // other download events leave the lists alone.
        if (AppConfig.MY_PAGE_NEEDS_REFRESH) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.MY_PAGE_NEEDS_REFRESH = false;
        }
    }

    @Override
    public void onDownloadEnd(DownloadManager manager) {
        // Same rule as onDownloadChanged.
        if (AppConfig.MY_PAGE_NEEDS_REFRESH) {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.MY_PAGE_NEEDS_REFRESH = false;
        }
    }

    /**
     * 根据url判断历史记录是不是本地视频
     */
    private boolean isLocalFile(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("file:///");
    }

    private PlayItem buildLocalPlayData(String url, PlayRecord record) {
        // The single URL is wrapped in a one-entry LocalPlayList carrying the record's aid,
        // porder, name and vt. It then goes into a PlayItem flagged as local that also keeps the
        // record itself.
        ArrayList<String> playUrls = new ArrayList<String>();
        playUrls.add(url);
        LocalPlayList list = new LocalPlayList();
        list.setAid(record.getAid());
        list.setPorder(record.getPorder());
        list.setName(record.getName());
        list.setVt(record.getVt());
        list.setPlay_url(playUrls);

        ArrayList<LocalPlayList> playLists = new ArrayList<LocalPlayList>(1);
        playLists.add(list);

        PlayItem data = new PlayItem();
        data.setIsLocalVideo(true);
        data.setmLocalDataLists(playLists);
        data.setPorder(record.getPorder());
        data.setAid(record.getAid());
        data.setmPlayRecord(record);
        return data;

    }

    private void playLocalVideo(PlayItem data) {
        Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
        Bundle args = new Bundle();
        // PlayItem travels as a Serializable extra under "play_data".
        args.putSerializable("play_data", data);
        intent.putExtras(args);
        getActivity().startActivity(intent);
    }

    private void openVideoDetail(PlayRecord record) {
        // Empty strings fill the unused launch arguments; the record's porder is passed along.
        VideoDetailActivity.launch(getActivity(), record.getAid(), record.getVt(), record.getName(), "", "", "", record.getPorder(), "", "");
    }

    public void setRedDotVisible(boolean flag) {
        // Does nothing until onCreateView has bound the dot.
        if (collectRedDot != null) {
            if (flag) {
                collectRedDot.setVisibility(View.VISIBLE);
            } else {
                collectRedDot.setVisibility(View.GONE);
            }
        }
    }

    public void refreshDownloads() {
        // Uses the same disabled check as setupLists.
        if (!SplashConfig.getInstance().isDownloadDisabled()) {
            // The 200 ms delay defers the reload to a later main-thread message; each call posts
            // its own runnable, so back-to-back calls reload more than once.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Each run refetches the folder map, so later taps index the fresh
                    // SparseArray.
                    downloadFolderJobs = downloadManager.getProvider().getFolderJobs();
                    if (downloadFolderJobs.size() == 0) {
                        downloadRecycler.setVisibility(View.GONE);
                    } else {
                        downloadRecycler.setVisibility(View.VISIBLE);
                        if (downloadAdapter != null) {
                            downloadAdapter.setFolders(downloadFolderJobs);
                            downloadAdapter.notifyDataSetChanged();
                        } else {
                            downloadAdapter = new DownloadPosterAdapter(getActivity(), downloadFolderJobs);
                            // CenterFragment.this is needed because a bare this inside the
                            // Runnable would be the Runnable.
                            downloadAdapter.setOnItemClickListener(CenterFragment.this);
                            downloadRecycler.setAdapter(downloadAdapter);
                        }
                    }
                }
            }, 200);
        }
    }

    public void refreshHistory() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A new PlayHistoryManager is built from the current activity for each reload.
                playRecords = new PlayHistoryManager(getActivity()).getPlayRecords();
                if (playRecords.size() == 0) {
                    historyRecycler.setVisibility(View.GONE);
                } else {
                    historyRecycler.setVisibility(View.VISIBLE);
                    if (historyAdapter != null) {
                        historyAdapter.setItems(playRecords);
                        historyAdapter.notifyDataSetChanged();
                    } else {
                        historyAdapter = new HistoryPosterAdapter(getActivity(), playRecords);
                        historyAdapter.setListener(CenterFragment.this);
                        historyRecycler.setAdapter(historyAdapter);
                    }
                }
            }
        }, 200);
    }

    public void refreshFavorites() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                favorites = favoriteManager.getFavorites();
                if (favorites.size() == 0) {
                    favoriteRecycler.setVisibility(View.GONE);
                } else {
                    favoriteRecycler.setVisibility(View.VISIBLE);
                    if (favoriteAdapter != null) {
                        favoriteAdapter.setFavorites(favorites);
                        favoriteAdapter.notifyDataSetChanged();
                    } else {
                        favoriteAdapter = new FavoritePosterAdapter(getActivity(), favorites);
                        favoriteAdapter.setOnItemClickListener(CenterFragment.this);
                        favoriteRecycler.setAdapter(favoriteAdapter);
                    }
                }
            }
        }, 200);
    }

    String imageUrl;
    String nickname;
    String gender;

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped row's id; bindViews registers this listener on the five menu
        // rows.
        switch (view.getId()) {
            case R.id.rl_download_manager:
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_play_history:
                PlayHistoryActivity.start(getActivity());
                break;
            case R.id.menu_favourites:
                FavoriteManageActivity.start(getActivity());
                break;
            case R.id.menu_law:
                // The legal-terms page opens only when SplashConfig supplies a URL. The URL goes
                // to CommonWebViewActivity inside a ChannelData under "channeldata", with a
                // drawable id under "id".
                String privacy = SplashConfig.getInstance().getLawUrl();
                if (!TextUtils.isEmpty(privacy)) {
                    Intent intent3 = new Intent();
                    ChannelData favorite3 = new ChannelData();
                    Bundle args3 = new Bundle();
                    favorite3.setPlayUrl(privacy);
                    favorite3.setName(getString(R.string.law_clause));
                    intent3.setClass(getActivity(), CommonWebViewActivity.class);
                    args3.putSerializable("channeldata", favorite3);
                    intent3.putExtras(args3);
                    intent3.putExtra("id", R.drawable.law_clause);
                    getActivity().startActivity(intent3);
                }
                break;
            case R.id.menu_setting:
                SettingActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        // Registration here is paired with the deregistration in onPause() below. Both are skipped when
        // downloads are disabled.
        if (downloadManager != null) {
            downloadManager.registerDownloadObserver(this);
            refreshDownloads();
        }
        // Favorites and history reload on every resume, and clearing the flag stops the next
        // download event from repeating the reload.
        refreshFavorites();
        refreshHistory();
        AppConfig.MY_PAGE_NEEDS_REFRESH = false;
        // super.onResume runs last, after the reloads are queued, and performs the base page
        // reporting.
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible reloads all three lists, as onResume does, and clears the stale flag.
        if (hidden) {
            LogUtil.debug(FRAGMENT_TAG, "hidden is:" + hidden);
        } else {
            refreshDownloads();
            refreshFavorites();
            refreshHistory();
            AppConfig.MY_PAGE_NEEDS_REFRESH = false;
        }
    }

    @Override
    public void onPause() {
        if (downloadManager != null) {
            downloadManager.deregisterDownloadObserver(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
