/*
 * Shows a paged, pull-to-refresh list of topics fetched ten per request, and opens a topic's
 * detail on tap. The load layout is built once in onCreate and returned by every onCreateView. The
 * first load starts there, or in setUserVisibleHint once the view exists, while no list is held.
 * Each TopicLoader fetches the page that was current when it was built. handleResult creates the
 * adapter, replaces the list or appends to it, then advances page or shows the no-more footer.
 * Error callbacks show a retry that reloads page 1.
 */
package com.caltavex.jushi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.TopicListAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.TopicListParser;
import com.caltavex.jushi.listener.PullToRefreshListener;
import com.caltavex.jushi.model.TopicList;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.PublicLoadLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;

public class TopicListFragment extends BasePageFragment
		implements AdapterView.OnItemClickListener {

	public static final String TAG = "TopicListFragment";

	/**
	 * Next page to request, starting at 1; advanced after each result while records remain.
	 */
	private int page = 1;
	private TopicList topicList;
	private TopicLoader loader;
	private TopicListAdapter adapter;
	/**
	 * Set only by the two footer helpers; onFooterRefresh starts a fetch only while it is true.
	 */
	private boolean hasMore = true;

	private PullToRefreshListView listView;
	private PublicLoadLayout loadLayout;

	public TopicListFragment() {
		// Required empty public constructor
	}

	public static TopicListFragment newInstance(int position) {
		TopicListFragment fragment = new TopicListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		/**===========创建公共view===============**/
		loadLayout = UiUtil.createLoadLayout(getActivity(), R.layout.fragment_topic);
		loadLayout.setBackgroundColor(getResources().getColor(R.color.white));
		loadLayout.showLoading(false);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");

		listView = (PullToRefreshListView) loadLayout.findViewById(R.id.topic_home_list);
		// The adapter is null before the first result; handleResult sets it on the list once data
		// arrives.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		showLoadMoreFooter();
		listView.setOnRefreshListener(new TopicRefreshCallback());

		Log.i(TAG, "onDisplay?");

		// A recreated view reuses the held list and just hides the loading view.
		if (topicList == null) {
			loader = new TopicLoader(getActivity(), true, true);
			loader.start();
		}else{
			loadLayout.hideLoading();
		}
		return loadLayout;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		super.setPageName(TAG);

		Log.i(TAG, "onAttach");
	}

	@Override
	public void onDetach() {

		Log.i(TAG, "onDetach");

		super.onDetach();
	}

	/**
	 * Message 0 ends the pull-to-refresh animation; other message codes do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	private class TopicRefreshCallback extends PullToRefreshListener {

		@Override
		protected void onHeaderRefresh() {
			// 下拉刷新
			page = 1;

			// page was reset to 1 above before this loader is built, because TopicLoader captures
			// page at construction.
			if (loader != null && !loader.isCancelled()) {
				loader.cancel();
				loader = null;
			}
			loader = new TopicLoader(getActivity(), false, true);
			loader.start();
		}

		@Override
		protected void onFooterRefresh() {
			if (hasMore) {
				if (loader != null && !loader.isCancelled()) {
					loader.cancel();
					loader = null;
				}
				loader = new TopicLoader(getActivity(), false, false);
				loader.start();
			} else {
				// With nothing more to fetch, the pull indicator is closed after 50 ms through the
				// handler instead of starting a request.
				handler.sendEmptyMessageDelayed(0, 50);
			}
		}
	}

	private class TopicLoader extends BaseRequestTask<TopicList> {

		/**
		 * Captured when the loader is built, so later changes to page do not affect this request.
		 */
		private int startPage = page;
		private boolean isRefresh = true;

			/**
			 * showLoading shows the full loading view. refresh picks replacing the list (true) or
			 * appending to it (false).
			 */
			public TopicLoader(Context context,Boolean showLoading,Boolean refresh) {
				super(context);
				this.isRefresh = refresh;
				if (showLoading) {
					loadLayout.showLoading(false);
				}
		}

		@Override
		public void onPostExecute(int status, final TopicList response) {
			handleResult(status, response);
		}

		@Override
		public RequestTask<TopicList> doInBackground() {
			TopicListParser parser = new TopicListParser();
			// Requests ten topics per page.
			return CatHttpApi.requestSpecialList(startPage, 10, parser);
		}
		public void handleResult(int statusCode,TopicList topicList){
			// The first result builds the adapter and keeps the list. Later results replace or
			// append depending on isRefresh.
			if (adapter == null) {
				TopicListFragment.this.topicList = topicList;
				adapter = new TopicListAdapter(getActivity(), TopicListFragment.this.topicList);
				listView.setAdapter(adapter);
			} else {
				if (!isRefresh) {
					adapter.addTopics(topicList);
				} else {
					TopicListFragment.this.topicList = topicList;
					adapter.setTopicList(TopicListFragment.this.topicList);
					showLoadMoreFooter();
				}
				adapter.notifyDataSetChanged();
			}

			// For example, with 25 total records and 20 rows in the adapter, page advances. Once
			// the count reaches 25, the footer switches to no-more and hasMore becomes false.
			if (adapter.getCount() < topicList.getTotalRecords()) {
				page++;
			} else {
				showNoMoreFooter();
			}

			// Clears both the pull indicator and the full-screen loading view.
			listView.onRefreshComplete();
			loadLayout.hideLoading();


			handler.sendEmptyMessageDelayed(1, 100);

		}
		/**==============以下是网络错误情况处理：1:无网络；2：网络错误；3：网络数据为空===================**/

		@Override
		public void netNull() {
			// No network: show the error view with a retry that restarts from page 1 with the
			// loading view, cancelling any running loader.
			super.netNull();
			loadLayout.showError(false, false);
			loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {
				@Override
				public void onRetry() {
					page = 1;
					if (loader != null && !loader.isCancelled()) {
						loader.cancel();
						loader = null;
					}
					loader = new TopicLoader(getActivity(),true, true);
					loader.start();
				}
			});
		}
		@Override
		public void netErr(int errId, String errMsg) {
			// Same error view and page-1 retry as netNull.
			super.netErr(errId, errMsg);
			loadLayout.showError(false, false);
			loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {
				@Override
				public void onRetry() {
					page = 1;
					if (loader != null && !loader.isCancelled()) {
						loader.cancel();
						loader = null;
					}
					loader = new TopicLoader(getActivity(),true, true);
					loader.start();
				}
			});
		}
		@Override
		public void dataNull(int errId, String errMsg) {
			// An empty response gets the same error view and page-1 retry.
			super.dataNull(errId, errMsg);
			loadLayout.showError(false, false);
			loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {
				@Override
				public void onRetry() {
					page = 1;
					if (loader != null && !loader.isCancelled()) {
						loader.cancel();
						loader = null;
					}
					loader = new TopicLoader(getActivity(),true, true);
					loader.start();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击专题列表进入每个专题详情

		position = position-1;

		// position was decremented above because row 0 of the pull-to-refresh list is its header.
		// The result indexes into topicList.getTopics().
		String themeId = topicList.getTopics().get(position).getThemeId();
		String themeName = topicList.getTopics().get(position).getName();
		TopicDetailActivity.startTopicDetail(getActivity(), themeId,
				themeName);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser){
			Log.i(TAG, "onDisplay?");

			// Becoming visible makes this fragment the source tag, even before its view exists.
			CatApplication.getInstance().setSourceTag(TAG);
			// Before the view exists, onCreateView makes the load-or-hide decision itself.
			if (listView == null) {
				return;
			}
			// Visible with no data yet: restart the first load, cancelling any running loader.
			if (topicList == null) {
				if (loader != null && !loader.isCancelled()) {
					loader.cancel();
					loader = null;
				}
				loader = new TopicLoader(getActivity(), true, true);
				loader.start();
			}else{
				loadLayout.hideLoading();
			}
		}
	}

	private void showNoMoreFooter() {
		// Clears hasMore and replaces the pull-up spinner and labels with the no-more text.
		hasMore = false;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.transparent), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.no_more_data_txt),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.no_more_data_txt),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.no_more_data_txt),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}

	private void showLoadMoreFooter() {
		// Restores hasMore and the normal pull-up spinner and labels. It is called after a full
		// refresh and when the view is created.
		hasMore = true;
		listView.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setRefreshingLabel(getString(R.string.loading),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setReleaseLabel(getString(R.string.release_loadmore),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		listView.setPullLabel(getString(R.string.pull_loadmore),PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
	}
}
