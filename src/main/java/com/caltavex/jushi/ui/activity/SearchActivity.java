/*
 * Runs a search screen that switches among four display states (history, suggestions, loading and
 * results), all routed through dispatchState, which calls one show method and records
 * currentState. Typing goes through SearchTextWatcher, which starts a SuggestSearchTask.
 * Submitting, or clicking a history, suggestion or hot word, starts a ResultSearchTask: it
 * switches to LOADING, and its first page is then passed to showResult while later pages are
 * appended to the adapter. Each of the three request tasks cancels the other two kinds in its
 * onPreExecute. The shared fields pageNumber, category and currentKeyword carry the paging context
 * from a search into channel switches and endless-scroll loads, and hot words are shown from a
 * preferences cache before the network copy replaces them.
 */
package com.caltavex.jushi.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.TabPagerAdapter2;
import com.caltavex.jushi.adapter.SearchHistoryAdapter;
import com.caltavex.jushi.adapter.SearchKeywordAdapter;
import com.caltavex.jushi.adapter.SearchResultAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.data.HistoryStore;
import com.caltavex.jushi.config.SplashConfig;
import com.caltavex.jushi.api.CatHttpApi;
import com.caltavex.jushi.parser.SearchHotWordParser;
import com.caltavex.jushi.parser.SearchRecParser;
import com.caltavex.jushi.parser.WordListParser;
import com.caltavex.jushi.listener.EndlessScrollListener;
import com.caltavex.jushi.model.HotWords;
import com.caltavex.jushi.model.SearchHistory;
import com.caltavex.jushi.model.SearchResult;
import com.caltavex.jushi.report.store.ReportFactory;
import com.caltavex.jushi.report.store.ReportSender;
import com.caltavex.jushi.report.model.SearchReportEvent;
import com.caltavex.jushi.request.BaseRequestTask;
import com.caltavex.jushi.utils.CommonPrefs;
import com.caltavex.jushi.utils.DialogManager;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.NoScrollGridView;
import com.caltavex.jushi.view.NoScrollViewPager;
import com.caltavex.jushi.view.SearchResultTabStrip;
import com.common.log.Logger;
import com.flyco.tablayout.SlidingTabLayout;
import com.lvideo.http.bean.BaseResponse;
import com.lvideo.http.bean.RequestTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The home receiver is registered in onCreate and unregistered in onDestroy. The network receiver
 * is registered in onResume and unregistered in onStop, so it listens only while the screen is
 * started.
 */
public class SearchActivity extends Activity {
    public static final String TAG = "SearchActivity";

    /**
     * The value of this extra becomes pendingKeyword. It is shown as the input hint and is
     * searched by the first submit, even while the input is empty.
     */
    public static final String EXTRA_SEARCH_KEY = "searchKey";
    /**
     * Auto-showing the keyboard happens only when SplashConfig's keyboard set contains this
     * string.
     */
    public static final String SEARCH_KEYBOARD_PREF = "searchkeyboard";
    /**
     * A task whose page equals this value replaces the result list and shows the progress bar. Any
     * other page appends to the list.
     */
    private static final int DEFAULT_PAGE = 1;
    private static final int LOAD_MORE_PAGE = 2;
    /**
     * This is reassigned from loadingIcon's drawable each time it is started or stopped, so it
     * always refers to that icon's current drawable.
     */
    public AnimationDrawable loadingAnimation = null;
    private HomeBackReceiver homeReceiver = null;

    /**
     * Every show method except the empty-history case sets this. HistoryItemClickListener reads it
     * to decide whether a clicked position indexes the history list or the suggestion list.
     */
    private SearchState currentState;

    /**
     * This becomes true on the first showResult. Until then handleResult hides the result layout,
     * so the first result builds its channel strip.
     */
    private boolean resultShown = false;
    /**
     * The "more" click sets this, after which showHistory lists every word. Nothing in this class
     * clears it again.
     */
    private boolean historyExpanded;

    /**
     * Holds the next page to request. A new search resets it to DEFAULT_PAGE, and handleResult
     * increments it after every response, so after page 1 arrives a scroll load asks for page 2.
     */
    private int pageNumber = DEFAULT_PAGE;
    /**
     * Holds the channel id from the clicked result tab. An empty value means no channel filter,
     * and when no movies come back it also hides the tab strip.
     */
    private String category = "";

    private SearchHistory historyWords;
    private SearchHistory suggestWords;
    private HotWords hotWords;
    private SearchResult searchResult;

    private String currentKeyword;
    /**
     * Set from the launch intent. Any edit of the input or the start of a result request sets it
     * to null, after which submitSearch uses the typed text.
     */
    private String pendingKeyword = "";

