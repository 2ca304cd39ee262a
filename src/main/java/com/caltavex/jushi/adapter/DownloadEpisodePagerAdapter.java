/*
 * Supplies one EpisodeGridFragment per title string for a ViewPager of episode pages used for
 * downloading. Each page is built from the same series, detail id, showAll flag and extra, and
 * differs only in its 1-based page number. setPrimaryItem records the visible page so callers can
 * reach it through getCurrentFragment.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.ui.fragment.EpisodeGridFragment;

import java.util.List;

/**
 * episode fragment pager adapter
 */
public class DownloadEpisodePagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "DownLoadEpisodePagerAdapter";
    private VideoDetailBean series;
    private String detailId;
    private List<String> titles;
    private boolean showAll;
    private String extra;
    private Context context;
    private EpisodeGridFragment currentFragment;
    /**
     * Added to the 0-based pager position, so position 0 becomes page 1 and position 4 becomes
     * page 5.
     */
    private int pageOffset = 1;

    public DownloadEpisodePagerAdapter(FragmentManager fm, Context context, VideoDetailBean series, String detailId, List<String> titles, boolean showAll, String extra) {
        super(fm);
        this.context = context;
        this.series = series;
        this.detailId = detailId;
        this.titles = titles;
        this.showAll = showAll;
        this.extra = extra;
    }

    @Override
    public int getCount() {
        // A null or empty title list gives zero pages.
        return titles != null && titles.size() > 0 ? titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title entry shows as an empty tab label instead of throwing.
        return titles != null && titles.get(position) != null ? titles.get(position).toString() : "";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only creates EpisodeGridFragment instances.
        currentFragment = (EpisodeGridFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Leaves the body empty, so saved fragment states are not read back and pages are rebuilt
     * through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets a fragment, even one whose title entry is null.
        return EpisodeGridFragment.newInstance(position + pageOffset, series, detailId, showAll, extra);
    }

    /**
     * Null until the pager has made a page primary for the first time.
     */
    public EpisodeGridFragment getCurrentFragment()
    {
        return currentFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Equals PagerAdapter.POSITION_NONE, so every notifyDataSetChanged drops each existing
        // page and recreates it through getItem.
        return -2;
    }
}
