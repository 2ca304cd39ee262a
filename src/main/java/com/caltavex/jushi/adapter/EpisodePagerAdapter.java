/*
 * Pages an episode grid in a ViewPager, with one EpisodeGridFragment2 per page title.
 * FragmentStatePagerAdapter builds the pages through getItem. setPrimaryItem records the visible
 * page so that getCurrentFragment can return it. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt on notifyDataSetChanged. restoreState is empty, so pages are always
 * rebuilt from the data given to the constructor.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.ui.fragment.EpisodeGridFragment2;

import java.util.List;

public class EpisodePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	private static final String TAG = "EpisodePagerAdapter";

	private int pageOffset = 1;
	private Context context;
	private VideoDetailBean detail;
	private String videoId;
	private List<String> pageTitles;
	private boolean reversed;
	private String sortOrder;
	private EpisodeGridFragment2 currentFragment;

	public EpisodePagerAdapter(android.support.v4.app.FragmentManager fm, Context context, VideoDetailBean detail,
			String videoId, List<String> pageTitles, boolean reversed, String sortOrder) {
		super(fm);
		this.context = context;
		this.detail = detail;
		this.videoId = videoId;
		this.pageTitles = pageTitles;
		this.reversed = reversed;
		this.sortOrder = sortOrder;
	}

	@Override
	public int getCount() {
		// A null or empty title list gives zero pages.
		if (pageTitles != null && pageTitles.size() > 0) {
			return pageTitles.size();
		}
		return 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// If the list exists, get still needs an index inside it. A null title shows as an empty
		// string.
		if (pageTitles != null && pageTitles.get(position) != null) {
			return pageTitles.get(position).toString();
		}
		return "";
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast holds because getItem only creates EpisodeGridFragment2 pages. The value is
		// recorded before the superclass updates the visible fragment.
		currentFragment = (EpisodeGridFragment2) object;
		super.setPrimaryItem(container, position, object);
	}

	// Saved fragment state is intentionally not restored
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Fragment getItem(int position) {
		// Page numbers start at 1, so pager position 0 opens page 1.
		return EpisodeGridFragment2.newInstance(position + 1,detail, videoId, reversed,sortOrder);
	}

	public EpisodeGridFragment2 getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
