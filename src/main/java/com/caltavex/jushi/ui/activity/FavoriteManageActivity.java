/*
 * Shows the user's favorites in a pull-to-refresh list that is filled from the local FavoriteDao
 * on create and on retry, and also from server pages passed to onResponse. The action-bar text
 * toggles the adapter into a selection mode and shows a bottom bar with select-all and delete.
 * Selection flags and counts live in the adapter, and this activity reads and writes them
 * directly. Deleting removes the selected rows from the DAO and from the adapter's list. When the
 * list becomes empty, the screen switches to the no-data layout and hides the edit toggle.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.FavoriteManageAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.model.CollectionResponse;
import com.caltavex.jushi.model.FavoriteItem;
import com.caltavex.jushi.model.FavoriteSyncItem;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.net.callback.DataCallback;
import com.caltavex.jushi.net.task.FavoriteListTask;
import com.caltavex.jushi.utils.AppConfig;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏管理 编辑
 */
public class FavoriteManageActivity extends BaseSecondaryActivity implements View.OnClickListener, DataCallback {

	/**
	 * For the collection-list path, offset 0 replaces the list and later offsets append to it.
	 * pageOffset is advanced only after the page is applied, so it always names the next page to
	 * request. With total 45: at offset 0, 0+20<45 moves the offset to 20 and keeps load-more on;
	 * at offset 40, 60<45 fails and load-more is disabled. If editing was on, the editing toolbar
	 * state is restored for the new rows.
	 */
	@Override
	public void onResponse(int action, Object data, String path) {
		loadLayout.dismissLoading();
		if (path.equals(CatHttpApi.COLLECTION_LIST_PATH)) {
			totalCount = ((CollectionResponse)data).getTotal();
			if (pageOffset == 0) {
				favorites = ((CollectionResponse)data).getCollectionList();
			} else {
				favorites.addAll(((CollectionResponse)data).getCollectionList());
			}
			if (favorites.size() == 0) {
				showEmptyState();
			} else {
				if (pageOffset + PAGE_SIZE < totalCount) {
					pageOffset += PAGE_SIZE;
					enableLoadMore();
				} else {
					disableLoadMore();
				}
				if (editing) {
					rightFirstText.setText("完成");
					editState = EditState.EDITING;
					editLayout.setVisibility(View.VISIBLE);
				}
				showListState();
				adapter.setFavorites(favorites);
				listView.onRefreshComplete();
			}
			refreshSelectionUi();
		} else if (path.equals(CatHttpApi.ADD_COLLECTION_PATH) && adapter.favorites.size() == 0) {
			pageOffset = 0;
			if (loadTask != null && !loadTask.isCancelled()) {
				loadTask.cancel();
				loadTask = null;
			}
			loadTask = new FavoriteListTask(this, pageOffset, PAGE_SIZE);
			loadTask.setCallback(this);
			loadTask.start();
		}
	}

	/**
	 * Both failure callbacks show the same error view; the retry listener set in onCreate reloads
	 * from the DAO.
	 */
	@Override
	public void onLoadFailed(String failmsg) {
		loadLayout.dismissLoading();
		loadLayout.showError(false, false);
	}

	@Override
	public void onNetworkError(String errorMsg) {
		loadLayout.dismissLoading();
		loadLayout.showError(false, false);
	}
	
	/**
	 * Drives what the action-bar toggle does on its next click.
	 */
	private enum EditState { EDITING, UNEDIT }

