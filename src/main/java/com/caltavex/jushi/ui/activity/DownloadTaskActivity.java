/*
 * Lists download jobs and lets the user start, pause, select and delete them, either for the queue
 * of current downloads (folderIndex -1) or for one folder of jobs chosen by its position. The
 * activity registers itself as a DownloadObserver in onResume. Each onDownloadChanged posts
 * refreshRunnable onto the main-thread handler, which rebuilds the jobs SparseArray and hands it
 * to the DownloadJobAdapter. The selection state is spread over adapter.inSelectMode,
 * adapter.checkedCount, the check flag on each DownloadJob and the editing field, and the edit,
 * select-all and delete paths keep these in step. Deletion runs confirm dialog, then
 * deleteSelected and deleteChecked, then message 3003, which re-registers the observer or closes
 * the page.
 */
package com.caltavex.jushi.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.DownloadJobAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.download.ContainSizeManager;
import com.caltavex.jushi.download.DownloadFolderJob;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.download.DownloadManager;
import com.caltavex.jushi.download.DownloadObserver;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskActivity extends BaseActionBarActivity implements
        View.OnClickListener, DownloadObserver {

	private String TAG = "DownloadTaskActivity";
	private DownloadJobAdapter adapter;
	public DownloadManager downloadManager;
	private TextView rightButton;
	private LinearLayout deleteLayout;
	public TextView leftBottomButton;
	private LinearLayout bottomLayout;
	private ListView listView;
	/**
	 * Position into the provider's folder array, read with valueAt rather than as a key; -1
	 * selects queue mode, and a missing "index" extra gives 0.
	 */
	public int folderIndex;
	/**
	 * True while the bottom buttons mean select-all and delete instead of start-all and pause-all;
	 * onClick and refreshDownloads branch on it.
	 */
	private boolean editing;
	public TextView titleView;
	private ImageView leftButton;
	private LinearLayout continueLayout;
	private ImageView continueIcon;
	private Dialog waitingDialog;
	private Handler handler;
	/**
	 * Static, and replaced on every onCreate; startAll reads its free size before starting jobs.
	 */
	public static ContainSizeManager sizeManager;
	/**
	 * Set in onRestart, read by restoreCheckedCount during onResume, then cleared.
	 */
	private boolean restarted = false;
	private String mediaId;
	/**
	 * In queue mode this is keyed by each job's add time; in folder mode it is the folder's own
	 * array. checkAll, uncheckAll and setEditMode change the check flags through it.
	 */
	private SparseArray<DownloadJob> jobs = null;
	private String mediaName;
	/**
	 * Recomputed by each queue refresh, and it decides which of the start-all and pause-all
	 * buttons is enabled.
	 */
	private boolean allPaused;

	public boolean isAllPaused() {
		return allPaused;
	}

	public void setAllPaused(boolean b) {
		this.allPaused = b;
	}

	/**
	 * 更新下载文件列表
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshDownloads();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActivityName(TAG);
		LogUtil.error(TAG, "onCreate");
		setContentView(R.layout.activity_download_task_layout);
		initActionBar();

		deleteLayout = (LinearLayout) findViewById(R.id.delete_ll);
		deleteLayout.setOnClickListener(this);
		handler = new Handler();
		downloadManager = CatApplication.getInstance().getDownloadManager();

		listView = (ListView) findViewById(R.id.lv_download_list);
		listView.setBackgroundResource(R.drawable.bottom_line_bg_margin10);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

		Intent intent = getIntent();
		folderIndex = intent.getIntExtra("index", 0);
		mediaName = intent.getStringExtra("mediaName");
		mediaId = intent.getStringExtra("mediaId");
		titleView = (TextView) findViewById(R.id.download_middle_title_tv);
		leftBottomButton = (TextView) findViewById(R.id.tv_bottom_left);
		rightButton = (TextView) findViewById(R.id.tv_bottom_right);
		rightButton.setOnClickListener(this);
		leftBottomButton.setOnClickListener(this);
		leftButton = (ImageView) findViewById(R.id.left_button_iv);
		leftButton.setOnClickListener(this);
		continueLayout = (LinearLayout) findViewById(R.id.ll_continue_play);
		continueIcon = (ImageView) findViewById(R.id.iv_playbutton_line);
		sizeManager = new ContainSizeManager(this);
		sizeManager.ansynHandlerSdcardSize();

		// Only queue mode shows the bottom bar at once; folder mode shows it only after entering
		// edit mode.
		if (folderIndex == -1) {
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		titleText.setText(R.string.navi_text_download);
		rightFirstText.setText("编辑");
		rightFirstText.setVisibility(View.VISIBLE);
		// setEditMode dereferences the adapter, hence the null guard. Leaving edit mode in queue
		// mode restores the start and pause buttons, while folder mode hides the bottom bar
		// instead.
		rightFirstText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adapter != null) {
					setBottomButtonsColor();
					if (folderIndex == -1) {
						if (adapter.inSelectMode) {
							exitEditMode();
							setEditMode(false);
						} else {
							enterEditMode();
							setEditMode(true);
						}
					} else {
						if (adapter.inSelectMode) {
							bottomLayout.setVisibility(View.GONE);
							editing = false;
							rightFirstText.setText(getResources().getString(R.string.edit));
							setEditMode(false);
						} else {
							enterEditMode();
							setEditMode(true);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Puts back the selector colours, undoing the fixed red that showDeleteCount and
	 * toggleSelectAll set on the delete button.
	 */
	private void setBottomButtonsColor() {
		ColorStateList colors = getResources().getColorStateList(
				R.color.download_bottom_btn_enable_selector);
		leftBottomButton.setTextColor(colors);
		rightButton.setTextColor(colors);
	}

	private void exitEditMode() {
		bottomLayout.setVisibility(View.VISIBLE);
		editing = false;
		rightButton.setText(R.string.allpause);
		leftBottomButton.setText(R.string.allstart);
		rightFirstText.setText(getResources().getString(R.string.edit));
		updateBottomButtons();
	}

	/**
	 * Exactly one of the two buttons is enabled: start-all when everything is paused, otherwise
	 * pause-all.
	 */
	private void updateBottomButtons() {
		if (isAllPaused()) {
			rightButton.setEnabled(false);
			leftBottomButton.setEnabled(true);
		} else {
			rightButton.setEnabled(true);
			leftBottomButton.setEnabled(false);
		}
	}

	/**
	 * Delete starts disabled and is enabled by updateDeleteButton or toggleSelectAll once
	 * something is checked.
	 */
	private void enterEditMode() {
		bottomLayout.setVisibility(View.VISIBLE);
		editing = true;
		rightButton.setText(R.string.delete_up);
		rightButton.setEnabled(false);
		leftBottomButton.setText(R.string.check_all);
		leftBottomButton.setEnabled(true);
		rightFirstText.setText(getResources().getString(R.string.done));
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// Stops refreshes and observing while paused. Clearing netReceiver means the unregister
		// call in onStop finds nothing to do.
		handler.removeCallbacks(refreshRunnable);
		downloadManager.deregisterDownloadObserver(this);
		unregisterNetReceiver();
		netReceiver = null;
		super.onPause();

	}

	@Override
	protected void onResume() {
		if (folderIndex == -1) {
			titleView.setText(R.string.downloadingTitle);
			titleText.setText(R.string.downloadingTitle);
		} else {
			titleView.setText(mediaName);
			titleText.setText(mediaName);
		}
		MobclickAgent.onResume(this);
		// notifyObservers is called right after registering so that a refresh can be posted on
		// resume without waiting for a download change.
		downloadManager.registerDownloadObserver(this);
		downloadManager.notifyObservers();
		loadMedia(mediaId);

		// Must run before restarted is cleared below, or the recount is skipped.
		restoreCheckedCount();
		restarted = false;
		super.onResume();
		registerNetReceiver();
	}

	@Override
	protected void onRestart() {
		restarted = true;
		super.onRestart();
	}

	/**
	 * 返回恢复选择个数
	 */
	private void restoreCheckedCount() {
		// Check marks live on the DownloadJob objects, so after a restart the count is rebuilt
		// from them. For example, 5 queued jobs with 2 checked give checkedCount 2, and the delete
		// button shows that count.
		if (restarted && adapter != null && folderIndex == -1) {
			ArrayList<DownloadJob> jobs = downloadManager.getProvider()
					.getQueuedDownloads();
			int checkedCount = 0;
			if (jobs != null) {
				for (int i = 0; i < jobs.size(); i++) {
					if (jobs.get(i).getCheck())
						checkedCount++;
				}
			}
			adapter.checkedCount = checkedCount;
			updateDeleteButton();
			LogUtil.info("2", adapter.checkedCount + "");

		}
	}

	/**
	 * 下载更新Listviewadapter
	 */
	private void refreshDownloads() {
		if (downloadManager == null || listView == null) {
			return;
		}
		if (folderIndex == -1) {
			ArrayList<DownloadJob> jobs = downloadManager.getProvider()
					.getQueuedDownloads();
			// SparseArray.append is fastest when keys are given in increasing order. Two jobs with
			// the same add time share one key, so only the later one stays.
			this.jobs = new SparseArray<DownloadJob>();
			// Starts out true and is flipped by any job that is DOWNLOADING. Three jobs with one
			// downloading give false, which enables pause-all.
			setAllPaused(true);
			for (int i = 0; i < jobs.size(); i++) {
				this.jobs.append(jobs.get(i).getEntity().getAddTime(),
						jobs.get(i));
				// status 2: downloading
				if (jobs.get(i).getStatus() == DownloadJob.DOWNLOADING) {
					setAllPaused(false);
					CatApplication.getInstance().checkSdcardFreeSize();
				}
			}
			// In edit mode the bottom buttons stand for select and delete, so their enabled state
			// is left alone.
			if (!editing) {
				updateBottomButtons();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// An empty queue closes the page instead of showing an empty list.
			if (jobs == null || jobs.size() == 0) {
				finish();
				return;
			}
		} else {
			SparseArray<DownloadFolderJob> folderArray = downloadManager
					.getProvider().getFolderJobs();
			// If folderIndex is out of range, the previous jobs array is kept.
			if (folderArray != null && folderIndex < folderArray.size()) {
				this.jobs = folderArray.valueAt(folderIndex).getDownloadJobs();
			}
		}

		try {
			// Reuses the adapter already attached to the list, so a refresh does not replace it.
			if (listView.getAdapter() != null && listView.getAdapter() instanceof DownloadJobAdapter) {
				adapter = (DownloadJobAdapter) listView.getAdapter();
			}
			// The adapter already on the list is reused and is handed the current job array
			// before it redraws.
			if (adapter != null && jobs != null && jobs.size() == adapter.getCount()) {
				adapter.setData(jobs);
				adapter.notifyDataSetChanged();
			} else if (adapter != null && jobs != null	&& jobs.size() != adapter.getCount()) {
				adapter.setData(jobs);
				adapter.notifyDataSetChanged();
			} else {
				// This branch runs when no adapter exists yet. updateListVisibility is only
				// reached here.
				if (jobs != null) {
					adapter = new DownloadJobAdapter(jobs,
							DownloadTaskActivity.this);
					adapter.setData(jobs);
					listView.setAdapter(adapter);
				}
				updateListVisibility();
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty list also hides the edit action, since there is nothing to select.
	 */
	private void updateListVisibility() {
		if (listView.getCount() > 0) {
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			rightFirstText.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 返回已下载完成数据
	 */
	public List<DownloadJob> getCompletedJobs() {
		// Only jobs at exactly 100 progress count. In queue mode folderIndex is -1, so the range
		// check yields an empty list.
		SparseArray<DownloadFolderJob> folderArray = downloadManager
				.getProvider().getFolderJobs();
		SparseArray<DownloadJob> jobs;
		List<DownloadJob> completeJobs = new ArrayList<DownloadJob>();
		if (folderArray != null && folderIndex < folderArray.size()
				&& folderIndex >= 0) {
			jobs = folderArray.valueAt(folderIndex).getDownloadJobs();
			for (int i = 0; i < jobs.size(); i++) {
				if (jobs.valueAt(i).getProgress() == 100) {
					completeJobs.add(jobs.valueAt(i));
				}
			}
		}
		return completeJobs;
	}

	@Override
	public void onDownloadChanged(DownloadManager downloadManager) {
		handler.post(refreshRunnable);
		
	}

	@Override
	public void onDownloadEnd(DownloadManager downloadManager) {
		// Lowers the selection count when a download ends, never going below zero.
		if (adapter.checkedCount > 0) {
			adapter.checkedCount--;
			updateDeleteButton();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_bottom_left:
			if (editing) {
				// The label is chosen from the state before the toggle. If every item is checked,
				// the toggle will uncheck them, so the label goes back to check-all.
				if (adapter.checkedCount == adapter.getCount()) {
					leftBottomButton.setText(R.string.check_all);
					setBottomButtonsColor();
				} else {
					leftBottomButton.setText(R.string.deselect_all);
				}
				toggleSelectAll();
			} else {
				startAll();
			}
			break;
		case R.id.tv_bottom_right:
			if (editing) {
				// Delete asks for confirmation only when something is selected; otherwise the list
				// is just redrawn.
				if (adapter != null && adapter.inSelectMode
						&& adapter.checkedCount > 0) {
					showDeleteConfirm();
				}
				adapter.notifyDataSetChanged();
			} else {
				pauseAll();
			}
			break;
		case R.id.left_button_iv:
			exitPage();
			break;
		default:
			break;
		}
	}

	/*
	 * 全部暂停
	 */
	private void pauseAll() {
		// DOWNLOADING jobs are paused as a user pause and WAITING jobs are cancelled.
		// notifyObservers is called once per queued job.
		setAllPaused(true);
		updateBottomButtons();
		for (DownloadJob job : downloadManager.getQueuedDownloads()) {
			if (job != null && job.getStatus() == DownloadJob.DOWNLOADING) 
				job.pauseAllByUser();

			if (job != null && job.getStatus() == DownloadJob.WAITING)
				job.cancel();
			downloadManager.notifyObservers();
		}
	}

	/*
	 * 全部开始
	 */
	private void startAll() {
		setAllPaused(false);
		updateBottomButtons();
		// Jobs start only when getFreeSize exceeds 100.0. Otherwise a toast is shown, though
		// allPaused and the buttons have already been updated.
		if (sizeManager.getFreeSize() > 100.0) {
			for (DownloadJob job : downloadManager.getQueuedDownloads()) {
				// Restarts jobs that are paused by the user or by the system, but not those whose
				// exception type is NO_SD or FILE_NOT_FOUND.
				if (job != null
						&& (job.getStatus() == DownloadJob.NO_USER_PAUSE || 
							job.getStatus() == DownloadJob.PAUSE)
						&& job.getExceptionType() != DownloadJob.NO_SD
						&& job.getExceptionType() != DownloadJob.FILE_NOT_FOUND)
					job.start();
			}

		} else {
			ToastUtil.showShortToast(this, R.string.sdcard_nospace);
		}
	}

	private void exitPage() {
		// Clears any selection before closing, so the adapter's checked flags and the job check
		// marks do not carry over.
		if (adapter != null && adapter.inSelectMode) {
			setEditMode(false);
			if (adapter.checkedFlags != null && adapter.checkedFlags.size() > 0) {
				for (int i = 0; i < adapter.checkedFlags.size(); i++) {
					adapter.checkedFlags.set(i, false);
				}
				rightFirstText.setText("编辑");
				exitEditMode();
			}

			adapter.notifyDataSetChanged();
		}
		finish();

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles back on key-up for the first press only, and returns true to consume it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitPage();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Needs a non-null adapter. It resets the count and every check mark in jobs; entering edit
	 * mode also hides the continue-play views.
	 */
	private void setEditMode(boolean used) {
		adapter.inSelectMode = used;
		titleView.setVisibility(View.VISIBLE);
		adapter.checkedCount = 0;
		uncheckAll();
		if (used) {
			hideContinueViews();
		} else {
			loadMedia(mediaId);
		}

	}

	public void updateDeleteButton() {
		// Zero selected disables delete and restores the plain label; a positive count goes to
		// showDeleteCount.
		if (adapter.checkedCount == 0) {
			titleView.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.delete_up);
			setBottomButtonsColor();
			rightButton.setEnabled(false);
		} else if (adapter.checkedCount > 0) {
			showDeleteCount();
		}
	}

	private void showDeleteCount() {
		// With 3 checked, the button reads the delete label followed by "(3)".
		String text = getString(R.string.delete_up) + "("
				+ adapter.checkedCount + ")";
		rightButton.setText(text);
		rightButton.setTextColor(getResources().getColor(R.color.red_f9362a));
		rightButton.setEnabled(true);
	}

	private void toggleSelectAll() {
		// With 4 items and 1 checked, this checks all and sets the count to 4. A second press with
		// all 4 checked clears every mark. notifyObservers then triggers a refresh to redraw.
		if (adapter.checkedCount != adapter.getCount()) {
			String str = getString(R.string.delete_up) + "("
					+ adapter.getCount() + ")";
			rightButton.setText(str);
			rightButton.setTextColor(getResources().getColor(R.color.red_f9362a));
			rightButton.setEnabled(true);
			checkAll();
			adapter.checkedCount = adapter.getCount();
		} else {
			rightButton.setText(R.string.delete_up);
			rightButton.setEnabled(false);
			adapter.checkedCount = 0;
			uncheckAll();
			adapter.checkedCount = 0;
		}
		downloadManager.notifyObservers();
	}

	private void showDeleteConfirm() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tip);
			builder.setMessage(getString(R.string.delete_file));
			builder.setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setBottomButtonsColor();
							// If the adapter holds no data, a toast is shown instead and no
							// deletion happens.
							if (adapter.getData()!= null 	&& adapter.getData().size() > 0) {
								deleteSelected();
								bottomLayout.setVisibility(View.GONE);
								if (folderIndex == -1) {
									exitEditMode();
								}
								rightFirstText.setText(getResources().getString(R.string.edit));
							}else {
								ToastUtil.showToast(DownloadTaskActivity.this, R.string.undefind_delete_file, 0);
								if (folderIndex == -1) {
									exitEditMode();
								}
								rightFirstText.setText(getResources().getString(R.string.edit));
							}

						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除选定
	 */
	private void deleteSelected() {
		// The waiting dialog cannot be cancelled. deleteChecked runs here, and the 3003 message is
		// handled only after this click handler returns.
		showWaitingDialog(this, false, R.string.deleting);
		deleteChecked();
		messageHandler.sendEmptyMessage(3003);
	}

	protected void deleteChecked() {
		LogUtil.error("downLocal", "删除之前---"+CatApplication.getInstance().getDownloadManager().getAllDownloads().size());
		// Stops observing so a refresh cannot swap jobs during deletion; the 3003 handling
		// registers it again.
		downloadManager.deregisterDownloadObserver(this);

		SparseArray<DownloadJob> jobs = adapter.getData();
		// Keys are gathered first and deleted afterwards, because deleting while walking valueAt
		// would shift later positions. The key is the add time in queue mode and job.getIndex() in
		// folder mode, which must match how each array is keyed.
		ArrayList<Integer> selectedJobs = new ArrayList<Integer>();

		for (int i = 0; i < jobs.size(); i++) {
			if (jobs.valueAt(i).getCheck()) {
				DownloadJob job = jobs.valueAt(i);
				if (folderIndex == -1) {
					selectedJobs.add(job.getEntity().getAddTime());
				} else {
					selectedJobs.add(job.getIndex());
				}
			}
		}
		for (int index : selectedJobs) {
			DownloadJob job = jobs.get(index);
			downloadManager.deleteDownload(job);
			jobs.delete(index);
			adapter.checkedCount--;
		}

		// A folder emptied by this deletion is removed, using the key found at folderIndex.
		if (jobs.size() == 0 && folderIndex != -1) {
			int folderKey = downloadManager.getProvider().getFolderJobs()
					.keyAt(folderIndex);
			downloadManager.getDownloadFolderJobs().delete(folderKey);
		}
		LogUtil.error("downLocal", "删除之后---"+CatApplication.getInstance().getDownloadManager().getAllDownloads().size());
		// Lets the manager pick up the next queued job after the removals.
		downloadManager.startNextTask();
	}

	/**
	 * 创建等待Dialog
	 */
	public void showWaitingDialog(Context ctx, boolean cancelable, int msg) {
		// A new dialog is built on each call and replaces the field that dismissWaitingDialog
		// uses.
		waitingDialog = new Dialog(ctx, R.style.waiting);
		waitingDialog.setContentView(R.layout.waiting_dialog_view);
		TextView textView = (TextView) waitingDialog
				.findViewById(R.id.tv_waiting);
		textView.setText(msg);
		waitingDialog.setCanceledOnTouchOutside(cancelable);
		waitingDialog.setCancelable(cancelable);
		if (!waitingDialog.isShowing()) {
			try {
				waitingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消等待Dialog
	 */
	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.cancel();
		}
	}

	/**
	 * Created at field initialisation, so it uses the looper of the thread that builds the
	 * activity.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// deletion finished
			case 3003:
				// 3003 is the message sent by deleteSelected.
				dismissWaitingDialog();
				ToastUtil.showToast(DownloadTaskActivity.this,
						R.string.delete_success, 0);
				if (DownloadActivity.containSizeManager != null) {
					DownloadActivity.containSizeManager
							.ansynHandlerSdcardSize();
				}
				setEditMode(false);
				// If the deletion left nothing, the page closes; otherwise observing resumes and a
				// refresh is requested.
				if (adapter.getCount() < 1) {
					exitPage();
				} else {
					downloadManager
							.registerDownloadObserver(DownloadTaskActivity.this);
					downloadManager.notifyObservers();
				}

				break;

			default:
				break;
			}
		}
	};

	private void loadMedia(String mediaId) {

	}

	private void hideContinueViews() {
		continueLayout.setVisibility(View.GONE);
		continueIcon.setVisibility(View.GONE);
	}

	/**
	 * Check flags are stored on the shared DownloadJob objects, not in the adapter.
	 */
	private void uncheckAll() {
		if (jobs != null && jobs.size() > 0) {
			for (int i = 0; i < jobs.size(); i++) {
				jobs.valueAt(i).setCheck(false);
			}
		}
	}

	private void checkAll() {
		if (jobs != null && jobs.size() > 0) {
			for (int i = 0; i < jobs.size(); i++) {
				jobs.valueAt(i).setCheck(true);
			}
		}
	}

	/**
	 * Created in onResume and unregistered in onPause; onStop unregisters again.
	 */
	private NetStateReceiver netReceiver;

	class NetStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				// Stores the last network state. A default of 2 is used when none is stored, and
				// NetworkUtils derives the current state from the prior one.
				SharedPreferences sp = getSharedPreferences("priornetstate", 0);
				int priorNetState = sp.getInt("netstate", 2);
				int currNetstate = NetworkUtils.handleConnectivityChange(
						intent, priorNetState);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("netstate", currNetstate);
				editor.commit();
			}
		}

	};

	protected void registerNetReceiver() {
		netReceiver = new NetStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filter);
	}

	/**
	 * An IllegalArgumentException saying the receiver is not registered is logged and ignored; any
	 * other is rethrown.
	 */
	protected void unregisterNetReceiver() {
		if (netReceiver != null) {
			try {
				unregisterReceiver(netReceiver);
			} catch (IllegalArgumentException e) {
				String message = e.getMessage();
				if (message.contains("Receiver not registered")) {
					// Receiver was not registered; ignore.
					LogUtil.error(TAG,
							"!!!!!!!!!!!!!!!!!ignore incorrect removeReceiverForNetwork!!!!!!!!!!!!!!!!!");
				} else {
					throw e;
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterNetReceiver();
	}

	@Override
	public void onDetailPageExit() {

	}

	@Override
	public void onMainPageExit() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the check marks on the shared job objects so that a later screen starts without a
		// selection.
		uncheckAll();
	}


}
