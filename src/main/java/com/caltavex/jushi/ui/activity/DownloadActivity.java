/*
 * Screen for managing downloads: a ViewPager holding a DownloadListFragment, two tab labels, an
 * edit mode for selecting and deleting completed downloads, and a connectivity receiver. The
 * static pageIndex is shared state: tab clicks and page swipes both pass through selectTab, which
 * recolours the tabs, stores the index and moves the pager. The click handlers read pageIndex to
 * decide which page they act on, and only page 0 has behaviour. Edit mode starts from the action
 * bar's right text only when completed downloads exist; public methods let other code update the
 * delete label, bottom bar and edit button. The receiver lives from onResume to onStop and keeps
 * the last connectivity state in SharedPreferences.
 */
package com.caltavex.jushi.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.adapter.TabPagerAdapter;
import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.application.PageKeys;
import com.caltavex.jushi.download.ContainSizeManager;
import com.caltavex.jushi.download.DownloadJob;
import com.caltavex.jushi.ui.fragment.DownloadListFragment;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的缓存Activity
 */

public class DownloadActivity extends BaseActionBarActivity implements View.OnClickListener {

    public static final String TAG = "DownloadActivity";

    private String title;

    private ImageView cursorIv;

    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;

    private DownloadListFragment downloadFragment;

    private TabPagerAdapter pagerAdapter;

    private int cursorWidth;

    private int tabSpacing = 0;

    private long startTime;

    private TextView allSelectTv;

    /**
     * Static, so the instance is shared through the class; each onCreate replaces it with one
     * bound to the new activity.
     */
    public static ContainSizeManager containSizeManager;

    private TextView localVideoTv, downloadTv;

    private LinearLayout bottomLl;

    private LinearLayout deleteLl;

    private TextView confirmDeleteTv;

    /**
     * Static, so it outlives an instance; onCreate resets it to 0 before initViews reads it.
     */
    public static int pageIndex = 0;

    private NetStateReceiver netStateReceiver;

    private TextView titleTv;

    private ImageView leftButtonIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setActivityName("DownloadActivity");
        pageName = PageKeys.downloadKey;
        initActionBar();
        setContentView(R.layout.activity_download_layout);
        // A new instance always starts on the first page, whatever index an earlier instance left
        // behind.
        pageIndex = 0;
        titleTv = (TextView) findViewById(R.id.download_middle_title_tv);

        allSelectTv = (TextView) findViewById(R.id.allselect_tv);
        allSelectTv.setOnClickListener(this);

        deleteLl = (LinearLayout) findViewById(R.id.delete_ll);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        localVideoTv = (TextView) findViewById(R.id.localvideo_tv);
        downloadTv.setOnClickListener(tabClickListener);
        localVideoTv.setOnClickListener(tabClickListener);

        leftButtonIv = (ImageView) findViewById(R.id.left_button_iv);
        leftButtonIv.setOnClickListener(this);

        bottomLl = (LinearLayout) findViewById(R.id.bottom_ll);
        confirmDeleteTv = (TextView) findViewById(R.id.confirm_delete_tv);
        confirmDeleteTv.setOnClickListener(this);

