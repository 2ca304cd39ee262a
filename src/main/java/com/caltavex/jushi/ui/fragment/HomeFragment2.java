/*
 * Shows one home channel as a grid feed with pull-to-refresh and load-more. It takes numbered
 * pages through PageRequestTask, and once those run out it continues with a separate feed through
 * FeedRequestTask. onCreate reads the channel's HeaderItem from the arguments. onCreateView wires
 * the listeners and chooses between a page stored in JsonCache and a network request. PageCallback
 * and PullCallback share the fragment's paging state: pageIndex, totalPages, isLoadingMore,
 * canLoadMore, itemList and the feed id/vt pairs. Visibility changes (setUserVisibleHint, onResume
 * and the parent hooks) clear the per-item on-screen marks and report visible items through
 * ReportHelper.
 */
package com.caltavex.jushi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.AlbumAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.cache.JsonCache;
import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.model.HeaderItem;
import com.caltavex.jushi.model.HomePageData;
import com.caltavex.jushi.model.PlaceholderBean;
import com.caltavex.jushi.report.ReportHelper;
import com.caltavex.jushi.report.model.GatherItem;
import com.caltavex.jushi.request.FeedRequestTask;
import com.caltavex.jushi.request.PageRequestTask;
import com.caltavex.jushi.request.RequestCallback;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.utils.AppUtils;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.IntHolder;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.FeedDiffCallback;
import com.caltavex.jushi.view.PublicLoadLayout;
import com.caltavex.jushi.view.loadMoreFooter;
import com.caltavex.jushi.widget.MyGridLayoutManager;
import com.lvideo.http.bean.BaseResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment2 extends android.support.v4.app.Fragment  {

	/**
	 * Also used as the page name passed to setCurrentPage and as the log tag.
	 */
	public static final String TAG="HomeTestFragment";
	public static final String DEFAULT_PAGE_KEY ="defaultPage";//默认显示的频道
	/**
	 * FULL_SPAN is the grid's total span count and the other sizes are item widths within it. For
	 * example, three small items take 3*226=678 and share a row, two medium take 690, and a large
	 * item takes 700, which leaves room only for a 10-span placeholder beside it.
	 */
	private static final int  AD_SPAN_SIZE=10;
	private static final int  SPAN_LARGE=700;
	private static final int  SPAN_MEDIUM=345;
	private static final int  SPAN_SMALL=226;
	private static final int  FULL_SPAN = 720;
	/**
	 * Modes passed to PullCallback and addItems: PULL_DOWN prepends items, and any other value
	 * appends them.
	 */
	private static final String PULL_UP = "pullUp";
	private static final String PULL_DOWN = "pullDown";
	/**真正加载页面数据的异步任务**/
	private PageRequestTask pageTask;
	/**  下拉刷新异步任务**/
	private FeedRequestTask refreshTask;
	/**加载更多异步任务*/
	private FeedRequestTask loadMoreTask;
	/**布局管理器*/
	private MyGridLayoutManager layoutManager;
	/**页面数据缓存*/
	private JsonCache pageCache;
	/** 新建一个adapter**/
	private AlbumAdapter adapter;
	/**加载更多footer*/
	private loadMoreFooter loadMoreFooter;
	/**存储每页数据的arraylist数据*/
	private ArrayList itemList;
	/**是否是此页第一次打开**/
	private boolean shouldFetch = true;
	/**是否是前台页面**/
	private boolean isActive = true;
	/**是否是前台页面重新resume**/
	private boolean resumedFromPause = false;
	/**
	 * Built in onCreate rather than in onCreateView, so the views are looked up inside it and it
	 * is returned as the fragment's root view.
	 */
	public PublicLoadLayout loadLayout;
	/**下拉刷新、上拉加载更多布局**/
	private SmartRefreshLayout refreshLayout;
	/**此fragment的列表recyclerView**/
	private RecyclerView recyclerView;
	/**页签,根据此分配fragment**/
	private String pageTag;
	/**当前分页信息**/
	private int pageIndex =1;
	/**此分页总页数*/
	private int totalPages =1;
	/**此分页上拉加载更多初始不限量频道id**/
	private String unlimitFeedId ="";
	/**此分页上拉加载更多初始不限量频道vt**/
	private String unlimitFeedVt ="";
	/**此分页下拉刷新列表id**/
	private String pullToMoreFeedId ="";
	/**此分页下拉刷新列表vt**/
	private String pullToMoreFeedVt ="";
	/**首页频道设定**/
	private HeaderItem headerBean;
	private String defaultPage=""; // 默认打开的频道名
	private HomePageData pageData; // 页面feed数据
	/**
	 * Set by loadCachedPage and compared in handlePageResponse to decide whether a fresh page 1
	 * replaces what is shown.
	 */
	private String cachedPageSignature="";  //页面数据签名
	private int homeBannerAdIndex =0;
	/**是否刷新加载中*/
	private boolean isLoadingMore = false;
	/**是否允许加载更多**/
	private boolean canLoadMore=true;
	public HomeFragment2() {

		// Required empty public constructor
	}

	public String getPageTag() {
		return pageTag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts in the loading state; showContent or showError replaces it once cache or network
		// data is known.
		loadLayout = UiUtil.createLoadLayout(getActivity(), R.layout.fragment_home_test_layout);
		loadLayout.showLoading(false);
		Bundle arg = getArguments();
		if(arg!=null){
			headerBean = (HeaderItem) arg.getSerializable("headerbean");
			defaultPage = arg.getString(DEFAULT_PAGE_KEY);
		}
		// headerBean comes only from the arguments, so the fragment must be created through
		// newInstance, or getPage fails here.
		pageTag = "home_" + headerBean.getPage();
		pageCache = new JsonCache(getContext());
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view , Bundle savedInstanceState) {
		// Initialize RecyclerView
		refreshLayout =(SmartRefreshLayout) loadLayout.findViewById(R.id.home_refreshlayout);
		recyclerView =(RecyclerView) loadLayout.findViewById(R.id.home_recyclerview);
		loadMoreFooter = (loadMoreFooter) loadLayout.findViewById(R.id.home_smart_loadmore_footer);
		// With a pull-to-more feed id and a list already shown, new items are prepended. Otherwise
		// page 1 is reloaded with ignoreCache=true, so the signature check in handlePageResponse
		// cannot skip applying it.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Clears the footer's no-more state so that loading more works again after a
				// refresh.
				loadMoreFooter.setLoadNoMoreData(false);
				//存在下拉刷新通道时加载通道数据
				if(!TextUtils.isEmpty(pullToMoreFeedId) && itemList!=null){
					loadPullDownFeed();
				}else {
					EventBus.getDefault().post(new IntHolder(2));
					pageIndex =1;
					loadPage(true);
				}
			}
		});
		// Footer-driven load-more. Example: with pageIndex 1 and totalPages 3, the index moves to
		// 2 and page 2 is requested. Once pageIndex exceeds totalPages, the unlimited feed is
		// requested if its id is set; if not, the footer is marked finished.
		refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				if(!isLoadingMore){
					if(pageIndex==1){
						//加载第2页数据
						pageIndex++;
					}
					if(pageIndex<=totalPages) {
						loadPage(false);
					}
					else if(pageIndex> totalPages && TextUtils.isEmpty(unlimitFeedId)){
						loadMoreFooter.setLoadNoMoreData(true);//标记为加载没有更多了
						refreshLayout.setLoadmoreFinished(true);
					}else if(!TextUtils.isEmpty(unlimitFeedId)){
						isLoadingMore = true;
						loadMoreTask = new FeedRequestTask(CatApplication.getInstance(), unlimitFeedId,unlimitFeedVt);
						loadMoreTask.setCallback(new PullCallback(PULL_UP));
						loadMoreTask.start();
					}
					else {
						refreshLayout.finishLoadmore(0);
					}

				}
			}
		});
		// Idle scroll reports the items now on screen. Scrolling prefetches before the user
		// reaches the end of the list.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						reportVisibleItems();
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The cast works before any adapter exists because the null itemList check
				// short-circuits before the manager is used.
				GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
				// Triggers when the last fully visible position is within four of the end. With 20
				// items, that is position 16 or later. dy >= 0 keeps upward scrolling from
				// starting a load.
				if (itemList != null && itemList.size() > 0 && manager.findLastCompletelyVisibleItemPosition() >= itemList.size() - 4) {
					if (!isLoadingMore && dy >= 0) {
						if(canLoadMore){ 	//如果允许加载更多
							// While page 1 is still being requested, nothing more is asked for.
							// With cached items and no page request, the index is moved to 2.
							if(pageIndex==1 && pageTask!=null){
								return;
							}
							if(pageIndex==1){
								//加载第2页数据
								pageIndex++;
							}
							if(pageIndex<=totalPages) {
								// Both flags are set so that further scroll events start no second
								// request; a callback clears isLoadingMore, and canLoadMore is set
								// again only after a successful response.
								isLoadingMore = true;
								canLoadMore = false ;
								loadPage(false);
							}
							else if(!TextUtils.isEmpty(unlimitFeedId)){
								isLoadingMore = true;
								canLoadMore = false ;
								loadMoreTask = new FeedRequestTask(CatApplication.getInstance(), unlimitFeedId,unlimitFeedVt);
								loadMoreTask.setCallback(new PullCallback(PULL_UP));
								loadMoreTask.start();
							}
						}

					}
				}
			}
		});

		//获取需要展示的 板块数据
		if (NetworkUtils.isNetworkAvailable()) {
			// If this page was already requested, the cached data is shown and no request is made
			// unless that data is missing.
			// Otherwise cached data is shown first when the page is active, and page 1 is always
			// fetched.
			if(CommonPrefs.isPageRequested(getContext(), headerBean.getPage())){
				// loadCachedPage also stores the cached signature, which the later page-1 response
				// is compared against.
				pageData = loadCachedPage(headerBean.getPage());
				if(pageData!=null && pageData.getPageItemList()!=null) {
					shouldFetch = false;
					totalPages = pageData.getTotalpages();
					applyPageData(pageData);
					loadLayout.showContent();
				}else{
					pageIndex = 1;
					loadPage(false);
				}
			}else{
				if(isActive){ // 如果在前台显示该页面，加载缓存数据
					pageData = loadCachedPage(headerBean.getPage());
					if(pageData!=null && pageData.getPageItemList()!=null) {
						shouldFetch = false;
						totalPages = pageData.getTotalpages();
						applyPageData(pageData);
						loadLayout.showContent();
					}
				}
				// Page 1 is requested even when cached content is already showing;
				// handlePageResponse then decides whether to replace it.
				pageIndex = 1;
				loadPage(false);
			}

		}else{
			// Offline: show cached data if any, otherwise an error view whose retry requests the
			// current pageIndex.
			pageData = loadCachedPage(headerBean.getPage());
			if(pageData!=null && pageData.getPageItemList()!=null){
				shouldFetch = false;
				totalPages = pageData.getTotalpages();
				applyPageData(pageData);
				loadLayout.showContent();
			}else {
				loadLayout.showError(false, false);
				loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {
					@Override
					public void onRetry() {
						loadLayout.showLoading(false);
						loadPage(false);
					}
				});
			}
		}
		return  loadLayout;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// 新的页签列表会重建页面，旧页面的请求不再回调
		if(pageTask !=null) pageTask.cancel();
		if(refreshTask !=null) refreshTask.cancel();
		if(loadMoreTask !=null) loadMoreTask.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Defaults to "home" when hosted outside MainActivity, so the check below still passes.
		String curTabTag = "home";
		if (getActivity() instanceof MainActivity) {
			curTabTag = ((MainActivity) getActivity()).getCurrentTabTag();
		}
		// Counts as a visit only if this page is the active child and the activity's current tab
		// is the home tab.
		if (isActive && "home".equals(curTabTag)) {
			CatApplication.getInstance().setActiveTime(System.currentTimeMillis());
			if (!resumedFromPause) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).setCurrentPageTag(pageTag);
				}
				resetInScreen();
				reportVisibleItems();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumedFromPause = false;
	}

	/**
	 * The argument keys here must match the ones read in onCreate.
	 */
	public static HomeFragment2 newInstance(HeaderItem headerBean, String defaultPage) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("headerbean", headerBean);
		bundle.putString(DEFAULT_PAGE_KEY, defaultPage);
		HomeFragment2 fragment = new HomeFragment2();
		fragment.setArguments(bundle);
		return fragment;
	}
	/**
	 * Shows the items and then takes the feed ids that drive paging. An empty unlimited id
	 * switches load-more back to the numbered-page path, and an empty pull-to-more id makes
	 * refresh reload page 1.
	 */
	public void applyPageData(HomePageData homePageData) {
		if(homePageData!=null && homePageData.getPageItemList()!=null) {
			showItems(homePageData.getPageItemList());
			homeBannerAdIndex = homePageData.getHomeBannerAdIndex();
			//上拉加载更多 对应接口的参数  并设置为异步任务的 变量
			if (!TextUtils.isEmpty(homePageData.getUnlimitFeedId())) {
				unlimitFeedId = homePageData.getUnlimitFeedId();
				//不限量通道
				unlimitFeedVt = homePageData.getUnlimitFeedVt();
			} else {
				unlimitFeedId = "";
			}
			//下拉刷新 对应接口的参数 并设置为异步任务变量
			if(!TextUtils.isEmpty(homePageData.getPullToMoreFeedId())){
				//不限量通道--点击下拉刷新
				pullToMoreFeedId = homePageData.getPullToMoreFeedId();
				pullToMoreFeedVt = homePageData.getPullToMoreFeedVt();
			}else {
				pullToMoreFeedId = "";
			}
			/** 只通知父页面一次**/
			if(headerBean!=null && CatApplication.getInstance().shouldShowAd){
				CatApplication.getInstance().shouldShowAd = false;
				if(getParentFragment()!=null && getParentFragment() instanceof HomeFragment){
					((HomeFragment)getParentFragment()).onPageDataLoaded();
				}
			}
		}
	}


	/**
	 * 加载更多items数据
	 * @param itemList
	 */
	public void addItems(ArrayList itemList,String mode){
		if(PULL_DOWN.equals(mode)){//下拉刷新
			this.itemList.addAll(0,itemList);
			adapter.notifyDataSetChanged();
		}else{//上拉加载更多
			int position= this.itemList.size();
			this.itemList.addAll(itemList);
			adapter.notifyItemRangeInserted(position,itemList.size());
		}
	}

	// 此方法在该fragment显示与隐藏时调用，是系统API
	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		if (visible) {
			if (!TextUtils.isEmpty(pageTag)) {
				CatApplication.getInstance().onPageStart(pageTag);
			}
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).setCurrentPageTag(pageTag);
			}
			CatApplication.getInstance().setActiveTime(System.currentTimeMillis());
			CatApplication.getInstance().setCurrentPage(TAG);
			isActive = true;
			// This tells onResume that visibility handling has already reset and reported the items, so
			// it does not repeat them. onPause clears the flag.
			resumedFromPause = true;
			resetInScreen();
			reportVisibleItems();
		} else {
			// onPageEnd is sent only for a page that was active, so page start and end events stay
			// paired.
			if (isActive) {
				CatApplication.getInstance().onPageEnd(pageTag);
			}
			isActive = false;
		}
	}

	/**
	 * The home tab was shown again with this page current. The page was not ended when the tab
	 * was hidden, so it only becomes active again (no new onPageStart).
	 */
	public void onParentShown() {
		CatApplication.getInstance().setActiveTime(System.currentTimeMillis());
		CatApplication.getInstance().setCurrentPage(TAG);
		isActive = true;
	}

	/**
	 * After the home tab is shown again, the items on screen are seen anew: they are reset and
	 * reported again.
	 */
	public void afterParentShown() {
		resetInScreen();
		reportVisibleItems();
	}

	/**
	 * Reads the stored signature first, then the page data keyed by page and signature. Returns
	 * null when there is no cache object or nothing stored.
	 */
	private HomePageData loadCachedPage(String homePage){
		HomePageData cachedPageDatas =null;
		if(pageCache !=null){
			cachedPageSignature =pageCache.getSignature(homePage);
			cachedPageDatas = pageCache.getPageData(homePage, cachedPageSignature);
		}
		return cachedPageDatas;
	}

	/**
	 * An empty list is ignored, so whatever is already shown stays. A new layout manager is built
	 * on each call but attached to the RecyclerView only when the adapter is first created.
	 */
	private void showItems(ArrayList itemList) {
		if(itemList.size()>0) {

			//老的数据列表
			ArrayList oldItemList = new ArrayList<>();
			/** 新建一个layoutmanager**/
			layoutManager = new MyGridLayoutManager(getActivity(), FULL_SPAN);

			if (this.itemList == null) {
				this.itemList = new ArrayList();
			} else {
				// Snapshots the old contents before the same list object is refilled, so DiffUtil
				// can compare old with new.
				oldItemList.addAll(this.itemList);
				this.itemList.clear();
			}
			this.itemList.addAll(itemList);

			// 如果adapter为空，则新建adapter并设置数据列表，否则替换列表数据并刷新
			if (adapter==null) {
				adapter = new AlbumAdapter(getActivity(), this.itemList,pageTag);
				/** 设置layoutmanager的span size**/
				layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						Object itemList = adapter.getItem(position);
						if(itemList instanceof FeedItem){
							FeedItem feedItem = (FeedItem)itemList;
							//小图
							if(3 == feedItem.getType()){
								return SPAN_SMALL;
							}
							//中图
							else if(2 == feedItem.getType()){
								return SPAN_MEDIUM;
							}
							//大图
							else if(9==feedItem.getType() || 1 ==feedItem.getType()){
								return SPAN_LARGE;
							}
							else {
								return FULL_SPAN;
							}
						}else if(itemList instanceof PlaceholderBean){
							return AD_SPAN_SIZE;
						}
						else {
							return FULL_SPAN;
						}
					}
				});
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setAdapter(adapter);
			} else {
				//刷新数据源
				DiffUtil.DiffResult diffResult =DiffUtil.calculateDiff(new FeedDiffCallback(oldItemList,itemList),true);
				diffResult.dispatchUpdatesTo(adapter);
				adapter.setItems(this.itemList);
				// When the first item is a List, it is rebound with animation enabled.
				Object object = adapter.getItem(0);
				if(object instanceof List){
					adapter.setPlayAnimation(true);
					adapter.notifyItemChanged(0);
				}
				//设置刷新是否需要保留banner
				adapter.setHasBanner(true);
			}
		}
	}
	/**
	 * 加载真正的频道 页面数据
	 */
	private void loadPage(boolean ignoreCache) {
		if(pageTask !=null && !pageTask.isCancelled()) {
			pageTask.cancel();
			pageTask =null;
		}
		pageTask = new PageRequestTask(CatApplication.getInstance(),headerBean.getPage());
		pageTask.setPage(pageIndex);
		pageTask.setCallback(new PageCallback(ignoreCache));
		pageTask.start();
	}

	/**
	 * 下拉刷新版块内容
	 */
	private void loadPullDownFeed(){
		if(refreshTask !=null && !refreshTask.isCancelled()){
			refreshTask.cancel();
			refreshTask =null;
		}
		refreshTask =new FeedRequestTask(CatApplication.getInstance(),pullToMoreFeedId,pullToMoreFeedVt);
		refreshTask.setCallback(new PullCallback(PULL_DOWN));
		refreshTask.start();
	}

	/**
	 * 重置当前所有feed在屏幕中展示为未展示
	 */
	public void resetInScreen() {
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemCount(); i++) {
				if (adapter.getItem(i) instanceof FeedItem) {
					((FeedItem) adapter.getItem(i)).setInScreen(false);
				}
			}
		}
	}

	/**
	 * 上报可视范围内的视频
	 */
	public void reportVisibleItems() {
		if (adapter != null && layoutManager != null) {
			LinearLayoutManager llm =(LinearLayoutManager)recyclerView.getLayoutManager();
			int firstVisiblePosition = llm.findFirstVisibleItemPosition();
			int lastVisiblePosition = llm.findLastVisibleItemPosition();
			List<GatherItem> gItemList = new ArrayList();
			for (int i = 0; i < adapter.getItemCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof FeedItem) {
					//item  可视
					if (i >= firstVisiblePosition && i <= lastVisiblePosition) {
						FeedItem temp = (FeedItem) item;
						if (!temp.isInScreen()) {
							// Each report carries the recid, plus the album id, play url or theme
							// id depending on the display type.
							String displayType = temp.getDisplay();
							GatherItem gItem = new GatherItem();
							gItem.setAp(temp.getRecid());
							if (AppUtils.DISPLAY_ALBUM.equals(displayType)) {
								gItem.setAid(temp.getAid());
							} else if ("link".equals(displayType)) {
								gItem.setLink(temp.getPlayurl());
							} else if (AppUtils.DISPLAY_THEME.equals(displayType)) {
								gItem.setThemeid(temp.getThemeid());
							}
							gItemList.add(gItem);
							//标记为已展示
							((FeedItem) adapter.getItem(i)).setInScreen(true);
						}
					}
					//item 不可视
					else {
						//标记为未展示
						((FeedItem) adapter.getItem(i)).setInScreen(false);
					}
				}
			}
			if (gItemList.size() > 0) {
				ReportHelper.reportGatherList(gItemList);
			}
		}
	}



	/**
	 * Handles numbered-page responses for both the first load and load-more; pageIndex tells which
	 * case it is.
	 */
	class PageCallback implements RequestCallback {
		//是否完全忽略hodler判断,用来判断是否完全忽略缓存
		private boolean ignoreCache=false;

		public PageCallback( boolean ignoreCache) {
			this.ignoreCache =ignoreCache;
		}

		@Override
		public void onPreRequest() {
		}

		@Override
		public boolean onRequestFailed() {
			// On page 1, a failure shows a retry error if nothing is on screen, or else stops the
			// refresh and shows a toast. On later pages, the footer is marked failed instead.
			if(pageIndex==1){
				if(itemList==null || itemList.size()==0){
					loadLayout.showError(false, false);
					loadLayout.setmRefreshData(new PublicLoadLayout.OnRetryListener() {
						@Override
						public void onRetry() {
							loadLayout.showLoading(false);
							loadPage(false);
						}
					});
				}else {
					refreshLayout.finishRefresh(false);
					ToastUtil.showShortToast(getActivity(),"加载失败");
				}
			}else {
				loadMoreFooter.setLoadMoreFailed(true);
				refreshLayout.finishLoadmore(0);
			}
			// With canLoadMore false, scrolling no longer triggers automatic loads until a request
			// succeeds; the footer listener does not check this flag.
			canLoadMore =false;
			isLoadingMore=false;
			return false;
		}

		/**
		 * On page 1, the page is recorded as requested, so a recreated fragment takes the cache
		 * branch in onCreateView. totalPages and pageIndex are set before the signature check.
		 */
		public void handlePageResponse(int requestId, HomePageData response) {
			if(itemList==null || itemList.size()==0) {
				loadLayout.showContent();
			}
			canLoadMore =false;
			if(pageIndex==1){
				if(HomeFragment2.this.headerBean !=null){
					CommonPrefs.setPageRequested(getContext(),HomeFragment2.this.headerBean.getPage(),true);
				}
				if(response==null) return;
				totalPages = response.getTotalpages();
				pageIndex++;
				//如果页面数据没有变化且已被持久化
				if(!TextUtils.isEmpty(cachedPageSignature) && !ignoreCache){
					String result ="";
					if(pageCache !=null){
						result =pageCache.getSignature(headerBean.getPage());
					}
					if(cachedPageSignature.equals(result)){
						//这里相当于return,不在往下走,下拉加载更多之类的都不会进行
						return;
					}
				}
				shouldFetch = true;
				pageData = response;
				applyPageData(response);

				refreshLayout.finishRefresh(300);
				canLoadMore =true;
			}else{
				// Later pages merge any non-empty ids into pageData, copy them to the fields and
				// append the items. Example: after page 2 of 3, pageIndex becomes 3; after page 3
				// it becomes 4, so the next load-more switches to the unlimited feed.
				if(response!=null && response.getPageItemList()!=null) {
					if(!TextUtils.isEmpty(response.getPullToMoreFeedId())){
						pageData.setPullToMoreFeedId(response.getPullToMoreFeedId());
					}
					if (!TextUtils.isEmpty(response.getPullToMoreFeedVt())) {
						pageData.setPullToMoreFeedVt(response.getPullToMoreFeedVt());
					}
					if (!TextUtils.isEmpty(response.getUnlimitFeedId())) {
						pageData.setUnlimitFeedId(response.getUnlimitFeedId());
					}
					if (!TextUtils.isEmpty(response.getUnlimitFeedVt())) {
						pageData.setUnlimitFeedVt(response.getUnlimitFeedVt());
					}
					//同时首页的不限量频道的id和vt也要保存
					if (!TextUtils.isEmpty(pageData.getUnlimitFeedId())) {
						unlimitFeedId = pageData.getUnlimitFeedId();
						//不限量通道
						unlimitFeedVt = pageData.getUnlimitFeedVt();
					}
					//下拉刷新 对应接口的参数 并设置为异步任务变量
					if(!TextUtils.isEmpty(pageData.getPullToMoreFeedId())){
						//不限量通道--点击下拉刷新
						pullToMoreFeedId = pageData.getPullToMoreFeedId();
						pullToMoreFeedVt = pageData.getPullToMoreFeedVt();
					}
					totalPages = response.getTotalpages();
					pageIndex++;
					addItems(response.getPageItemList(), PULL_UP);
					loadMoreFooter.setLoadMoreFailed(false);
					canLoadMore =true;
				} else {
					loadMoreFooter.setLoadMoreFailed(true);
				}
				refreshLayout.finishLoadmore(0);
			}
			isLoadingMore =false;
		}

		@Override
		public void onRequestSuccess(int requestId, BaseResponse response) {
			handlePageResponse(requestId, (HomePageData) response);
		}
	}

	/**
	 * 上拉刷新、下拉加载版块数据回调 获取不限量分页数据
	 */
	class PullCallback implements RequestCallback{
		/**
		 * Either PULL_UP or PULL_DOWN; it decides which refresh-layout animation is finished and
		 * whether items are prepended or appended.
		 */
		String mode;
		public PullCallback(String mode){
			this.mode =mode;
		}
		@Override
		public boolean onRequestFailed() {
			if(PULL_DOWN.equals(mode)){
				refreshLayout.finishRefresh(0);
			}else{
				refreshLayout.finishLoadmore(0);
			}
			canLoadMore =false;
			isLoadingMore=false;
			return false;
		}

		@Override
		public void onRequestSuccess(int requestId, BaseResponse response) {
			handlePullResponse(requestId, (HomePageData) response);
		}

		/**
		 * The parameter hides the field of the same name, so the fragment's pageData and its feed
		 * ids stay unchanged here. canLoadMore becomes true only when items arrive.
		 */
		public void handlePullResponse(int requestId, HomePageData pageData) {
			Log.i(TAG,"requestMore  onRequestSuccess");
			loadLayout.showContent();
			canLoadMore =false;
			if(pageData!=null && pageData.getPageItemList()!=null) {
				if(PULL_DOWN.equals(mode)){
					addItems(pageData.getPageItemList(), PULL_DOWN);
					refreshLayout.finishRefresh(0);
				}else{
					addItems(pageData.getPageItemList(), PULL_UP);
					refreshLayout.finishLoadmore(0);
				}
				canLoadMore =true;
			}
			isLoadingMore=false;
		}

		@Override
		public void onPreRequest() {
		}
	}
}
