/*
 * Fills a grid of home-page header tabs, each with an icon loaded by URL and a name taken from a
 * HeaderItem list. A holder caches the two child views so recycled cells reuse them.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.HeaderItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页tab adapter
 */

public class HomeTabAdapter extends ContextBaseAdapter {

    private ArrayList<HeaderItem> items;

    public HomeTabAdapter(Context context, ArrayList<HeaderItem> items) {
        super(context);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderItem itemData = items.get(position);
        HomeTabHolder holder;
        if (convertView == null) {
            holder = new HomeTabHolder();
            // Inflates with a null root, so the item's root layout_ attributes are not applied
            // against the parent.
            convertView = View.inflate(context, R.layout.all_home_tab_item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.home_header_item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.home_header_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (HomeTabHolder) convertView.getTag();
        }
        // Null entries are allowed in the list and leave the recycled cell's previous contents in
        // place.
        if (itemData != null) {
            // An empty icon URL skips loading, leaving whatever image the recycled ImageView
            // already had.
            if (!TextUtils.isEmpty(itemData.getIcon())) {
                ImageLoader.getInstance().displayImage(itemData.getIcon(), holder.icon);
            }
            holder.title.setText(itemData.getName());
        }
        return convertView;
    }

    private class HomeTabHolder {
        ImageView icon;
        TextView title;
    }

    @Override
    public int getCount() {
        // The list must not be null; there is no guard here.
        return items.size();
    }
}
