/*
 * Shows the download folders held by the application's DownloadManager as a list, with a footer
 * that sums the rate and count of queued downloads and a grid of hot albums below. The hot grid is
 * drawn first from JSON cached in preferences and then from a network request, whose result is
 * cached again. While resumed, the fragment is a registered DownloadObserver, and each change it
 * hears of posts refreshRunnable to the main thread. That runnable rebuilds or patches the list
 * and updates the empty view, the footer and the edit button. Edit mode is driven by the hosting
 * DownloadActivity through toggleEditMode, toggleSelectAll and onDeleteClick. A confirmed delete
 * removes the selected folders' jobs while the fragment is unsubscribed, and a 3003 message then
 * re-registers the fragment and refreshes the screen.
 */
package com.caltavex.jushi.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.DownloadListAdapter;
import com.caltavex.jushi.adapter.HotDownloadAdapter;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.model.AlbumItem;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.HotListBean;
import com.caltavex.jushi.download.DownloadFolderJob;
import com.caltavex.jushi.download.DownloadHelper;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.download.DownloadObserver;
import com.caltavex.jushi.parser.HotSearchParser;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.ui.activity.DownloadActivity;
import com.caltavex.jushi.ui.activity.DownloadTaskActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.view.CommonTitleView;
import com.caltavex.jushi.view.NoScrollListView;
import com.google.gson.Gson;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Assumes it is hosted by a DownloadActivity, because several lookups and casts read views and
 * fields of that activity.
 */
public class DownloadListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, DownloadObserver {

