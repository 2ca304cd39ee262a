/*
 * Shows the user's play history from the local database and lets them replay an entry or delete
 * entries in an edit mode. On each resume the records are read from PlayHistoryManager and handed
 * to PlayHistoryAdapter, which shares the playRecords list that item clicks index into. Tapping a
 * row plays an existing local file in LocalVideoActivity or opens the video detail page for a
 * remote one. The activity is also the RequestCallback of a PlaySourceRequest: onPreRequest shows
 * a blocking dialog, a detail response starts playback, and a failure falls back to episodes
 * cached in ActivityHelper. Selection state lives in the adapter's checkedStates and
 * selectedCount, which the select-all, delete and edit-toggle handlers read and rewrite directly.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.PlayHistoryAdapter;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.model.LocalPlayList;
import com.caltavex.jushi.model.PlayItem;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.model.PlayRecordList;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.net.task.PlayHistoryTask;
import com.caltavex.jushi.request.PlaySourceRequest;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.ui.activity.play.LocalVideoActivity;
import com.caltavex.jushi.utils.ActivityHelper;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lvideo.http.bean.BaseResponse;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends BaseSecondaryActivity implements View.OnClickListener, RequestCallback {
    public static final String TAG = "PlayHistoryActivity";

    /**
     * EDITING means rows show checkboxes and the bottom edit bar is visible; UNEDIT means a tap
     * plays the row.
     */
    private enum EditMode {
        EDITING, UNEDIT
    }

    /**
     * Page length for HistoryCallback paging; pageOffset advances by this amount while more
     * records remain on the server.
     */
    private static final int PAGE_SIZE = 20;
    private Dialog loadingDialog;
    private ActivityHelper activityHelper;
    private final String fileScheme = "file://";
    private List<PlayRecord> playRecords = new ArrayList<PlayRecord>();
    /**
     * Set on every non-edit row tap and read later by buildLocalPlayItem, playFromDetail,
     * playFromCache and onRequestFailed, so it must hold the tapped record until those callbacks
     * run.
     */
    private PlayRecord selectedRecord = null;
    private PlayHistoryTask historyTask;
    private PublicLoadLayout loadLayout;
    private PullToRefreshListView listView;
    private PlayHistoryAdapter adapter;
    /**
     * Start index of the next page to request; 0 means the next response replaces playRecords
     * instead of appending to it.
     */
    private int pageOffset = 0;
    private int totalCount = 0;
    private PlaySourceRequest requester;
    private LinearLayout emptyLayout;
    /**
     * Toggled by showEmptyState; showList calls supportInvalidateOptionsMenu only while it is true
     * and then clears it.
     */
    private boolean stateFlipped = true;
    /**
     * Read by the action bar toggle to decide which way to switch; HistoryCallback can also set it
     * back to EDITING after a refresh.
     */
    private EditMode editState = EditMode.UNEDIT;
    private LinearLayout editLayout;
    private TextView checkAllText;
    private TextView deleteText;
    private HistoryCallback historyCallback = new HistoryCallback();
    private Handler handler;
    private boolean editPending;// 是否处于编辑状态，数据刷新后据此恢复编辑界面

    @Override
    public void onRequestSuccess(int taskId, BaseResponse response) {
        // Success responses are assumed to be VideoDetailBean; any other response type fails this
        // cast.
        onVideoDetailLoaded(taskId, (VideoDetailBean) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setActivityName(TAG);
        // 设置contentView
        loadLayout = UiUtil.createLoadLayout(this, R.layout.play_history_layout);
        setContentView(loadLayout);
        // Retry after an error shows the loading view again and rereads the database.
        loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {

            @Override
            public void onRetry() {
                loadLayout.showLoading(false);
                loadHistory();
            }
        });

        pageName = PageKeys.historyKey;
        initActionBar();
        activityHelper = ActivityHelper.get(this);
        requester = new PlaySourceRequest(this);
        // Registers this activity so onPreRequest, onRequestSuccess and onRequestFailed receive
        // the request's progress.
        requester.setCallback((RequestCallback) this);
        loadingDialog = new Dialog(this, R.style.PlaySrcLoadingDialog);
        loadingDialog.setContentView(R.layout.loading_dialog_view);
        // Not cancelable, so it stays up until onVideoDetailLoaded or onRequestFailed dismisses
        // it.
        loadingDialog.setCancelable(false);
        handler = new Handler();

        bindViews(loadLayout);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        titleText.setText(R.string.play_history);
        rightFirstIcon.setVisibility(View.GONE);
        rightSecondIcon.setVisibility(View.GONE);

        rightFirstText.setText("编辑");

        // Kept hidden until showList finds records to edit.
        rightFirstText.setVisibility(View.GONE);

        rightFirstText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 编辑状态改变
                // 界面改变
                switch (editState) {
                    // Leaving edit mode: all checks are cleared and the delete label goes back to
                    // its plain text and inactive color.
                    case EDITING:
                        adapter.toggleEditMode();
                        checkAllText.setText(R.string.check_all);
                        deleteText.setText(R.string.delete_up);
                        deleteText.setTextColor(getResources().getColor(R.color.all_select));
                        clearSelection();
                        rightFirstText.setText("编辑");
                        editState = EditMode.UNEDIT;
                        editPending = false;

                        editLayout.setVisibility(View.INVISIBLE);
                        break;
                    // Entering edit mode; editPending lets HistoryCallback restore this state
                    // after the list is reloaded.
                    case UNEDIT:
                        adapter.toggleEditMode();
                        rightFirstText.setText("完成");
                        editState = EditMode.EDITING;
                        editPending = true;

                        editLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void bindViews(View layout) {
        editLayout = (LinearLayout) layout.findViewById(R.id.ll_edit);
        // Starts GONE; the edit toggle switches it to VISIBLE, and leaving edit mode or an empty
        // list makes it INVISIBLE.
        editLayout.setVisibility(View.GONE);
        checkAllText = (TextView) layout.findViewById(R.id.tv_all_select);
        deleteText = (TextView) layout.findViewById(R.id.tv_confirm_delete);
        deleteText.setOnClickListener(this);
        checkAllText.setOnClickListener(this);

        listView = (PullToRefreshListView) layout.findViewById(R.id.lv_play_history);
        adapter = new PlayHistoryAdapter(this, playRecords);
        emptyLayout = (LinearLayout) layout.findViewById(R.id.ll_no_play_history);
        listView.setAdapter(adapter);
        // When the adapter reports zero rows, for example after every record is deleted, the empty
        // view replaces the list.
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                if (adapter.getCount() == 0) {
                    showEmptyState();
                }
                super.onChanged();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (!adapter.editMode) {
                    // The click position is one greater than the record index, so position 1 maps
                    // to playRecords[0].
                    selectedRecord = playRecords.get(position - 1);
                    if (selectedRecord != null) {
                        String videPath = selectedRecord.getUrl();
                        if (isLocalFile(videPath)) {
                            String localPath = videPath.replace(fileScheme, "").trim();
                            File videoFile = new File(localPath);
                            // A missing local file makes the tap do nothing, with no message to
                            // the user.
                            if (videoFile == null || !videoFile.exists()) {// 文件不存在无法播放
                                return;
                            } else {
                                // The original URL, still carrying its file scheme, is what goes
                                // into the play item, not the stripped path.
                                PlayItem playItem = buildLocalPlayItem(videPath);
                                launchLocalPlayer(playItem);
                            }

                        } else {
                            // Any other URL, including an empty one, opens the detail page instead
                            // of playing directly.
                            openVideoDetail(selectedRecord);
                        }
                    }
                } else {
                    // In edit mode a tap toggles the row's check using the same position minus one
                    // index.
                    adapter.toggleChecked(position - 1, v);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        setLoadMoreLabels();
    }

    /**
     * 构建本地播放实体
     */
    private PlayItem buildLocalPlayItem(String url) {
        // Wraps the single local URL in a one-entry LocalPlayList that copies aid, porder, name
        // and vt from selectedRecord, and attaches the record itself so the player can use it.
        ArrayList<String> local_values = new ArrayList<String>();
        local_values.add(url);
        LocalPlayList localPlayList = new LocalPlayList();
        localPlayList.setAid(selectedRecord.getAid());
        localPlayList.setPorder(selectedRecord.getPorder());
        localPlayList.setName(selectedRecord.getName());
        localPlayList.setVt(selectedRecord.getVt());
        localPlayList.setPlay_url(local_values);
        ArrayList<LocalPlayList> local_data = new ArrayList<LocalPlayList>(1);
        local_data.add(localPlayList);
        PlayItem playItem = new PlayItem();
        playItem.setIsLocalVideo(true);
        playItem.setmLocalDataLists(local_data);
        playItem.setPorder(selectedRecord.getPorder());
        playItem.setAid(selectedRecord.getAid());
        playItem.setmPlayRecord(selectedRecord);

        return playItem;
    }

    /**
     * 启动本地播放器
     */
    private void launchLocalPlayer(PlayItem playItem) {
        // The play item is passed as a Serializable extra under the key "play_data", the same key
        // playFromDetail and playFromCache use.
        Intent toVideoIntent = new Intent(this, LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", playItem);
        toVideoIntent.putExtras(bundle);
        startActivity(toVideoIntent);
    }

    // 打开视频详情页面
    private void openVideoDetail(PlayRecord selectedRecord) {
        // Only aid, vt, name and porder come from the record; the other arguments are empty
        // strings.
        VideoDetailActivity.launch(this, selectedRecord.getAid(), selectedRecord.getVt(), selectedRecord.getName(), "",
                "", "", selectedRecord.getPorder(), "", "");
    }

    // 显示空状态
    private void showEmptyState() {
        // Hides the list, the edit bar and the edit button together, so an empty history cannot
        // stay in edit mode on screen.
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.INVISIBLE);
        rightFirstText.setVisibility(View.GONE);
        supportInvalidateOptionsMenu();
        // Each call flips the flag, so two empty states in a row leave it false and the next
        // showList skips the menu refresh.
        stateFlipped = !stateFlipped;
    }

    // 展示正式的列表
    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        rightFirstText.setVisibility(View.VISIBLE);
        if (stateFlipped) {
            supportInvalidateOptionsMenu();
            // Since stateFlipped is true inside this branch, the expression yields false.
            stateFlipped = !stateFlipped ? true : false;
        }
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PlayHistoryActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the records about 50 ms after every resume, which also refreshes the list when
        // returning from the player.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 从数据库加载播放记录
                loadHistory();
            }
        }, 50);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载本地数据
     */
    private void loadHistory() {
        PlayHistoryManager playHistoryLoader = new PlayHistoryManager(this);
        // Replaces the list object on each load; the adapter gets the new list only through
        // setItems below, which keeps item clicks and the adapter on the same list.
        playRecords = playHistoryLoader.getAll();
        int size = playRecords.size();
        if (size == 0) {
            showEmptyState();
        } else {
            showList();
            // Everything comes from the database at once, so the pull-up footer switches to the
            // no-more-data labels.
            setNoMoreLabels();
            adapter.setItems(playRecords);
        }
    }

    @Override
    public boolean onRequestFailed() {
        loadingDialog.dismiss();
        try {
            // Cached episodes are stored under aid, site and request type joined as one string
            // key.
            ArrayList<Episode> episodes = (ArrayList<Episode>) activityHelper.getAsObject(selectedRecord.getAid()
                    + selectedRecord.getSite() + selectedRecord.getRequestType());
            if (episodes == null || episodes.size() == 0) {
                UiUtil.showToast("获取剧集信息失败，请检查网络链接");
            } else {
                LogUtil.info(TAG, "请求失败，获取本地播放页缓存");
                playFromCache(episodes);
            }
        } catch (Exception e) {
            // Any failure reading the cache, such as an object that is not an episode list,
            // removes that cache entry so it is not read again.
            activityHelper.remove(selectedRecord.getAid() + selectedRecord.getSite() + selectedRecord.getRequestType());
        }
        // Returns false after handling the failure here.
        return false;
    }

    /**
     * 加载视频详情
     */
    public void onVideoDetailLoaded(int taskId, VideoDetailBean vDetail) {
        loadingDialog.dismiss();
        // A detail with no episodes is treated like a failed request so the cached episodes are
        // tried instead.
        if (vDetail.getPlaySrcBean().getEpisodes().size() == 0) {// 没有数据，使用缓存
            onRequestFailed();
        } else {
            playFromDetail(vDetail);
        }
    }

    @Override
    public void onPreRequest() {
        loadingDialog.show();
    }

    /**
     * 从detail播放
     */
    private void playFromDetail(VideoDetailBean videoDetail) {
        // Builds the play item from the tapped record, then copies porder list, name, source,
        // category, area, subcategory and year from the detail.
        PlayItem playItem = new PlayItem(selectedRecord, null, "history");
        playItem.setmPorderLists(videoDetail.getmPorderLists());
        playItem.setmViewName(videoDetail.getName());
        playItem.setSrc(videoDetail.getSrc());
        playItem.setCategory(videoDetail.getCategory());
        playItem.setAreaname(videoDetail.getAreaname());
        playItem.setSubcategoryname(videoDetail.getSubcategoryname());
        playItem.setYear(videoDetail.getYear());
        Intent intent = new Intent(this, LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", playItem);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 从本地缓存播放
     */
    private void playFromCache(ArrayList<Episode> episodes) {
        // Plays with the cached episode list in place of fresh detail data.
        PlayItem playItem = new PlayItem(selectedRecord, episodes, "history");
        Intent intent = new Intent(this, LocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("play_data", playItem);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 是否为本地文件地址
    private boolean isLocalFile(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("file:///");
    }

    /**
     * 数据回调
     */
    private class HistoryCallback implements DataCallback {

        /**
         * Every response first ends the loading view; then the handling depends on which request
         * path answered.
         */
        @Override
        public void onResponse(int postId, Object object, String requestPath) {
            loadLayout.finishLoading();
            if (requestPath.equals(CatHttpApi.PLAYLIST_PATH)) {// 历史记录回调
                // Paging example with a total of 45: offset 0 replaces the list and moves to 20,
                // offset 20 appends and moves to 40, offset 40 appends and, since 60 is not below
                // 45, switches to the no-more labels.
                totalCount = ((PlayRecordList) object).getTotal();
                if (pageOffset == 0) {
                    playRecords = ((PlayRecordList) object).getPlayRecordList();
                } else {
                    playRecords.addAll(((PlayRecordList) object).getPlayRecordList());
                }
                if (playRecords == null || playRecords.size() == 0) {
                    showEmptyState();
                } else {
                    if (pageOffset + PAGE_SIZE < totalCount) {
                        pageOffset = pageOffset + PAGE_SIZE;
                        setLoadMoreLabels();
                    } else {
                        setNoMoreLabels();
                    }

                    // Restores the editing action bar and edit bar if the user was editing before
                    // the reload; the adapter's own edit flag is not touched here.
                    if (editPending) {
                        rightFirstText.setText("完成");
                        editState = EditMode.EDITING;
                        editLayout.setVisibility(View.VISIBLE);
                    }

                    showList();
                    adapter.setItems(playRecords);
                    listView.onRefreshComplete();

                }
                // Runs even when the list turned out empty, so the selection labels always match
                // the adapter's counts.
                refreshSelectionUi();
            } else if (requestPath.equals(CatHttpApi.BATCH_PLAYLIST_PATH) && adapter.items.size() == 0) {// 分页批量查询播放历史
                pageOffset = 0;
                if (historyTask != null && !historyTask.isCancelled()) {
                    historyTask.cancel();
                    historyTask = null;
                }
                historyTask = new PlayHistoryTask(PlayHistoryActivity.this, pageOffset, PAGE_SIZE);
                historyTask.setCallback((DataCallback) historyCallback);
                historyTask.start();
            }
        }

        @Override
        public void onNetworkError(String requestPath) {
            loadLayout.finishLoading();
            loadLayout.showError(false, false);
        }

        @Override
        public void onLoadFailed(String requestPath) {
            loadLayout.finishLoading();
            loadLayout.showError(false, false);
        }

    }

    public void refreshSelectionUi() {
        // Relabels the bottom bar from the adapter's current selected count.
        updateSelectionUi(adapter.selectedCount);
    }

    /**
     * 更新已经选中的专辑个数
     *
     * @param selected 已选择的个数
     */
    private void updateSelectionUi(int selected) {
        String tvAllSel = "";
        String delUp = "";
        // With 3 of 5 rows checked the first label reads check all and the delete label gets
        // "(3)"; with 5 of 5 it reads deselect all.
        if (selected != 0) {
            if (selected == adapter.getCount()) {
                tvAllSel = getString(R.string.deselect_all);
            } else {
                tvAllSel = getString(R.string.check_all);
            }
            delUp = getString(R.string.delete_up) + "(" + selected + ")";
        } else {
            delUp = getString(R.string.delete_up);
            tvAllSel = getString(R.string.check_all);
        }
        checkAllText.setText(tvAllSel);
        deleteText.setText(delUp);
        // The delete label turns red here even when nothing is selected.
        deleteText.setTextColor(getResources().getColor(R.color.red_f9362a));
        adapter.notifyDataSetChanged();
    }

    /**
     * 执行删除动作
     */
    private void showDeleteConfirm() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tip);
            int checkedCount = adapter.selectedCount;
            // The message is the delete text, the count and the play-history suffix joined with no
            // separators.
            builder.setMessage(getString(R.string.delete_up) + checkedCount + getString(R.string.num_playhistory));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Marks the profile page for refresh before removing the checked records.
                    AppConfig.MY_PAGE_NEEDS_REFRESH = true;
                    deleteSelected();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSelected() {
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;

        PlayHistoryManager loader = adapter.loader;
        List<PlayRecord> items = adapter.items;
        // Works directly on the adapter's lists, so items and checkedStates shrink while the loop
        // runs.
        ArrayList<Boolean> checkedStates = adapter.checkedStates;

        int count = checkedStates.size();
        List<PlayRecord> delFavorites = new ArrayList<PlayRecord>();

        // Counts removals so far; each removal shifts later entries left by one, and i minus
        // delOffset is the current index of original entry i.
        int delOffset = 0;
        for (int i = 0; i < count; i++) {
            // Example with checks T,F,T over A,B,C: i=0 removes A, i=1 checks the new index 0 (B,
            // unchecked), i=2 checks index 1 and removes C, leaving only B.
            if (checkedStates.get(i - delOffset) && i - delOffset < items.size()) {
                delFavorites.add(items.get(i - delOffset));
                // Each removed record is also deleted from the database by its aid, and
                // selectedCount drops by one per removal.
                loader.delete(items.get(i - delOffset).getAid());
                items.remove(i - delOffset);
                checkedStates.remove(i - delOffset);// 移除已经删除的专辑
                adapter.selectedCount--;
                delOffset++;
            }
        }

        // Resets the delete label; if every row was removed, the data set observer switches to the
        // empty view on the following notify.
        deleteText.setText(R.string.delete_up);
        deleteText.setTextColor(getResources().getColor(R.color.all_select));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_select:
                // The label is set before toggleSelectAll changes the state, choosing the opposite
                // of the current all-selected condition.
                if (adapter.selectedCount == adapter.getCount()) {
                    AppConfig.MY_PAGE_NEEDS_REFRESH = true;
                    checkAllText.setText(R.string.check_all);
                    adapter.toggleSelecting();
                } else {
                    checkAllText.setText(R.string.deselect_all);
                    adapter.toggleSelecting();

                }
                // Decides from selectedCount against the row count, so it must run after the label
                // choice above.
                toggleSelectAll();
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_confirm_delete:
                // Opens the confirm dialog only in edit mode with at least one checked row.
                if (adapter != null && adapter.editMode && adapter.selectedCount > 0) {
                    showDeleteConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消所有选中状态
     */
    private void clearSelection() {
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;
        // Clears every check and zeroes the count without notifying the adapter; the caller
        // refreshes the rows.
        for (int i = 0; i < adapter.checkedStates.size(); i++) {
            adapter.checkedStates.set(i, false);
        }
        adapter.selectedCount = 0;
    }

    /**
     * 全选和取消全选动作
     */
    private void toggleSelectAll() {
        AppConfig.MY_PAGE_NEEDS_REFRESH = true;
        // Not all rows checked means select everything, otherwise clear everything.
        if (adapter.selectedCount != adapter.getCount()) {// 底部文案显示
            String delUp = getString(R.string.delete_up) + "(" + adapter.getCount() + ")";
            deleteText.setText(delUp);
            deleteText.setTextColor(getResources().getColor(R.color.red_f9362a));
            // checkedStates may be shorter than the row count, so missing entries are appended as
            // true rather than set.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i < adapter.checkedStates.size()) {
                    adapter.checkedStates.set(i, true);
                } else {
                    adapter.checkedStates.add(true);
                }
            }
            adapter.selectedCount = adapter.getCount();
        } else {
            deleteText.setText(R.string.delete_up);
            deleteText.setTextColor(getResources().getColor(R.color.all_select));
            adapter.selectedCount = 0;
            for (int i = 0; i < adapter.checkedStates.size(); i++) {
                adapter.checkedStates.set(i, false);
            }

            adapter.selectedCount = 0;
        }
    }

    /**
     * 重设加载更多的文案
     */
    private void setLoadMoreLabels() {
        // Sets the pull-up footer to the spinner and load-more texts; only the pull-up mode is
        // changed.
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate),
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.loading), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.release_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.pull_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

    }

    /**
     * 重设不可加载更多的文案
     */
    private void setNoMoreLabels() {
        // Uses a transparent drawable and the same no-more text for all three states, so pulling
        // up shows no spinner.
        listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent),
                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setRefreshingLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setReleaseLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setPullLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

    }

}
