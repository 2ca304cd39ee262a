/*
 * Pages one HomeFragment2 per header item, creating each fragment from its item and the adapter's
 * type string. It also tracks the page currently in front so callers can reach it through
 * getCurrentFragment.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.caltavex.jushi.model.HeaderItem;
import com.caltavex.jushi.ui.fragment.HomeFragment2;

import java.util.List;

public class TabFragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List<HeaderItem> items;
    private Context context;
    private String type;
    private HomeFragment2 currentFragment;

    public TabFragmentAdapter(android.support.v4.app.FragmentManager fragmentManager, List<HeaderItem> items, Context context, String type) {
        super(fragmentManager);
        this.items = items;
        this.context = context;
        this.type = type;
    }

    public void setItems(List<HeaderItem> items) {
        this.items = items;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or a null entry yields no fragment for that page.
        if (items == null || items.get(position) == null) {
            return null;
        }
        return HomeFragment2.newInstance(items.get(position), type);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to a fixed placeholder title when the list or the entry is null.
        return items == null || items.get(position) == null ? "标题" : items.get(position).getName();
    }

    @Override
    public void setPrimaryItem(ViewGroup vg, int position, Object object) {
        // Every page is assumed to be a HomeFragment2; the field stays null until the pager first
        // sets a primary item.
        currentFragment = (HomeFragment2) object;
        super.setPrimaryItem(vg, position, object);
    }

    public HomeFragment2 getCurrentFragment() {
        return currentFragment;
    }

    // Saved page state is not restored
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    // -2 is POSITION_NONE: pages are always recreated on data change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