	private static final String TAG = "DownloadListFragment";
	/** 下载列表 */
	private NoScrollListView listView;
	/**
	 * Re-read from the list view in several places, so it stays null until the first refresh has
	 * set an adapter on the list.
	 */
	public DownloadListAdapter adapter;
	private LinearLayout downingFolderLayout;
	private LinearLayout noContentLayout;
	/** 下载速率 */
	private TextView rateText;
	/** 正在下载数量 */
	private TextView downingCountText;
	/**
	 * Folder count at the last full rebuild or notify, which lets a refresh tell a change in
	 * folder count apart from a progress-only change.
	 */
	private int lastFolderCount = 0;
	private DownloadActivity activity;
	private DownloadManager downloadManager;
	private CommonTitleView hotTitleView;
	private GridView hotGridView;
	private ViewGroup rootView;
	/**
	 * Kept so onPreExecute can cancel an older request and onDestroy can cancel this one.
	 */
	private HotListTask hotListTask;
	/**
	 * Kept in a field because both the grid click listener and setHotVisible read it after
	 * showHotList has returned.
	 */
	private List<AlbumItem> hotList;
	/** 批量删除确认标签 */
	private TextView confirmDeleteText;
	private TextView deleteIconText;
	/**
	 * Created in onActivityCreated on the main thread, so refreshRunnable always runs on that
	 * thread's looper.
	 */
	private Handler mainHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without being attached, and the delete icon is looked up in the
		// activity's own layout rather than in rootView.
		rootView = (ViewGroup) inflater.inflate(R.layout.download_view,
				container, false);
		deleteIconText = (TextView) getActivity().findViewById(
				R.id.delete_icon_tv);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before refreshRunnable is posted at the end of this method and before any
		// observer callback arrives.
		mainHandler = new Handler();
		downloadManager = CatApplication.getInstance().getDownloadManager();
		activity = ((DownloadActivity) getActivity());
		confirmDeleteText = (TextView) getActivity()
				.findViewById(R.id.confirm_delete_tv);
		downingFolderLayout = (LinearLayout) getActivity().findViewById(
				R.id.ll_downing_folder);
		// Starts visible, and the first refresh hides it again if nothing is queued.
		downingFolderLayout.setVisibility(View.VISIBLE);
		rateText = (TextView) getActivity().findViewById(R.id.tv_rate);
		downingCountText = (TextView) getActivity().findViewById(
				R.id.tv_downing_folder_count);
		if (rootView != null) {
			listView = (NoScrollListView) rootView
					.findViewById(R.id.lv_download_list);
			listView.setBackgroundColor(getActivity().getResources().getColor(
					R.color.white));
			noContentLayout = (LinearLayout) getActivity().findViewById(
					R.id.ll_download_no_content);
			listView.setOnItemClickListener(this);
			hotTitleView = (CommonTitleView) rootView
					.findViewById(R.id.tv_hot_download_title);
			hotTitleView.setTitleText(getResources().getString(
					R.string.hot_download_title_txt));
			hotTitleView.setCloseVisible(false);
			hotGridView = (GridView) rootView
					.findViewById(R.id.gv_hot_download);
			// Cached hot list stored under the "download_hot" key. If the JSON is empty or fails
			// to parse, history stays null and the grid stays hidden until the network answer
			// arrives.
			String json = CommonPrefs.getString3(getActivity()
					.getApplicationContext(), "download_hot", "");
			HotListBean history = null;
			if (!TextUtils.isEmpty(json)) {
				try {
					Gson gson = new Gson();
					history = gson.fromJson(json, HotListBean.class);
				} catch (Exception e) {
				}
			}
			if (history != null) {
				showHotList(history);
			}
		}
		downingFolderLayout.setOnClickListener(DownloadListFragment.this);
		// Starts the hot-list request, then posts a first refresh so the list fills without
		// waiting for a download event.
		hotListTask = new HotListTask(getActivity());
		hotListTask.start();
		mainHandler.post(refreshRunnable);
	}

	/**
	 * Fetches the hot-download list in the background and hands the parsed HotListBean back to the
	 * fragment.
	 */
	private class HotListTask extends BaseRequestTask {

		public HotListTask(Context c) {
			super(c);
		}

		@Override
		public RequestTask<HotListBean> doInBackground() {
			return CatHttpApi.requestDownloadHot(new HotSearchParser());
		}

		@Override
		public void onPostExecute(int result, BaseResponse response) {
			onHotListLoaded(result, (HotListBean) response);
		}

		/**
		 * Only a non-null result is written back to the cache. showHotList also ignores null, so a
		 * failed request leaves any cached grid on screen.
		 */
		public void onHotListLoaded(int result, HotListBean data) {
			if (data != null) {
				Gson gson = new Gson();
				CommonPrefs.saveString(getActivity()
						.getApplicationContext(), "download_hot", gson.toJson(data));
			}
			showHotList(data);
		}

		@Override
		public void netNull() {
			super.netNull();
		}

		@Override
		public void netErr(int messageId, String message) {
			super.netErr(messageId, message);
		}

		@Override
		public boolean onPreExecute() {
			// Cancels an earlier request only when the field points to a different task that has
			// not already been cancelled.
			if (hotListTask != null && hotListTask != this && !hotListTask.isCancelled()) {
				hotListTask.cancel();
			}
			return super.onPreExecute();
		}

	}

	@Override
	public void onPause() {
		// Drops any pending refresh and stops listening, so no refresh runs against the views
		// while the fragment is paused.
		mainHandler.removeCallbacks(refreshRunnable);
		downloadManager.deregisterDownloadObserver(this);
		if (listView != null) {
			adapter = (DownloadListAdapter) listView.getAdapter();
		}
		super.onPause();
		LogUtil.info(TAG, "--onPause()---");
	}

	@Override
	public void onResume() {
		// Registers first, then asks the manager to notify its observers, which now include this
		// fragment, so the list catches up on changes missed while paused.
		downloadManager.registerDownloadObserver(this);
		downloadManager.notifyObservers();
		super.onResume();
		LogUtil.info(TAG, "--onResume()---");
	}

	@Override
	public void onDownloadChanged(DownloadManager manager) {
		// Refreshes by posting rather than directly, because the refresh changes views and must
		// run on the main handler's thread.
		mainHandler.post(refreshRunnable);
	}

	/** 刷新下载任务列表 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			refreshFolderList();
		}
	};

	@Override
	public void onDownloadEnd(DownloadManager manager) {
	}

	/**
	 * Chooses between three cases. If the adapter's row count matches the folder count but
	 * lastFolderCount differs, the adapter is notified. If all three match, each row is patched in
	 * place. Otherwise the adapter is rebuilt. For example, with 3 rows, 3 folders and
	 * lastFolderCount 3, only visible rows get updateItemView.
	 */
	private void refreshFolderList() {
		SparseArray<DownloadFolderJob> mData = downloadManager
				.getProvider().getFolderJobs();
		adapter = (DownloadListAdapter) listView.getAdapter();
		if (adapter != null && mData != null && mData.size() == adapter.getCount()) {
			if (lastFolderCount != mData.size()) {
				lastFolderCount = mData.size();
				adapter.notifyDataSetChanged();
			} else {
				// The patch path pairs child view i with the folder at valueAt(i). It builds a
				// fresh ViewHolder from that child's views, so rows are updated without being
				// re-inflated.
				for (int i = 0; i < mData.size(); i++) {
					DownloadFolderJob job = mData.valueAt(i);
					if (job != null) {
						if (job.getDownloadJobs() != null) {
							View child = listView.getChildAt(i);
							if (child != null) {
								DownloadListAdapter.ViewHolder holder = new DownloadListAdapter.ViewHolder();
								holder.leftImage = (ImageView) child
										.findViewById(R.id.iv_left_image);
								holder.nameText = (TextView) child
										.findViewById(R.id.tv_download_name);
								holder.descriptionText = (TextView) child
										.findViewById(R.id.tv_description);
								holder.videoLayout = (RelativeLayout) child
										.findViewById(R.id.rl_video);
								holder.deleteButton = (ToggleButton) child
										.findViewById(R.id.btn_delete);
								holder.totalVideosImage = (ImageView) child
										.findViewById(R.id.iv_total_videos);
								holder.watchImage = (ImageView) child.findViewById(R.id.iv_watch);
								adapter.updateItemView(holder, job, i);
							}
						}
					}
				}
			}
		} else if (adapter == null || (mData != null && mData.size() != 0)) {
			adapter = new DownloadListAdapter(mData, (DownloadActivity) getActivity());
			adapter.setData(mData);
			if (mData != null) {
				lastFolderCount = mData.size();
			}
			listView.setAdapter(adapter);
			adapter.setListView(listView);
		}

		// These helpers read the adapter, so they run only after the branches above have set it.
		updateEmptyState();
		updateRateAndCount();
		updateFooterVisibility();
		// The edit button is offered only while at least one download folder exists.
		if (mData != null && mData.size() > 0) {
			activity.setEditVisible(true);
		} else {
			activity.setEditVisible(false);
		}
	}

	private void updateFooterVisibility() {
		// Hides the footer when the queue is empty or the list is in edit mode. When the footer is
		// shown, it forces the list visible and the empty view gone, overriding what
		// updateEmptyState has just set.
		ArrayList<DownloadJob> queuedDownloads = downloadManager.getProvider()
				.getQueuedDownloads();
		if (queuedDownloads == null || queuedDownloads.size() <= 0
				|| adapter.isEditMode()) {
			downingFolderLayout.setVisibility(View.GONE);
		} else {
			downingFolderLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		}
	}

	private void updateRateAndCount() {
		// Sums rates by stripping "KB/s" and parsing the rest, so "12.5KB/s" and "3KB/s" give
		// 15.5KB/s. If no job has DOWNLOADING status, the text shows 0KB/s whatever the sum is. An
		// empty queue shows "0KB/s" with a count of 0.
		ArrayList<DownloadJob> queuedDownloads = downloadManager.getProvider()
				.getQueuedDownloads();
		float totalRate = 0;
		boolean isAllWaiting = true;
		for (DownloadJob job : queuedDownloads) {
			totalRate += Float.parseFloat(job.getRate().replace("KB/s", ""));
			// 状态 2 的任务正在计速
			isAllWaiting = job.getStatus() == DownloadJob.DOWNLOADING ? false
					: isAllWaiting;
		}
		if (isAllWaiting) {
			rateText.setText("0KB/s");
		} else {
			rateText.setText(totalRate + "KB/s");
		}
		downingCountText.setText("" + queuedDownloads.size());
	}

	private void updateEmptyState() {
		// Toggles between the list and the no-content layout from the adapter's row count.
		if (adapter.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
			noContentLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In edit mode a tap only toggles the row's selection. Otherwise, a folder holding exactly
		// one job is played directly, and any other folder opens the task screen.
		if (adapter.isEditMode()) {
			adapter.toggleSelect(position, view);
		} else {
			final DownloadFolderJob job = getFolderJob(position);
			SparseArray<DownloadJob> downloads = job.getDownloadJobs();
			if (downloads != null && downloads.size() == 1) {
				final DownloadJob mJob = job.getDownloadJobs().valueAt(0);
				// Playing needs progress of at least 10. Below that, a toast tells the user the
				// video cannot play yet.
				if (mJob.getProgress() >= 10) {
					String filePath = DownloadHelper.getAbsolutePath(
							mJob.getEntity(),
							mJob.getEntity().getPath());
					// The file counts as removed when it has no absolute path or zero downloaded
					// bytes. The local path is then also checked for existence before playback.
					if (filePath == null || DownloadHelper
							.getDownloadedFileSize(mJob.getEntity(),
									mJob.getEntity().getPath()) == 0) {
						Toast.makeText(getActivity(),
								R.string.file_has_been_removed, Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						String localPath = DownloadHelper.getPath(
								mJob.getEntity(),
								mJob.getEntity().getPath());
						if (!TextUtils.isEmpty(localPath)) {
							File f = new File(localPath);
							if (!f.exists()) {
								ToastUtil.showShortToast(getActivity(),
										R.string.filedeletetip);
							} else {
								// Notifies observers after playback starts so the list redraws the
								// job's new state.
								downloadManager.playVideo(mJob);
								downloadManager.notifyObservers();
							}
						} else {
							ToastUtil.showShortToast(getActivity(),
									R.string.filedeletetip);
						}
					}
				} else {
					Toast.makeText(getActivity(), R.string.download_can_play_rate,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// Reached for folders with zero or several jobs, including a null job array. The
				// row position is passed as "index" together with the media name and id.
				Intent intent = new Intent(getActivity(),
						DownloadTaskActivity.class);
				intent.putExtra("index", position);
				intent.putExtra("mediaName", job.getMediaName());
				intent.putExtra("mediaId", job.getMediaId());
				startActivity(intent);
			}
		}
	}

	private DownloadFolderJob getFolderJob(int position) {
		// Reads the folder from the list's current adapter, which may differ from the adapter
		// field between refreshes.
		return (DownloadFolderJob) listView.getAdapter().getItem(position);
	}

	/** 编辑 */
	public void toggleEditMode(View view) {
		if (listView != null) {
			if (adapter == null) {
				adapter = (DownloadListAdapter) listView.getAdapter();
			}
			if (adapter != null) {
				if (adapter.isEditMode()) {
					((DownloadActivity) getActivity()).rightFirstText
							.setText(getResources().getString(R.string.edit));
					view.setVisibility(View.GONE);
					adapter.setEditMode(false);
					adapter.selectedCount = 0;
					for (int i = 0; i < adapter.selectStates.size(); i++) {
						adapter.selectStates.set(i, false);
					}
					updateFooterVisibility();
					setHotVisible(true);
				} else {
					((DownloadActivity) getActivity()).rightFirstText.setText(getResources().getString(
							R.string.done));
					view.setVisibility(View.VISIBLE);
					adapter.setEditMode(true);
					downingFolderLayout.setVisibility(View.GONE);
					setHotVisible(false);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 删除 */
	public void onDeleteClick(View view) {
		if (listView != null) {
			if (adapter == null) {
				adapter = (DownloadListAdapter) listView.getAdapter();
			}
			if (adapter != null) {
				// Asks for confirmation only in edit mode and only when at least one row is
				// selected.
				if (adapter.isEditMode() && adapter.selectedCount > 0) {
					showDeleteConfirm(view);
				}
			}
		}
	}

	public void exitEditMode() {
		// Resets selection and edit mode without touching the title, footer or hot grid, and only
		// when the list has rows.
		if (adapter.isEditMode() && adapter.getCount() > 0) {
			adapter.setEditMode(false);
			adapter.selectedCount = 0;
			for (int i = 0; i < adapter.selectStates.size(); i++) {
				adapter.selectStates.set(i, false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void toggleSelectAll() {
		if (adapter != null) {
			ArrayList<Boolean> array = adapter.selectStates;
			// Compares the selection with the manager's remaining count. If they differ, all rows
			// are selected and the label shows the count, for example "delete_up(4)" in red. If
			// they match, everything is deselected.
			if (adapter.selectedCount != getRemainingCount()) {
				adapter.selectedCount = getRemainingCount();
				String title = getActivity().getString(R.string.delete_up)
						+ "(" + adapter.selectedCount + ")";
				if (confirmDeleteText != null) {
					confirmDeleteText.setText(title);
				}
				confirmDeleteText.setTextColor(getResources().getColor(
						R.color.red_f9362a));
				for (int i = 0; i < adapter.getCount(); i++) {
					array.set(i, true);
				}
			} else {
				if (confirmDeleteText != null) {
					confirmDeleteText.setText(R.string.delete_up);
				}
				confirmDeleteText.setTextColor(getResources().getColor(
						R.color.all_select));
				adapter.selectedCount = 0;
				for (int i = 0; i < adapter.getCount(); i++) {
					array.set(i, false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void showDeleteConfirm(final View view) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.tip);
			int selectedCount = adapter.selectedCount;
			// The message is the delete_up text, then the number selected, then the delete_below
			// text.
			builder.setMessage(getString(R.string.delete_up)
					+ selectedCount + getString(R.string.delete_below));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						// On confirm, the title is reset to "edit", the selection is deleted and
						// the delete bar is hidden.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteIconText.setText(getResources().getString(
									R.string.edit));
							deleteSelected();
							view.setVisibility(View.GONE);
						}
					});

			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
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
		// Shows a waiting dialog that cannot be cancelled, deletes on the calling thread, then
		// sends 3003 so the cleanup runs later through messageHandler.
		showWaitingDialog(getActivity(), false, R.string.deleting);
		removeSelectedDownloads();
		// 3003: 删除完成
		messageHandler.sendEmptyMessage(3003);
	}

	private void setEditMode(boolean isEdit) {
		adapter.setEditMode(isEdit);
		// Updates the edit button from the count of completed downloads, then clears the
		// selection.
		updateCompletedState();
		adapter.selectedCount = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.selectStates.size(); i++) {
				adapter.selectStates.set(i, false);
			}
		}
	}

	private void removeSelectedDownloads() {
		ArrayList<Boolean> b = adapter.selectStates;
		// Unsubscribes so the deletions below do not start refreshes part-way through. The 3003
		// handler subscribes the fragment again.
		downloadManager.deregisterDownloadObserver(this);
		SparseArray<DownloadFolderJob> completedJobs = adapter.getData();
		ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
		// First pass: collects the SparseArray keys of the selected positions. Deleting entries
		// during this pass would shift later valueAt positions. For example, selected positions 0
		// and 2 with keys 5 and 9 collect [5, 9].
		for (int i = 0; i < b.size(); i++) {
			if (b.get(i)) {
				DownloadFolderJob job = completedJobs.valueAt(i);
				if (job != null) {
					deleteIndexs.add(job.getIndex());
				}
			}
		}
		// Second pass: deletes every job of each collected folder from the manager, then removes
		// the folder by key.
		for (int i : deleteIndexs) {
			SparseArray<DownloadJob> jobs = completedJobs.get(i)
					.getDownloadJobs();
			for (int key = 0; key < jobs.size(); key++) {
				DownloadJob job = jobs.valueAt(key);
				downloadManager.deleteDownload(job);
			}
			completedJobs.delete(i);
		}
		// Lets the manager start the next queued task after the deletions.
		downloadManager.startNextTask();
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Completes a delete: closes the waiting dialog, leaves edit mode, resubscribes, shows
			// a toast, refreshes the storage size if that manager exists, and notifies observers
			// so the list reloads.
			case 3003:
				dismissWaitingDialog();
				setEditMode(false);
				downloadManager.registerDownloadObserver(DownloadListFragment.this);
				ToastUtil.showToast(getActivity(),
						R.string.delete_success, Toast.LENGTH_SHORT);
				if (DownloadActivity.containSizeManager != null) {
					DownloadActivity.containSizeManager.ansynHandlerSdcardSize();
				}
				downloadManager.notifyObservers();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the most recent dialog is held, because each showWaitingDialog replaces the reference.
	 */
	private Dialog waitingDialog;

	private void showWaitingDialog(Context context, boolean isCancelable,
			int id) {
		// The text comes from the resource id, and isCancelable controls both back-press and
		// outside-touch cancelling.
		waitingDialog = new Dialog(context, R.style.waiting);
		waitingDialog.setContentView(R.layout.waiting_dialog_view);
		TextView waitingTv = (TextView) waitingDialog
				.findViewById(R.id.tv_waiting);
		waitingTv.setText(id);
		waitingDialog.setCanceledOnTouchOutside(isCancelable);
		waitingDialog.setCancelable(isCancelable);
		if (!waitingDialog.isShowing()) {
			waitingDialog.show();
		}
	}

	private void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.cancel();
		}
	}

	public int getAllDownloadCount() {
		return downloadManager.getAllDownloads().size();
	}

	public int getRemainingCount() {
		// toggleSelectAll uses this count as the number of rows that "select all" covers.
		return downloadManager.getRemainNum();
	}

	private void updateCompletedState() {
		// Decides the edit button from completed downloads, whereas refreshFolderList decides it
		// from the folder count.
		if (CatApplication.getInstance().getDownloadManager()
				.getCompletedDownloads().size() > 0) {
			((DownloadActivity) getActivity()).setEditVisible(true);
		} else {
			((DownloadActivity) getActivity()).setEditVisible(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_downing_folder: {
			Intent intent = new Intent(getActivity(),
					DownloadTaskActivity.class);
			// The footer opens the task screen with index -1, unlike row taps, which pass the row
			// position.
			intent.putExtra("index", -1);
			startActivity(intent);
			break;
		}
		default:
			break;
		}

	}

	private void showHotList(HotListBean data) {
		// Null or empty data leaves the grid as it is. Otherwise the grid adapter and click
		// listener are rebuilt on each call.
		if (data != null && data.getHotList() != null) {
			hotList = data.getHotList();
			if (hotList.size() > 0) {
				setHotVisible(true);
				HotDownloadAdapter<AlbumItem> hotAdapter = new HotDownloadAdapter<AlbumItem>(
						getActivity(), hotList);
				hotGridView.setAdapter(hotAdapter);
				hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the album's detail screen, passing its aid and name in a
						// ChannelData under "album_data".
						if (hotList.get(position) != null) {
							Bundle b = new Bundle();
							ChannelData channelData = new ChannelData();
							channelData.setAid(hotList.get(position).getAid());
							channelData.setName(hotList.get(position).getName());
							b.putSerializable("album_data", channelData);
							Intent i = new Intent(getActivity(),
									VideoDetailActivity.class);
							i.putExtras(b);
							getActivity().startActivity(i);
						}
					}
				});
			}
		}
	}

	private void setHotVisible(boolean isVisible) {
		// With no hot items the grid stays hidden whatever isVisible asks for.
		if (hotList == null || hotList.size() < 1) {
			hotTitleView.setVisibility(View.GONE);
			hotGridView.setVisibility(View.GONE);
		} else {
			if (isVisible) {
				hotTitleView.setVisibility(View.VISIBLE);
				hotGridView.setVisibility(View.VISIBLE);
			} else {
				hotTitleView.setVisibility(View.GONE);
				hotGridView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		// A hot list that answers after the screen has gone is dropped.
		if (hotListTask != null) {
			hotListTask.cancel();
		}
		super.onDestroy();
	}

}