	public static final String TAG = "FavoriteManageActivity";
	private static final int PAGE_SIZE = 20;
	private LinearLayout editLayout;
	private LinearLayout noDataLayout;
	private TextView selectAllView;
	private TextView deleteView;
	private PullToRefreshListView listView;
	private FavoriteManageAdapter adapter;
	private SharedPreferences loginPrefs;
	/**
	 * Mirrors editState so that a later page response can reapply the editing UI.
	 */
	private boolean editing;
	/**
	 * Can be replaced as a whole by loadFavorites or by an offset-0 response, so each replacement
	 * is handed to the adapter through setFavorites.
	 */
	private List<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
	private FavoriteDao dao;
	/**
	 * Start index of the next server page; it grows by PAGE_SIZE.
	 */
	private int pageOffset = 0;
	private int totalCount = 0;
	private FavoriteListTask loadTask;
	private boolean canLoadMore = true;
	/**
	 * showEmptyState always invalidates the menu and flips this flag; showListState invalidates
	 * only while it is true, then flips it back.
	 */
	private boolean menuDirty = true;
	private EditState editState = EditState.UNEDIT;
	private PublicLoadLayout loadLayout;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActivityName(TAG);
		pageName = PageKeys.collectKey;
		CatApplication.getInstance().setSourceTag(TAG);
		// Wraps the layout in a load layout so that loading and error overlays can cover it.
		loadLayout = UiUtil.createLoadLayout(this, R.layout.activity_favorite_manage_layout);
		setContentView(loadLayout);
		loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {

			@Override
			public void onRetry() {
				loadLayout.showLoading(false);
				loadFavorites();
			}
		});
        // The action bar and the DAO must exist before initViews, because its loadFavorites call
        // queries the DAO and may touch rightFirstText in showEmptyState.
        initActionBar();
        dao = new FavoriteDao(this);
		initViews(loadLayout);
	}

    @Override
    protected void initActionBar() {
        super.initActionBar();
        titleText.setText(R.string.myfavorites);
        rightFirstIcon.setVisibility(View.GONE);
        rightSecondIcon.setVisibility(View.GONE);
        rightFirstText.setText("编辑");
        // The toggle starts hidden; showListState reveals it once there are rows.
        rightFirstText.setVisibility(View.GONE);
        rightFirstText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving edit mode resets both bottom-bar labels and clears every selection flag.
				// The bar becomes INVISIBLE rather than GONE, so it keeps its space.
				switch (editState) {
				case UNEDIT:
					adapter.toggleEditMode();
					rightFirstText.setText("完成");
					editState = EditState.EDITING;
					editing = true;
					editLayout.setVisibility(View.VISIBLE);
					break;
				case EDITING:
					adapter.toggleEditMode();
					selectAllView.setText(R.string.check_all);
					deleteView.setText(R.string.delete_up);
					deleteView.setTextColor(getResources().getColor(R.color.gray_cccccc));
					clearSelection();
					rightFirstText.setText("编辑");
					editState = EditState.UNEDIT;
					editing = false;
					editLayout.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
    }

	private void initViews(View parent) {
		loginPrefs = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		editLayout = (LinearLayout)parent.findViewById(R.id.editlayout_ll);
		selectAllView = (TextView)parent.findViewById(R.id.all_select_tv);
		deleteView = (TextView)parent.findViewById(R.id.confirm_delete_tv);
		deleteView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		listView = (PullToRefreshListView)parent.findViewById(R.id.favorite_list_rl);
		adapter = new FavoriteManageAdapter(this, favorites);
		listView.setAdapter(adapter);
		// Switches to the empty state whenever the adapter's count drops to zero, for example
		// after every item is deleted.
		adapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				if (adapter.getCount() == 0) {
					showEmptyState();
				}
				super.onChanged();
			}
			
		});
		noDataLayout = (LinearLayout)parent.findViewById(R.id.favorite_no_data_ll);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 skips the pull-to-refresh header row
				if (adapter.isEditMode()) {
					adapter.toggleItem(position - 1, view);
				} else {
					// Outside edit mode, a tap marks the favorite updated in the DAO before
					// opening its detail page. The same header offset applies to the activity's
					// list.
					FavoriteItem favorite = favorites.get(position - 1);
					favorite.setUpdate();
					dao.update(favorite);
					VideoDetailActivity.launch(FavoriteManageActivity.this, favorite.getAid(), favorite.getVt(), 
							favorite.getName(), favorite.getSrc(), "", "", "0", "", "");
				}
			}
			
		});
		// Load-more starts enabled; loadFavorites turns it off when local rows exist.
		enableLoadMore();
		loadFavorites();
	}

	/**
	 * Reads every local favorite at once, so there is nothing left to page and load-more is
	 * disabled. An empty result leaves the adapter untouched.
	 */
	private void loadFavorites() {
		favorites = dao.queryAll();
		if (favorites.size() == 0) {
			showEmptyState();
		} else {
			showListState();
			disableLoadMore();
			adapter.setFavorites(favorites);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showEmptyState() {
		listView.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		rightFirstText.setVisibility(View.GONE);
		editLayout.setVisibility(View.INVISIBLE);
		supportInvalidateOptionsMenu();
		menuDirty = !menuDirty;
	}

	private void showListState() {
		listView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		rightFirstText.setVisibility(View.VISIBLE);
		if (menuDirty) {
			supportInvalidateOptionsMenu();
			menuDirty = !menuDirty;
		}
	}
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, FavoriteManageActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Delete acts only while the checkboxes are shown and at least one row is selected. For
	 * select-all, the label is chosen from the same all-selected test that toggleSelectAll
	 * repeats, and both run before selectedCount changes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_delete_tv:
			if (adapter != null && !adapter.checkboxHidden && adapter.selectedCount > 0) {
				confirmDelete();
				AppConfig.MY_PAGE_NEEDS_REFRESH = true;
			}
			break;
		case R.id.all_select_tv:
			if (adapter.selectedCount == adapter.getCount()) {
				selectAllView.setText(R.string.check_all);
				adapter.selectAll = false;
			} else {
				selectAllView.setText(R.string.deselect_all);
				adapter.selectAll = true;
			}
			toggleSelectAll();
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * The message includes the selected count, and rows are removed only on the positive button.
	 */
	private void confirmDelete() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.tip);
			builder.setMessage(getString(R.string.favorite_delete_confirm, adapter.selectedCount));
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppConfig.MY_PAGE_NEEDS_REFRESH = true;
					dialog.dismiss();
					deleteSelected();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
	 * Walks the flags with i-j as the live index after removals. With flags [T,F,T]: i=0 removes
	 * index 0 and sets j=1; i=1 checks index 0 (F); i=2 removes index 1 and sets j=2. The
	 * unselected item is left.
	 */
	private void deleteSelected() {
		AppConfig.MY_PAGE_NEEDS_REFRESH = true;
		// These locals shadow the fields of the same names and refer to the adapter's helper and
		// list.
		FavoriteDao dao = adapter.favoriteHelper;
		List<FavoriteItem> favorites = adapter.favorites;
		List<FavoriteSyncItem> requests = new ArrayList<FavoriteSyncItem>();
		ArrayList<Boolean> selectedStates = adapter.selectedStates;
		int size = selectedStates.size();
		// j counts removed entries, so i - j is the current index after earlier removals
		int j = 0;
		for (int i=0; i<size; i++) {
			if (selectedStates.get(i - j)) {
				FavoriteSyncItem item = new FavoriteSyncItem();
				item.setAction("1");
				item.setRelatedId(favorites.get(i - j).getAid());
				item.setTime(favorites.get(i - j).getFavoriteTime() + "");
				item.setType("1");
				requests.add(item);
				dao.deleteByAid(favorites.get(i - j).getAid());
				favorites.remove(i - j);
				// The activity's list is trimmed at the same index only if it is long enough.
				if (this.favorites != null && this.favorites.size() > i - j) {
					this.favorites.remove(i - j);
				}
				selectedStates.remove(i - j);
				adapter.selectedCount--;
				j++;
			}
		}
		deleteView.setText(R.string.delete_up);
		deleteView.setTextColor(getResources().getColor(R.color.gray_cccccc));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Clears the flags but keeps their count, so the flag list still lines up with the rows.
	 */
	private void clearSelection() {
		AppConfig.MY_PAGE_NEEDS_REFRESH = true;
		for (int i=0; i<adapter.selectedStates.size(); i++) {
			adapter.selectedStates.set(i, false);
		}
		adapter.selectedCount = 0;
	}
	
	/**
	 * If all rows are selected, every flag is cleared. Otherwise every row is marked, and the flag
	 * list is grown to match the adapter count: 5 rows with 3 flags sets 3 flags and adds 2 more.
	 */
	private void toggleSelectAll() {
		AppConfig.MY_PAGE_NEEDS_REFRESH = true;
		if (adapter.selectedCount == adapter.getCount()) {
			deleteView.setText(R.string.delete_up);
			deleteView.setTextColor(getResources().getColor(R.color.gray_cccccc));
			adapter.selectedCount = 0;
			for (int i=0; i<adapter.selectedStates.size(); i++) {
				adapter.selectedStates.set(i, false);
			}
			adapter.selectedCount = 0;
		} else {
			String text = getString(R.string.delete_up) + "(" + adapter.getCount() + ")";
			deleteView.setText(text);
			deleteView.setTextColor(getResources().getColor(R.color.red_f9362a));
			for (int i=0; i<adapter.getCount(); i++) {
				if (i < adapter.selectedStates.size()) {
					adapter.selectedStates.set(i, true);
				} else {
					adapter.selectedStates.add(true);
				}
			}
			adapter.selectedCount = adapter.getCount();
		}
	}
	
	public void refreshSelectionUi() {
		applySelectionState(adapter.selectedCount);
	}
	
	/**
	 * Zero selected gives check_all and a plain delete label in gray. All selected gives
	 * deselect_all. With 3 of 5 selected, the labels are check_all and the delete text followed by
	 * "(3)", in red.
	 */
	private void applySelectionState(int selectCount) {
		String selectLabel;
		String deleteLabel;
		if (selectCount == 0) {
			selectLabel = getString(R.string.check_all);
			deleteLabel = getString(R.string.delete_up);
		} else {
			if (selectCount == adapter.getCount()) {
				selectLabel = getString(R.string.deselect_all);
			} else {
				selectLabel = getString(R.string.check_all);
			}
			deleteLabel = getString(R.string.delete_up) + "(" + selectCount + ")";
		}
		selectAllView.setText(selectLabel);
		deleteView.setText(deleteLabel);
		deleteView.setTextColor(getResources().getColor(selectCount == 0 ? R.color.gray_cccccc : R.color.red_f9362a));
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Changes only the pull-up indicator's drawable and labels; pull-down is left alone.
	 */
	private void enableLoadMore() {
		canLoadMore = true;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.loading), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.release_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.pull_loadmore), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

	/**
	 * Replaces the pull-up texts with the no-more-data text and uses a transparent drawable.
	 */
	private void disableLoadMore() {
		canLoadMore = false;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.no_more_data_txt), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}
	
}
