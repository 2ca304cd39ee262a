/*
 * Builds the tabs at run time inside one horizontal LinearLayout that this scroll view wraps.
 * setChannels rebuilds them from a list, and currentPosition, which setChannels, the tap handlers
 * and setCurrentPosition all share, decides which tab is drawn as selected. A tap first moves the
 * highlight and then reports the position and the tab view. The position survives a rebuild, so it
 * may be set before or after setChannels.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.SearchResult;

import java.util.List;

/**
 * The row of channel tabs above the search results ("all", movies, series, ...). Each tab is a
 * TextView whose tag is its ChannelTag. Tapping a tab highlights it and tells the listener,
 * which searches again in that channel.
 */
public class SearchResultTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position, View tab);
    }

    private final LinearLayout tabsContainer;
    private OnTabClickListener tabClickListener;
    /**
     * Not checked against the tab count; a value outside the range of tabs leaves every tab
     * unhighlighted.
     */
    private int currentPosition;

    public SearchResultTabStrip(Context context) {
        this(context, null);
    }

    public SearchResultTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fewer tabs than fill the width, the container is stretched to the strip's width.
        // The tabs keep their own widths and stay at the start.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Highlights the tab at position; setChannels keeps it for the tabs it builds. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        updateTabColors();
    }

    /** Builds one tab per channel, named by the channel's name. */
    public void setChannels(List<SearchResult.MovieResults.ChannelTag> channels) {
        // Old tabs are cleared first, so a null list leaves an empty strip. currentPosition is not
        // reset.
        tabsContainer.removeAllViews();
        if (channels == null) {
            return;
        }
        int padding = dp(12);
        for (int i = 0; i < channels.size(); i++) {
            SearchResult.MovieResults.ChannelTag channel = channels.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(channel.getName());
            tab.setTag(channel);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            // Each tab captures its own index, so its click reports that position and not the
            // loop's final value.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPosition(position);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position, v);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The highlight is applied once, after every tab exists.
        updateTabColors();
    }

    private void updateTabColors() {
        int selected = getResources().getColor(R.color.color_ff2C96FD);
        int normal = getResources().getColor(R.color.color_ff393939);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because setChannels adds nothing but TextViews to the container.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == currentPosition);
            tab.setTextColor(i == currentPosition ? selected : normal);
        }
    }

    private int dp(int value) {
        // The result is rounded to whole pixels. For example, 12 dp at density 1.5 is 18 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
