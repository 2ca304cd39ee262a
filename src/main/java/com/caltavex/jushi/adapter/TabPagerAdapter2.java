/*
 * Turns hot-word tabs into pager pages, each a two-column grid of words backed by
 * HotSearchKeyAdapter. Grids are built up front for each tab that has words. Tabs without words
 * are removed from the data so page positions line up with the grid list. instantiateItem and
 * destroyItem only attach and detach these prebuilt grids, and a tap on a word is forwarded along
 * with its tab.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.caltavex.jushi.model.HotWords;
import com.caltavex.jushi.utils.UiUtil;
import com.caltavex.jushi.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter2 extends PagerAdapter {

    private Context context;
    private HotWords tabData;
    private List<NoScrollGridView> gridViews = new ArrayList<NoScrollGridView>();
    private TabPagerAdapter2.OnTabItemClickListener listener;

    public TabPagerAdapter2(Context context, HotWords tabData) {
        this.context = context;
        this.tabData = tabData;
        // this.tabData is assigned first because buildGridViews removes empty tabs from the field,
        // not from its argument.
        if (tabData != null && tabData.getTabs() != null) {
            buildGridViews(tabData);
        }
    }

    public void setTabData(HotWords tabData) {
        // Null, missing or empty tab data is ignored, and the current pages stay in place.
        if (tabData != null && tabData.getTabs() != null && tabData.getTabs().size() > 0) {
            this.tabData = tabData;
            // Old grids are dropped before rebuilding so that grid indices start again at zero for
            // the new tabs.
            gridViews.clear();
            buildGridViews(tabData);
            notifyDataSetChanged();
        }
    }

    private void buildGridViews(HotWords tabData) {
        List<HotWords.HotTab> needRemove = new ArrayList<HotWords.HotTab>();
        for (final HotWords.HotTab tab : tabData.getTabs()) {
            if (tab.getWords() != null && tab.getWords().size() > 0) {
                gridViews.add(createGridView(tab.getWords()));
            } else {
                // 空的要删除掉
                needRemove.add(tab);
            }
        }
        // Removing after the loop avoids changing the tab list while iterating over it; for
        // example, tabs with 3, 0 and 5 words leave two tabs and two grids.
        this.tabData.getTabs().removeAll(needRemove);
    }

    private NoScrollGridView createGridView(List<String> data) {
        NoScrollGridView gridView = new NoScrollGridView(context);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setNumColumns(2);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setCacheColorHint(0xff000000);
        gridView.setPadding(UiUtil.dpToPx(10), 0, UiUtil.dpToPx(10), 0);
        gridView.setFadingEdgeLength(0);
        gridView.setAdapter(new HotSearchKeyAdapter(context, data));
        return gridView;
    }

    @Override
    public int getCount() {
        return tabData != null && tabData.getTabs() != null ? tabData.getTabs().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        NoScrollGridView gridView = gridViews.get(position);
        final HotWords.HotTab tab = tabData.getTabs().get(position);
        // The inner position is the word's index in the grid, while tab is captured for this page.
        // The listener field is read at click time, so it may be set after the pages exist.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onTabItemClick(parent, view, tab, position, id);
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the grid stays in the list and is reused when the page comes
        // back.
        container.removeView(gridViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabData.getTabs().get(position).getTitle();
    }

    public static interface OnTabItemClickListener {
        public void onTabItemClick(AdapterView<?> parent, View view, HotWords.HotTab tab, int position, long id);
    }

    public void setOnTabItemClickListener(TabPagerAdapter2.OnTabItemClickListener listener) {
        this.listener = listener;
    }
}