    private AutoCompleteTextView searchInput;
    private TextView submitButton;
    private ImageView clearButton;
    private SlidingTabLayout hotTabLayout;
    private NoScrollViewPager hotViewPager;
    private ImageView clearHistoryButton;
    private SearchResultTabStrip resultTabStrip;
    private RelativeLayout hotSearchLayout;
    private ScrollView keywordScrollView;
    private ListView suggestList;
    private LinearLayout historyLayout;
    private GridView historyGrid;
    private LinearLayout historyHeader;
    private View historyMoreView;
    private RecyclerView resultRecycler;
    private View loadingView;
    private ImageView loadingIcon;
    private RelativeLayout resultContainer;
    private LinearLayout noResultView;
    private RelativeLayout resultLayout;
    private SearchKeywordAdapter suggestAdapter;
    private SearchTextWatcher searchWatcher;
    private SearchHistoryAdapter historyAdapter;
    private TabPagerAdapter2 hotWordsAdapter;
    private SearchResultAdapter resultAdapter;
    private NetworkStateReceiver networkReceiver;
    private SuggestSearchTask suggestTask;
    private HotWordsTask hotWordsTask;
    private LinearLayout loadFailedLayout;
    private ProgressBar loadingBar;
    private ResultSearchTask resultTask;
    private GridLayoutManager gridLayoutManager;
    private HistoryStore historyStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_layout);
        if (getIntent() != null) {
            // getStringExtra yields null when the extra is absent. Every later read goes through
            // TextUtils.isEmpty, so null and empty behave alike.
            pendingKeyword = getIntent().getStringExtra(EXTRA_SEARCH_KEY);
        }
        historyStore = new HistoryStore(this);
        // History must be loaded before initSearchBar, whose switch to the HISTORY state reads
        // historyWords.
        historyWords = historyStore.load();
        initViews();
        // This must run before initSearchBar, because showHistory (reached from initSearchBar)
        // sets the visibility of hotSearchLayout, which is assigned here.
        initHotSearch();
        initSearchBar();

        registerHomeReceiver(this);

        UiUtil.setStatusBarBackground(this, R.drawable.rectangle_with_bottom_border);
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // After the status bar background is set, the content is padded down by the status bar
        // height so the layout starts below it.
        contentView.setPadding(0, UiUtil.getSystemStatusBarHeight(), 0, 0);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press that lands outside the search input hides the soft keyboard first, then is
        // dispatched normally, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutsideView(searchInput, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Non-down events take the same route as the default Activity dispatch: the window
            // gets them first, and onTouchEvent runs only when nothing consumed them.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
    }

    /**
     * Returns true if the event lies outside the given view.
     */
    public boolean isOutsideView(View vw, MotionEvent ev) {
        // A null view yields false, meaning "not outside", so a missing input never hides the
        // keyboard.
        boolean ret = false;
        if (vw != null) {

            int left = 0;
            int top = 0;
            int loc[] = {left, top};
            // The view's window coordinates are compared with the event's x and y. The bounds are
            // strict: for a view at left 10 and width 100, x 10 counts as outside and x 50 counts
            // as inside.
            vw.getLocationInWindow(loc);

            left = loc[0];
            top = loc[1];

            int bottom = top + vw.getHeight();
            int right = left + vw.getWidth();
            if ((ev.getX() > left && ev.getX() < right) && (ev.getY() > top && ev.getY() < bottom)) {
                // the event (x, y) is in the view, and return false
                ret = false;
            } else {
                // the event (x, y) is not in the view, and return true
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running result request is cancelled so its callbacks do not update the views of a
        // destroyed screen.
        if (resultTask != null && !resultTask.isCancelled()) {
            resultTask.cancel();
        }
        unregisterHomeReceiver(this);
    }

    /**
     * Initialize common view references and listeners.
     */
    private void initViews() {
        loadingView = findViewById(R.id.ll_loading);
        loadingView.setVisibility(View.GONE);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading_progressBar);
        resultContainer = (RelativeLayout) findViewById(R.id.rl_search_list);
        searchInput = (AutoCompleteTextView) findViewById(R.id.et_search_topbar);
        submitButton = (TextView) findViewById(R.id.tv_search_submit);
        clearButton = (ImageView) findViewById(R.id.iv_clear_search_word);
        keywordScrollView = (ScrollView) findViewById(R.id.scroll_search_keywords);


        suggestList = (ListView) findViewById(R.id.lv_search_keywords);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyGrid = (NoScrollGridView) findViewById(R.id.grid_content_history);
        historyMoreView = findViewById(R.id.rl_history_more);
        historyHeader = (LinearLayout) findViewById(R.id.layout_history_head);
        resultRecycler = (RecyclerView) findViewById(R.id.list_search_result);
        resultTabStrip = (SearchResultTabStrip) findViewById(R.id.tab_search_result);
        noResultView = (LinearLayout) findViewById(R.id.ll_search_no_result);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_search_result);
        loadingBar = (ProgressBar) findViewById(R.id.pro_bar_search_loading);
        loadFailedLayout = (LinearLayout) findViewById(R.id.ll_search_result_load_failed);

        // The clear-history icon is looked up inside the history header rather than the whole
        // layout.
        clearHistoryButton = (ImageView) historyHeader.findViewById(R.id.iv_clear_history);

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the persisted store and the in-memory list are emptied. Later saveHistory
                // and showHistory calls therefore start from an empty list.
                historyStore.clear();
                historyWords = new SearchHistory();
                historyLayout.setVisibility(View.GONE);
                // hotViewPager is assigned in initHotSearch, which runs after this method, so it
                // is checked before use.
                if (hotViewPager != null) {
                    hotViewPager.reset();
                }
            }
        });
        // The history grid and the suggestion list share one listener class. It picks which list
        // the position belongs to from currentState.
        historyGrid.setOnItemClickListener(new HistoryItemClickListener());
        initResultList();
        suggestList.setOnItemClickListener(new HistoryItemClickListener());
        resultTabStrip.setOnTabClickListener(new SearchResultTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position, View tabIcon) {
                // The clicked tab's tag must be a ChannelTag; its id becomes the category filter.
                SearchResult.MovieResults.ChannelTag tag = (SearchResult.MovieResults.ChannelTag) tabIcon.getTag();
                if (resultTask != null && !resultTask.isCancelled()) {
                    resultTask.cancel();
                    resultTask = null;
                }
                // Switching a channel restarts at the first page with the current keyword. Because
                // the result layout stays visible, showResult replaces the items but keeps the
                // channel strip.
                pageNumber = DEFAULT_PAGE;
                category = tag.getId();
                resultTask = new ResultSearchTask(CatApplication.getInstance(), pageNumber, currentKeyword, category);
                resultTask.start();
            }
        });
        historyMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting this flag before the redraw makes showHistory drop the six-word limit
                // and hide the "more" view.
                historyExpanded = true;
                changeToWordsState(SearchState.HISTORY, historyWords);
                if (hotViewPager != null) {
                    hotViewPager.reset();
                }
            }
        });
    }

    /**
     * Load content in the hot search area, whenever it's necessary.
     */
    private void initHotSearch() {
        hotSearchLayout = (RelativeLayout) findViewById(R.id.ll_hot_search);
        hotTabLayout = (SlidingTabLayout) findViewById(R.id.tabs_hot_search);
        hotViewPager = (NoScrollViewPager) findViewById(R.id.pager_hot_search);

        // The cached copy is shown at once. HotWordsTask then fetches a fresh copy, and
        // handleHotWords shows it and writes it back to the cache.
        hotWords = loadCachedHotWords();
        // The area starts hidden and becomes visible only when showHotWords finds a first tab with
        // a title and items.
        hotSearchLayout.setVisibility(View.GONE);

        showHotWords(hotWords);
        hotWordsTask = new HotWordsTask(CatApplication.getInstance());
        hotWordsTask.start();
    }

    private void updateHotTabSpacing() {
        // With more than four tabs, tabs keep their natural widths. Four or fewer share the width
        // equally, so 5 tabs give false and 3 give true.
        if (hotWords != null && hotWords.getTabs() != null && hotWords.getTabs().size() > 4) {
            hotTabLayout.setTabSpaceEqual(false);
        } else {
            hotTabLayout.setTabSpaceEqual(true);
        }
    }

    private HotWords loadCachedHotWords() {
        // This reads the same preferences key that handleHotWords writes. If nothing is stored or
        // the stored text fails to parse, null is returned and the hot area stays hidden.
        final String cache = CommonPrefs.getString(getApplicationContext(), "search_hot", "");
        if (!TextUtils.isEmpty(cache)) {
            try {
                return HotWords.newSearchHotWordTabs(cache);
            } catch (Exception e) {
                // Ignore
            }
        }
        return null;
    }

    private void initResultList() {
        // The listener decides when to load more from the grid's total item count and first
        // visible position, both read from gridLayoutManager.
        final EndlessScrollListener scrollListener = new EndlessScrollListener() {
            @Override
            public int getTotalItemCount() {
                return gridLayoutManager.getItemCount();
            }

            @Override
            public int getFirstVisible() {
                return gridLayoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onLoadMore() {
                // pageNumber has already been incremented by handleResult, so this asks for the
                // page after the last one loaded, with the keyword and channel of the current
                // search.
                resultTask = new ResultSearchTask(CatApplication.getInstance(), pageNumber,
                        currentKeyword, category);
                resultTask.start();
            }

            @Override
            public void onScrollDragging() {
            }

            @Override
            public void onScrollIdle() {
            }
        };
        resultAdapter = new SearchResultAdapter(this);

        resultAdapter.setOnItemClickListener(new ResultItemClickListener());
        resultAdapter.setOnDataResetListener(new SearchResultAdapter.OnDataResetListener() {
            @Override
            public void onDataReset() {
                // When the adapter's data is replaced by a new first page, the scroll listener is
                // reset so its load-more tracking starts over.
                scrollListener.reset();
            }
        });
        // The grid has two columns. Recommendation items take one span each (two per row), and
        // every other item fills the full width.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (resultAdapter.getItem(position) instanceof SearchResult.RecBlock.RecItem) ? 1 : 2;
            }
        });
        resultRecycler.setOnScrollListener(scrollListener);
        resultRecycler.setLayoutManager(gridLayoutManager);
        resultRecycler.setAdapter(resultAdapter);
    }

    private void initSearchBar() {

        // An empty input at startup shows history. currentKeyword is set to null so that the first
        // typed text always counts as a change.
        String keyword = searchInput.getText().toString().trim();
        if (keyword == null || keyword.equals("")) {
            changeToWordsState(SearchState.HISTORY, historyWords);
            currentKeyword = null;
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label decides its action. With the submit label it searches; with
                // the cancel label it hides the keyboard and closes the screen.
                if (submitButton.getText().toString().equals(getResources().getString(R.string.search_submit))) {
                    submitSearch();
                } else {
                    UiUtil.hideKeyboard(SearchActivity.this);
                    finish();
                }
            }
        });
        searchWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(searchWatcher);
        clearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Clearing happens on the press itself. Returning true consumes every touch, so
                // the icon never also receives a click.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Clearing the text reaches the watcher's empty-text branch, which redraws
                    // history and turns suggestions back on.
                    searchWatcher.pauseSuggest();
                    searchInput.setText("");
                    hotViewPager.reset();
                }
                return true;
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handleEvent = false;
                // Search and done IME actions submit, and so do Enter presses from a key event on
                // key down. Any other action is left unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && actionId == KeyEvent.ACTION_DOWN &&
                                event.getAction() == KeyEvent.ACTION_DOWN) ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitSearch();
                    handleEvent = true;

                }
                return handleEvent;
            }
        });

        // The keyboard request is posted with a delay, so it runs after the requestFocus calls
        // below.
        showSoftKeyboard();
        // When the screen was opened with a keyword, that keyword is shown as the hint and the
        // button reads "submit". Tapping it then searches the hint even though no text was typed.
        if (!TextUtils.isEmpty(pendingKeyword)) {
            searchInput.setHint(pendingKeyword);
            submitButton.setText(R.string.search_submit);
            clearButton.setVisibility(View.GONE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        } else {
            searchInput.setHint(R.string.search_hint);
            submitButton.setText(R.string.search_cancel);
            clearButton.setVisibility(View.GONE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        }
    }

    private void submitSearch() {
        String keyword = searchInput.getText().toString().trim();
        // A pending intent keyword takes precedence over the input text. Writing it into the input
        // fires SearchTextWatcher, which also clears pendingKeyword and may start a suggestion
        // request; the result task's onPreExecute cancels a running suggestion request.
        if (!TextUtils.isEmpty(pendingKeyword)) {
            keyword = pendingKeyword;
            searchInput.setHint(R.string.search_hint);
            searchInput.setText(pendingKeyword);
            pendingKeyword = null;
        }
        // An empty trimmed keyword does nothing, so whitespace-only input is never searched.
        if (!("").equals(keyword)) {
            if (resultTask != null && !resultTask.isCancelled()) {
                resultTask.cancel();
            }
            pageNumber = DEFAULT_PAGE;
            // A new search always starts from page 1 with no channel. Hiding the result layout
            // makes showResult rebuild the channel strip for this keyword.
            category = "";
            resultLayout.setVisibility(View.GONE);
            resultTask = new ResultSearchTask(CatApplication.getInstance(), pageNumber, keyword, category);
            // showLoadingState ignores the history argument; the empty SearchHistory only
            // satisfies the signature.
            changeToWordsState(SearchState.LOADING, new SearchHistory());
            resultTask.start();

            reportSearchClick(keyword);
        }
    }

    private void reportSearchClick(String keyword) {
        // Records a search-button event with a fixed action code of "0" and the submitted keyword
        // as the query name.
        SearchReportEvent event = ReportFactory.create(SearchReportEvent.class);
        event.setCurUrl("search");
        event.setAcode("0");
        event.setAp("search_btn");
        event.setQueryName(keyword);
        ReportSender.send(event);
    }

    /**
     * Show IME with search input if it's enabled in config.
     */
    private void showSoftKeyboard() {
        // Nothing happens unless the splash config's keyboard set lists the search screen.
        if (SplashConfig.getInstance().getKeyboardSet().contains(SEARCH_KEYBOARD_PREF)) {
            // The 200 ms delay lets the focus request made at the end of initSearchBar take effect
            // before showSoftInput runs.
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(searchInput, 0);
                }
            }, 200);

        }
    }

    public static void start(Activity activity, String keyword, String entrance) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // An empty keyword leaves the extra absent, so the screen opens with the plain hint and
        // the cancel button.
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra(EXTRA_SEARCH_KEY, keyword);
        }
        activity.startActivity(intent);
    }

    private void reportSearchEvent(String acode, String ap, String queryName, String aid, String vt,
            String videoName, String tab, String pos, String seid) {
        // Builds one event from the given fields; null arguments are handed to the setters
        // unchanged.
        SearchReportEvent event = ReportFactory.create(SearchReportEvent.class);
        event.setCurUrl("search");
        event.setAcode(acode);
        event.setAp(ap);
        event.setQueryName(queryName);
        event.setAid(aid);
        event.setVt(vt);
        event.setVideoName(videoName);
        event.setTab(tab);
        event.setPos(pos);
        ReportSender.send(event);
    }

    private void reportAssociationClick(String keyword, String key, String index) {
        // Records a click on a suggestion row, using the clicked suggestion as the query name.
        SearchReportEvent event = ReportFactory.create(SearchReportEvent.class);
        event.setCurUrl("search");
        event.setAcode("0");
        event.setAp("search_association");
        event.setQueryName(keyword);
        ReportSender.send(event);
    }


    /**
     * Show the hot search area when there are hot words to display.
     */
    private void showHotWords(HotWords words) {

        // The keyword scroll view is made visible whenever hot words are shown, even if the tab
        // content itself stays hidden.
        if (keywordScrollView.getVisibility() == View.GONE) {
            keywordScrollView.setVisibility(View.VISIBLE);
        }

        // Tabs are bound only when computeHotWordsVisibility reports VISIBLE. Otherwise the area
        // keeps whatever visibility it had.
        if (computeHotWordsVisibility(words) == View.VISIBLE) {
            hotSearchLayout.setVisibility(View.VISIBLE);
            bindHotTabs(words);
        }
    }

    private void bindHotTabs(HotWords words) {
        // The adapter is created on the first bind. Later binds swap its data and ask the tab
        // layout to redraw, keeping the click listener that was set once.
        if (hotWordsAdapter != null) {

            // Spacing is decided from the current hotWords before the tab layout is rebuilt from
            // the pager.
            updateHotTabSpacing();
            hotWordsAdapter.setTabData(words);
            hotTabLayout.setViewPager(hotViewPager);
            hotTabLayout.notifyDataSetChanged();
        } else {
            hotWordsAdapter = new TabPagerAdapter2(this, words);
            hotWordsAdapter.setOnTabItemClickListener(new HotWordClickListener());
            hotViewPager.setAdapter(hotWordsAdapter);

            updateHotTabSpacing();
            hotTabLayout.setViewPager(hotViewPager);
            // Only the first bind selects tab 0. Rebinding keeps the layout's current tab.
            hotTabLayout.setCurrentTab(0);
        }
    }

    private void showLoadingState() {
        hotSearchLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.GONE);
        keywordScrollView.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);

        UiUtil.hideKeyboard(this);
        loadingView.setVisibility(View.VISIBLE);
        // The cast requires the loading icon's drawable to be an AnimationDrawable; showResult and
        // the task error handlers stop the same drawable.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.start();
        currentState = SearchState.LOADING;
    }

    private void showSuggestions(SearchHistory suggestions) {
        // The adapter is created once and then only has its keywords replaced.
        if (suggestAdapter != null) {
            suggestAdapter.setKeywords(suggestions);
        } else {
            suggestAdapter = new SearchKeywordAdapter(this, suggestions);
            suggestList.setAdapter(suggestAdapter);
        }
        // Suggestions take the place of the hot area and the history section in the keyword area.
        suggestList.setVisibility(View.VISIBLE);
        hotSearchLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        // A hidden keyword area means a result or the loading view is on screen. The result views
        // are hidden and the keyword area is shown again.
        if (keywordScrollView.getVisibility() == View.GONE) {
            resultLayout.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
            keywordScrollView.setVisibility(View.VISIBLE);
        }
        currentState = SearchState.SUGGEST;
    }

    private int computeHotWordsVisibility(HotWords words) {
        // Returns VISIBLE only when there is at least one tab, and the first tab has a non-empty
        // item list and a non-empty title. For example, a first tab titled "" gives GONE.
        return (hotWords != null && hotWords.getTabs() != null && hotWords.getTabs().size() > 0
                && words.getTabs().get(0).getItems() != null && words.getTabs().get(0).getItems().size() > 0
                && !TextUtils.isEmpty(words.getTabs().get(0).getTitle())) ? View.VISIBLE : View.GONE;
    }

    private void showHistory(SearchHistory history) {
        suggestList.setVisibility(View.GONE);
        // The hot area's visibility is recomputed from the current hotWords each time history is
        // drawn.
        hotSearchLayout.setVisibility(computeHotWordsVisibility(hotWords));
        // An empty history only hides its section. currentState and the rest of the view stay as
        // they were.
        if (history.getWords().size() != 0) {
            historyLayout.setVisibility(View.VISIBLE);
            SearchHistory latestPartialHistory = new SearchHistory();
            if (historyExpanded) {
                historyMoreView.setVisibility(View.GONE);

            } else if (history.getWords().size() > 6) {
                historyMoreView.setVisibility(View.VISIBLE);
                List<String> partialItems = new ArrayList<String>();
                for (int i = 0; i < 6; i++) {
                    partialItems.add(history.getWords().get(i));
                }
                latestPartialHistory.setWords(partialItems);
                history = latestPartialHistory;
            } else {
                historyMoreView.setVisibility(View.GONE);
            }
            // The adapter is created once and afterwards only has its history replaced.
            if (historyAdapter != null) {

                historyAdapter.setHistory(history);

            } else {
                historyAdapter = new SearchHistoryAdapter(this, history);

                historyGrid.setAdapter(historyAdapter);

            }
            resultLayout.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
            if (keywordScrollView.getVisibility() == View.GONE) {
                keywordScrollView.setVisibility(View.VISIBLE);
            }
            currentState = SearchState.HISTORY;
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private List<Object> buildResultItems(SearchResult result) {
        List<Object> items = new ArrayList<Object>();
        SearchResult.MovieResults movieResult = result.getSearch();
        List<SearchResult.RecBlock.RecItem> recItems = result.getRec().getItems();
        // With no movie hits on the first page but some recommendations, the list gets a single
        // plain Object as a full-width first row. For example, count 0 on page 1 with three
        // recommendations gives one element, while count 0 on page 2 gives an empty list.
        if (movieResult.getCount() == 0 && pageNumber == DEFAULT_PAGE && recItems != null && recItems.size() > 0) {
            Object dummy = new Object();
            items.add(dummy);
        } else if (movieResult.getCount() > 0) {
            items.addAll(movieResult.getItems());
        }
        return items;
    }

    private void showResult(SearchResult result) {
        List<Object> items = buildResultItems(result);
        List<SearchResult.MovieResults.MovieResult> movieResult = result.getSearch().getItems();
        List<SearchResult.RecBlock.RecItem> recItems = result.getRec().getItems();
        resultShown = true;
        loadingView.setVisibility(View.GONE);
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.stop();

        // initViews always creates the adapter, so normally only the first branch runs; the second
        // rebuilds the list setup and shows only the recommendations.
        if (resultAdapter != null) {
            resultAdapter.setData(items);
            resultAdapter.showRecommend(recItems);
        } else {
            initResultList();
            resultAdapter.showRecommend(recItems);
        }
        // With no channel selected and an empty movie list, the tab strip is hidden and the grid
        // is padded top and bottom instead.
        if (TextUtils.isEmpty(category) && movieResult != null && movieResult.size() == 0) {
            resultTabStrip.setVisibility(View.GONE);
            resultRecycler.setPadding(0, UiUtil.dpToPx(17), 0, UiUtil.dpToPx(18));
        } else {
            resultTabStrip.setVisibility(View.VISIBLE);
            resultRecycler.setPadding(0, 0, 0, 0);
        }
        // Channels are rebuilt only when the result area was hidden, which happens on every new
        // search. Switching a channel tab keeps the area visible, so the
        // strip and its selection stay.
        if (resultLayout.getVisibility() == View.GONE) {
            resultTabStrip.setCurrentPosition(0);
            resultTabStrip.setChannels(result.getSearch().getChannels());
            resultTabStrip.scrollTo(0, 0);
        }
        // This is the same condition as the block above, which does not change resultLayout's
        // visibility. Only a new search swaps the keyword area for the result area.
        if (resultLayout.getVisibility() == View.GONE) {
            keywordScrollView.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // The result container is redrawn 100 ms after being made visible.
            resultContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultContainer.invalidate();
                }
            }, 100);
        }
        // The no-result view appears only when both the movie list and the recommendation list are
        // null or empty. A search with recommendations alone still shows the grid.
        if ((movieResult == null || movieResult.size() == 0) && (recItems == null || recItems.size() == 0)) {
            noResultView.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.GONE);
        } else {
            noResultView.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
        }
        // After a short delay the grid is scrolled back to its first item, offset by 35 dp.
        resultRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gridLayoutManager.scrollToPositionWithOffset(0, UiUtil.dpToPx(35));
            }
        }, 10);
        setLoadingVisible(false);
        UiUtil.hideKeyboard(this);
        loadingBar.requestLayout();

        currentState = SearchState.RESULT;
    }

    /**
     * The progress bar's visibility is changed only when it differs from the request, and each
     * change is logged.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            LogUtil.info("search", "loading visible");
            if (loadingBar.getVisibility() != View.VISIBLE) {
                loadingBar.setVisibility(View.VISIBLE);
                LogUtil.info("search", "loading visible complete");
            }
        } else {
            LogUtil.error("search", "loading gone");
            if (loadingBar.getVisibility() != View.GONE) {
                loadingBar.setVisibility(View.GONE);
                LogUtil.error("search", "loading gone complete");
            }
        }
    }

    private void saveHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Removing an earlier copy first moves a repeated keyword to the front instead of
            // listing it twice.
            historyWords.getWords().remove(keyword);
            // The list is kept at 16 words. At exactly 16, the last entry is dropped before the
            // new one is added, so 16 plus a new word stays 16. A repeated keyword already brought
            // the size down to 15 above, so nothing else is dropped.
            if (historyWords.getWords().size() == 16) {
                historyWords.getWords().remove(15);
            }
            historyWords.getWords().add(0, keyword);
            historyStore.add(keyword);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the search page as the session id when the screen pauses, and pauses the analytics
        // session.
        CatApplication.getInstance().setSessionId(PageKeys.searchKey);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
            // A failure during analytics resume or receiver registration is printed and does not
            // stop the resume.
            registerNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CatApplication.getInstance().trackSimpleEvent(PageKeys.searchKey);
    }

    /**
     * Each state maps to one show method and uses only the matching argument, so the other
     * argument may be null.
     */
    private synchronized void dispatchState(SearchState state, SearchHistory history, SearchResult result) {

        switch (state) {
            case HISTORY:
                showHistory(history);
                break;
            case SUGGEST:
                showSuggestions(history);
                break;
            case RESULT:
                showResult(result);
                break;
            case LOADING:
                showLoadingState();
                break;
        }

    }

    private void changeToWordsState(SearchState state, SearchHistory data) {
        // Words-state callers cannot reach RESULT, because the result branch needs a SearchResult
        // rather than a SearchHistory.
        if (state != SearchState.RESULT) {
            dispatchState(state, data, null);
        }
    }

    private void changeToResultState(SearchState state, SearchResult data) {
        // Only RESULT is passed on, so a SearchResult never reaches the history or suggestion
        // branches.
        if (state == SearchState.RESULT) {
            dispatchState(state, null, data);
        }
    }

    protected void registerNetworkReceiver() {
        // Unregistering first keeps repeated onResume calls from stacking receivers.
        unregisterNetworkReceiver();
        networkReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The second action is a custom broadcast that makes the receiver show the no-space
        // dialog.
        filter.addAction("com.kuaikan.SDCARDNOSPACE");
        registerReceiver(networkReceiver, filter);
    }

    protected void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "Receiver not registered" failure is logged and ignored. Any other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    throw e;
                }
            }
            // Clearing the field makes a second unregister a no-op.
            networkReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so connectivity changes are tracked only while
        // the screen is started.
        unregisterNetworkReceiver();
    }

    private void registerHomeReceiver(Context ctx) {
        homeReceiver = new HomeBackReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra that the receiver compares with the
        // home and recent-apps values.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ctx.registerReceiver(homeReceiver, homeFilter);
    }

    private void unregisterHomeReceiver(Context ctx) {
        if (homeReceiver != null) {
            ctx.unregisterReceiver(homeReceiver);
        }
    }

    /**
     * Each state keeps an int code that getState returns.
     */
    private enum SearchState {
        HISTORY(1), SUGGEST(2), RESULT(3), LOADING(4);
        private int state;

        SearchState(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }
    }

    public class HomeBackReceiver extends BroadcastReceiver {
        public static final String TAG = "HomeBackReceiver";
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey"; // home key
        String SYSTEM_RECENT_APPS = "recentapps"; // long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The broadcast is acted on only while the top activity's class name contains this
            // screen's tag, and a home-key reason only writes a log line.
            String top = CatApplication.getInstance().getTopActivityClassName();
            int i = top.indexOf(SearchActivity.TAG);
            if (i != -1) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_REASON);

                    if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                        // home key
                        LogUtil.info(SearchActivity.TAG, "post Umeng ");
                    } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                        // long home key
                    }
                }
            }
        }

    }

    class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The previous network state is read from private preferences, defaulting to 2 when
            // none is stored, and passed to NetworkUtils. The returned state is committed so the
            // next change is compared against it.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                SharedPreferences prefs = getSharedPreferences("priornetstate", MODE_PRIVATE);
                int state = NetworkUtils.handleConnectivityChange(intent, prefs.getInt("netstate", 2));
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("netstate", state);
                edit.commit();
            }
            // The custom no-space broadcast opens the no-space dialog through DialogManager.
            if (intent.getAction().equals("com.kuaikan.SDCARDNOSPACE")) {
                DialogManager.getInstance(SearchActivity.this).showNoSpaceDialog();
            }
        }
    }

    /**
     * The cancel button turns into the submit button when the user inputs anything.
     * However, we have to ignore suggestion requests when changing the search
     * input programmatically (for clearing, history and hot word clicks).
     */

    private class SearchTextWatcher implements TextWatcher {
        /**
         * Set by pauseSuggest just before a programmatic setText. It is cleared by the next change
         * to a different trimmed keyword, or by emptying the input.
         */
        private boolean suppressSuggest = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit drops the intent keyword, so the next submit uses the typed text.
            pendingKeyword = null;
            if (s != null && s.length() > 0) {
                String keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    submitButton.setText(R.string.search_submit);
                    // Text that trims to the current keyword starts no request, so turning "cat"
                    // into "cat " sends nothing. If a programmatic text trims to currentKeyword,
                    // the pause stays set and the next differing edit is the one that skips the
                    // request.
                    if (!keyword.equals(currentKeyword)) {
                        currentKeyword = keyword;
                        if (!suppressSuggest) {
                            if (suggestTask != null && !suggestTask.isCancelled()) {
                                suggestTask.cancel();
                            }
                            suggestTask = new SuggestSearchTask(CatApplication.getInstance(), keyword);
                            suggestTask.start();
                        }
                        // Suggestions turn back on right after the first changed keyword, so one
                        // pause covers exactly one programmatic change.
                        resumeSuggest();
                    }
                }
                // The clear icon appears for any non-empty text, including whitespace only.
                clearButton.setVisibility(View.VISIBLE);
            } else {
                // Emptying the input restores the plain hint and the cancel label, and redraws
                // history.
                searchInput.setHint(R.string.search_hint);
                submitButton.setText(R.string.search_cancel);
                clearButton.setVisibility(View.GONE);
                changeToWordsState(SearchState.HISTORY, historyWords);
                resumeSuggest();
            }
        }

        public void pauseSuggest() {
            suppressSuggest = true;
        }

        public void resumeSuggest() {
            suppressSuggest = false;
        }
    }

    private class ResultSearchTask extends BaseRequestTask {
        /**
         * The page, keyword and category are captured at creation, so later changes to the
         * activity fields do not alter a request already made.
         */
        private int pageIndex;
        private String keyword;
        private String category;

        @Override
        public void onPostExecute(int cmd, BaseResponse result) {
            handleResult(cmd, (SearchResult) result);
        }

        public ResultSearchTask(Context context, int pageIndex, String keyword, String category) {
            super(context);
            this.pageIndex = pageIndex;
            this.keyword = keyword;
            this.category = category;
        }

        @Override
        public void netNull() {
            super.netNull();
            setLoadingVisible(false);
            resultLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }

        @Override
        public void netErr(int errorCode, String statusMsg) {

            super.netErr(errorCode, statusMsg);
            setLoadingVisible(false);
            resultLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }

        @Override
        public boolean onPreExecute() {
            // A starting result request cancels any hot-word or suggestion request, so their late
            // responses do not redraw over the results.
            if (hotWordsTask != null && !hotWordsTask.isCancelled()) {
                hotWordsTask.cancel();
            }
            if (suggestTask != null && !suggestTask.isCancelled()) {
                suggestTask.cancel();
            }
            // Only the first page hides the previous list and the failure views and shows the
            // progress bar. A load-more page leaves the current list on screen.
            if (pageIndex == DEFAULT_PAGE) {
                resultRecycler.setVisibility(View.GONE);
                noResultView.setVisibility(View.GONE);
                loadFailedLayout.setVisibility(View.GONE);
                setLoadingVisible(true);
            }
            // Once a search starts, the intent keyword is dropped, the button returns to the
            // cancel label and the input loses focus.
            pendingKeyword = null;
            submitButton.setText(R.string.search_cancel);
            searchInput.setHint(R.string.search_hint);
            searchInput.clearFocus();
            return super.onPreExecute();
        }

        @Override
        public RequestTask<SearchResult> doInBackground() {
            // Requests 10 items for this page, filtered by the captured category, and parses the
            // reply with SearchRecParser.
            return CatHttpApi.searchAlbums(new SearchRecParser(), pageIndex, keyword, 10, category);
        }

        public void handleResult(int cmd, SearchResult result) {
            // The keyword is saved to history only when a response arrives; failed requests never
            // reach this method.
            saveHistory(keyword);
            // currentKeyword is set to the searched keyword so channel switches and scroll loads
            // reuse it.
            currentKeyword = keyword;
            List<SearchResult.MovieResults.MovieResult> items = result.getSearch().getItems();
            List<SearchResult.RecBlock.RecItem> recItems = result.getRec().getItems();
            // The first page is kept in searchResult, whose seid and reid the item click listener
            // reads. It is shown through changeToResultState.
            if (pageIndex == DEFAULT_PAGE) {
                searchResult = result;

                if (!resultShown) {
                    resultLayout.setVisibility(View.GONE);
                }

                changeToResultState(SearchState.RESULT, searchResult);
            } else {
                // Later pages are appended using the same item rules, so an empty later page
                // appends nothing.
                resultAdapter.appendData(buildResultItems(result));
            }
            // The activity's page counter advances after every response, first page included,
            // which gives load-more its next page.
            SearchActivity.this.pageNumber = SearchActivity.this.pageNumber + 1;

        }
    }

    private class SuggestSearchTask extends BaseRequestTask {
        private String keyword;

        @Override
        public void onPostExecute(int cmd, BaseResponse result) {
            // The response is cast to SearchHistory, which WordListParser produces.
            handleSuggestions(cmd, (SearchHistory) result);
        }

        @Override
        public void netNull() {
            super.netNull();
            UiUtil.showToast(R.string.search_net_error);
        }

        @Override
        public void netErr(int errorCode, String statusMsg) {
            super.netErr(errorCode, statusMsg);
            UiUtil.showToast(R.string.search_net_error);
        }


        @Override
        public boolean onPreExecute() {
            // A new suggestion request cancels any running result request, so typing while results
            // load stops that search.
            if (hotWordsTask != null && !hotWordsTask.isCancelled()) {
                hotWordsTask.cancel();
            }
            if (resultTask != null && !resultTask.isCancelled()) {
                resultTask.cancel();
            }
            return super.onPreExecute();
        }

        public SuggestSearchTask(Context context, String keyword) {
            super(context);
            this.keyword = keyword;
        }

        @Override
        public RequestTask<SearchHistory> doInBackground() {
            return CatHttpApi.requestSearchSuggest(new WordListParser(), keyword);
        }

        public void handleSuggestions(int cmd, SearchHistory words) {
            // An empty suggestion list leaves whatever is already on screen.
            if (words.getWords().size() == 0) {
                return;
            }
            suggestWords = words;
            // The suggestion list records the keyword that produced it before being shown.
            suggestWords.setSearchKey(keyword);
            changeToWordsState(SearchState.SUGGEST, suggestWords);
        }


    }

    private class HotWordsTask extends BaseRequestTask {
        @Override
        public void onPostExecute(int cmd, BaseResponse result) {
            // The response is cast to HotWords, which SearchHotWordParser produces.
            handleHotWords(cmd, (HotWords) result);
        }

        public HotWordsTask(Context context) {
            super(context);
        }

        @Override
        public void netNull() {
            super.netNull();
            UiUtil.showToast(R.string.search_net_error);
        }

        @Override
        public void netErr(int errorCode, String statusMsg) {
            super.netErr(errorCode, statusMsg);
            UiUtil.showToast(R.string.search_net_error);
        }

        @Override
        public boolean onPreExecute() {
            // At startup neither other task exists yet. Later the hot-word request would stop a
            // running search or suggestion request.
            if (resultTask != null && !resultTask.isCancelled()) {
                resultTask.cancel();
            }
            if (suggestTask != null && !suggestTask.isCancelled()) {
                suggestTask.cancel();
            }
            return super.onPreExecute();
        }

        @Override
        public RequestTask<HotWords> doInBackground() {
            return CatHttpApi.requestSearchHot(new SearchHotWordParser());
        }

        public void handleHotWords(int cmd, HotWords words) {
            // The field is replaced even with null, and a null response is neither cached nor made
            // visible.
            hotWords = words;
            if (hotWords != null) {
                try {
                    // The response is cached under the key loadCachedHotWords reads. A JSON
                    // failure is only printed, and the fresh words are still shown.
                    CommonPrefs.saveString(getApplicationContext(), "search_hot", hotWords.toJsonStr());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            showHotWords(words);
        }

    }

    private class ResultItemClickListener implements SearchResultAdapter.SearchItemClickListener {
        @Override
        public void onItemClick3(View view, int position) {
            // Movie results open the detail page with their own category name and the first page's
            // search seid. Recommendation items use the current channel and the recommendation
            // block's reid.
            if (resultAdapter.getItem(position) instanceof SearchResult.MovieResults.MovieResult) {
                SearchResult.MovieResults.MovieResult album = (SearchResult.MovieResults.MovieResult) resultAdapter.getItem(position);
                VideoDetailActivity.launch(SearchActivity.this, album.getAid(), album.getCatName(), album.getName(), null,
                        "", "search", "0", searchResult.getSearch().getSeid(), "");
            } else if (resultAdapter.getItem(position) instanceof SearchResult.RecBlock.RecItem) {
                SearchResult.RecBlock.RecItem item = (SearchResult.RecBlock.RecItem) resultAdapter.getItem(position);
                VideoDetailActivity.launch(SearchActivity.this, item.getAid(), category, item.getName(), null,
                        "", "search", "0", searchResult.getRec().getReid(), "");

            }
        }
    }

    private class HistoryItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            String keyword = "";
            // Every click starts a fresh first-page search with no channel.
            category = "";
            pageNumber = DEFAULT_PAGE;
            // The position indexes the full history list in the history state and the suggestion
            // list in the suggestion state. In any other state the keyword stays empty and nothing
            // happens.
            switch (currentState) {
                case HISTORY:
                    keyword = historyWords.getWords().get(pos);
                    reportSearchEvent("0", "search_history", keyword, null, null, null, null, null, null);
                    break;
                case SUGGEST:
                    keyword = suggestWords.getWords().get(pos);
                    reportAssociationClick(keyword, searchInput.getText().toString().toString(), String.valueOf(pos));
                    break;
            }

            if (!TextUtils.isEmpty(keyword)) {
                // Suggestions are paused so writing the chosen keyword into the input does not
                // also start a suggestion request.
                searchWatcher.pauseSuggest();
                searchInput.setText(keyword);
                // Moving the cursor to the end is wrapped in a try block; a failure is only logged
                // and the search still starts.
                try {
                    searchInput.setSelection(keyword.length());
                } catch (Exception exption) {
                    Logger.e(exption.getMessage());

                }
                if (resultTask != null && !resultTask.isCancelled()) {
                    resultTask.cancel();
                }
                resultTask = new ResultSearchTask(CatApplication.getInstance(), pageNumber, keyword, category);
                // The view switches to LOADING before the request starts, hiding the keyword area
                // and the keyboard.
                changeToWordsState(SearchState.LOADING, new SearchHistory());
                resultTask.start();
            }
        }
    }

    private class HotWordClickListener implements TabPagerAdapter2.OnTabItemClickListener {
        @Override
        public void onTabItemClick(AdapterView<?> vw, View view, HotWords.HotTab tab, int pos, long id) {
            String keyword = "";
            category = "";
            pageNumber = DEFAULT_PAGE;
            // Hot tab items are expected to be strings, or reading one throws.
            keyword = tab.getItems().get(pos);
            // The same pause-then-search flow as a history click is used, but setSelection is not
            // guarded here.
            searchWatcher.pauseSuggest();
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
            if (resultTask != null && !resultTask.isCancelled()) {
                resultTask.cancel();
            }
            resultTask = new ResultSearchTask(CatApplication.getInstance(), pageNumber, keyword, category);
            changeToWordsState(SearchState.LOADING, new SearchHistory());
            resultTask.start();
            // The hot-word click is reported with the tab's vt value.
            reportSearchEvent("0", "search_hot", keyword, null, tab.getVt(), null, null, null, null);
        }
    }
}