        initViews();
        // Null when the launching intent carries no "title" extra.
        title = (String) getIntent().getSerializableExtra("title");
        containSizeManager = new ContainSizeManager(this);
        // Started after initViews, once the pager and fragment exist.
        containSizeManager.ansynHandlerSdcardSize();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        titleText.setText(R.string.download_manager);
        rightFirstText.setText("编辑");
        rightFirstText.setVisibility(View.GONE);
        rightFirstText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Edit mode is entered only on page 0 and only if at least one completed download
                // exists; otherwise the click does nothing. The select-all label and the grey,
                // count-free delete label are reset each time.
                if (pageIndex == 0) {
                    ArrayList<DownloadJob> completedDownloads = CatApplication.getInstance().getDownloadManager()
                            .getProvider().getCompletedDownloads();
                    if (completedDownloads != null && completedDownloads.size() > 0) {
                        downloadFragment.toggleEditMode(bottomLl);
                        allSelectTv.setText(R.string.check_all);
                        confirmDeleteTv.setText(R.string.delete_up);
                        confirmDeleteTv.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    }
                } else if (pageIndex == 1) {
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A receiver is registered on resume unless one is already held, and unregistered in onStop.
        registerNetReceiver();
        // Refreshes whether the edit text is shown, since the number of completed downloads may
        // have changed.
        if (pageIndex == 0) {
            updateEditVisibility();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vpager);
        fragments = new ArrayList<Fragment>(2);
        // downloadFragment must exist before selectTab, because updateTabColors reads
        // downloadFragment.adapter.
        downloadFragment = new DownloadListFragment();
        fragments.add(downloadFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        selectTab(pageIndex);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * The parameter shadows the static field, so the field is written through the class name.
     */
    private void selectTab(int pageIndex) {
        updateTabColors(pageIndex);
        DownloadActivity.pageIndex = pageIndex;
        // When the page actually changes, this fires onPageSelected, which calls selectTab again
        // with the same index. That second setCurrentItem targets the current page, so the calls
        // do not repeat.
        viewPager.setCurrentItem(pageIndex);
    }

    private void updateTabColors(int pageIndex) {
        switch (pageIndex) {
            case 0:
                updateEditVisibility();
                downloadTv.setTextColor(getResources().getColor(R.color.black));
                localVideoTv.setTextColor(getResources().getColor(R.color.download_manager_textcolor));
                // Returning to page 0 leaves edit mode, but only when the adapter exists, is in
                // edit mode and has items.
                if (downloadFragment.adapter != null && downloadFragment.adapter.isEditMode()
                        && downloadFragment.adapter.getCount() > 0) {
                    downloadFragment.exitEditMode();
                }
                break;
            case 1:
                localVideoTv.setTextColor(getResources().getColor(R.color.black));
                downloadTv.setTextColor(getResources().getColor(R.color.download_manager_textcolor));
                break;
            default:
                break;
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each tab switches to its own page.
                case R.id.download_tv:
                    selectTab(0);
                    break;
                case R.id.localvideo_tv:
                    selectTab(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allselect_tv:
                if (pageIndex == 0) {
                    // The label is chosen from the selection before toggleSelectAll runs. If
                    // selectedCount already equals getRemainingCount(), the text becomes
                    // check_all; otherwise it becomes deselect_all.
                    syncSelectAll();
                    downloadFragment.toggleSelectAll();
                } else if (pageIndex == 1) {

                }
                break;
            case R.id.confirm_delete_tv:
                if (pageIndex == 0) {
                    // The fragment receives bottomLl so it can manage the bottom bar during
                    // deletion.
                    downloadFragment.onDeleteClick(bottomLl);
                } else if (pageIndex == 1) {

                }

                break;
            case R.id.left_button_iv:
                // The on-screen back button and the hardware back key share handleBack.
                handleBack();
                break;
            case R.id.delete_ll:
                // Same checks and resets as the action bar's edit text.
                if (pageIndex == 0) {
                    ArrayList<DownloadJob> completedDownloads = CatApplication.getInstance().getDownloadManager()
                            .getProvider().getCompletedDownloads();
                    if (completedDownloads != null && completedDownloads.size() > 0) {
                        downloadFragment.toggleEditMode(bottomLl);
                        allSelectTv.setText(R.string.check_all);
                        confirmDeleteTv.setText(R.string.delete_up);
                        confirmDeleteTv.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    }
                } else if (pageIndex == 1) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back press is handled, not auto-repeats. Returning true stops the default
        // back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back always finishes the activity. If edit mode is active, it is exited first: the edit
     * label is restored and the bottom bar hidden.
     */
    private void handleBack() {
        if (pageIndex == 0) {
            if (downloadFragment.adapter != null && downloadFragment.adapter.isEditMode()
                    && downloadFragment.adapter.getCount() > 0) {
                rightFirstText.setText(getResources().getString(R.string.edit));
                bottomLl.setVisibility(View.GONE);
                downloadFragment.exitEditMode();
            }
        }
        finish();
    }

    /**
     * true shows check_all, false shows deselect_all.
     */
    private void updateSelectAllText(boolean isAllSelect) {
        if (isAllSelect)
            allSelectTv.setText(R.string.check_all);
        else
            allSelectTv.setText(R.string.deselect_all);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once, when the listener is created in initViews, so later changes to tabSpacing
         * or cursorWidth do not affect it. With tabSpacing 0 and cursorWidth w, one step is w
         * pixels.
         */
        int one = tabSpacing * 2 + cursorWidth;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Built from the old pageIndex before it is overwritten. With one = 100, moving from
            // page 0 to page 1 slides x from 0 to 100.
            Animation animation = new TranslateAnimation(one * pageIndex, one * position, 0, 0);
            pageIndex = position;
            selectTab(pageIndex);
            // Keeps the cursor at its end position after the 300 ms animation instead of snapping
            // back.
            animation.setFillAfter(true);
            animation.setDuration(300); // 0.3 秒内将图片由当前选项卡移动到目标项
            // The cursor is optional; without it, only the tab state changes.
            if (cursorIv != null) {
                cursorIv.startAnimation(animation);
            }

        }
    }

    /**
     * Resets the delete label to its grey form without a count, as when edit mode begins.
     */
    public void showBottomBar() {
        titleTv.setVisibility(View.VISIBLE);
        confirmDeleteTv.setText(R.string.delete_up);
        confirmDeleteTv.setTextColor(getResources().getColor(R.color.gray_cccccc));

        if (downloadFragment.adapter != null && downloadFragment.adapter.getCount() > 0) {
        }
    }

    public void updateDeleteCount(int selectCount) {
        // With selectCount 2, the label reads the delete_up text followed by "(2)" and turns red.
        String string = getString(R.string.delete_up) + "(" + selectCount + ")";
        confirmDeleteTv.setText(string);
        confirmDeleteTv.setTextColor(getResources().getColor(R.color.red_f9362a));
    }

    private void syncSelectAll() {
        if (downloadFragment.adapter != null) {
            // "All selected" means the adapter's selectedCount equals the fragment's remaining
            // count.
            boolean isSelectAll = downloadFragment.adapter.selectedCount == downloadFragment
                    .getRemainingCount() ? true : false;
            updateSelectAllText(isSelectAll);
        }
    }

    class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The last known state persists across broadcasts and instances; 2 is used when
                // none is stored yet.
                SharedPreferences sp = getSharedPreferences("priornetstate", Context.MODE_PRIVATE);
                int priornetstate = sp.getInt("netstate", 2);
                // NetworkUtils compares the broadcast with the prior state, and the returned state
                // becomes the prior state for the next broadcast.
                int netstate = NetworkUtils.handleConnectivityChange(intent, priornetstate);
                SharedPreferences.Editor e = sp.edit();
                e.putInt("netstate", netstate);
                // commit() writes synchronously, so the value is stored before onReceive returns.
                e.commit();
            }
        }
    }

    protected void registerNetReceiver() {
        // Guards against registering a second receiver while one is still held.
        if (netStateReceiver != null) {
            return;
        }
        netStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        // The platform's connectivity-change broadcast action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netStateReceiver, filter);
    }

    protected void unregisterNetReceiver() {
        if (netStateReceiver != null) {
            try {
                unregisterReceiver(netStateReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "Receiver not registered" case is logged and swallowed; any other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                    LogUtil.error(TAG, "!!!!!!!!!!!!!!!!!ignore incorrect removeReceiverForNetwork!!!!!!!!!!!!!!!!!");
                } else {
                    throw e;
                }
            }
            // Cleared on both paths so the next onResume registers a fresh receiver.
            netStateReceiver = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so no broadcasts are handled while the screen
        // is stopped.
        unregisterNetReceiver();
    }

    public void setEditVisible(boolean visible) {
        if (visible)
            rightFirstText.setVisibility(View.VISIBLE);
        else
            rightFirstText.setVisibility(View.GONE);
    }

    @Override
    public void onMainPageExit() {

    }

    private void updateEditVisibility() {
        // The edit text is shown only when at least one completed download exists.
        if (CatApplication.getInstance().getDownloadManager().getCompletedDownloads().size() > 0)
            setEditVisible(true);
        else
            setEditVisible(false);
    }

    @Override
    public void onDetailPageExit() {

    }
}
