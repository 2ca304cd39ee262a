/*
 * Base fragment that reports each time its page becomes visible, once a page name is set: after
 * unhiding, on resume while not hidden, and when the user-visible hint turns true. Each report
 * first logs a page-show analytics event for two specific page names, then stores the page name as
 * the application's source tag. Subclasses must call setPageName before these callbacks fire; with
 * no name, nothing is reported.
 */
package com.caltavex.jushi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.utils.LogUtil;
import com.caltavex.jushi.utils.UmengEventReporter;

public class BasePageFragment extends Fragment {

    private Context hostActivity;
    protected LayoutInflater inflater;
    private String pageName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity and its inflater are captured at attach time, so subclasses can use
        // inflater before their view exists.
        hostActivity = activity;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && !TextUtils.isEmpty(pageName)) {
            // logPageShow runs before reportPage, so its event carries the source tag of the page
            // shown before this one.
            logPageShow();
            reportPage(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(pageName) && !isHidden()) {
            logPageShow();
            reportPage(pageName);
            LogUtil.info(pageName, "onResume class name is " + pageName + " " + isHidden());
        }
        FragmentActivity activity = getActivity();
        // Resuming any page fragment hosted in MainActivity clears that activity's needsReload
        // flag.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).needsReload = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageName) && isVisibleToUser) {
            logPageShow();
            reportPage(pageName);
            LogUtil.info(pageName, "class name is " + pageName + " " + isVisibleToUser);
        }
    }

    /**
     * @param sourceTag what's the current page's name is
     */
    public void reportPage(String sourceTag) {
        CatApplication.getInstance().setSourceTag(sourceTag);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void logPageShow() {
        // Only these two page names send an event; any other name only updates the source tag.
        if ("NewChannelFragment".equals(pageName)) {
            UmengEventReporter.reportEventFrom("page_show_category", CatApplication.getInstance().getSourceTag());
        } else if ("TopicListFragment".equals(pageName)) {
            UmengEventReporter.reportEventFrom("page_show_topic", CatApplication.getInstance().getSourceTag());
        }
    }

    public ActionBar getActionBar() {
        ActionBar actionBar = null;
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or its activity is not an AppCompatActivity.
        if (activity != null && activity instanceof AppCompatActivity) {
            actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        }
        return actionBar;
    }
}
