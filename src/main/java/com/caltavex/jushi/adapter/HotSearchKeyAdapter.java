/*
 * Renders hot search keys as rows, each with a one-based rank number on a round colored badge and
 * the key text. The first three positions use distinct badge colors and later ones share a common
 * color. Entries can be AlbumItem objects, shown by name, or strings; setItems and clear replace
 * the list and notify observers.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.AlbumItem;

import java.util.List;

public class HotSearchKeyAdapter<T> extends ContextBaseAdapter {

    private List<T> items;

    public HotSearchKeyAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void clear() {
        // After clear, getCount reports zero until setItems supplies a new list.
        items = null;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder = new RankViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_searchkey_item_view,null);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_hot_rank);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_name);
            // Caching the holder in the tag lets getView reuse the child lookups when the list
            // hands back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        GradientDrawable drawable;
        drawable = new GradientDrawable();
        // Each call builds a new oval so rows never share a drawable instance.
        drawable.setShape(GradientDrawable.OVAL);
        if (position == 0) {
            drawable.setColor(Color.parseColor("#ffff4338"));
            holder.rankView.setBackgroundDrawable(drawable);
        } else if (position == 1) {
            drawable.setColor(Color.parseColor("#ffff8938"));
            holder.rankView.setBackgroundDrawable(drawable);
        } else if (position == 2) {
            drawable.setColor(Color.parseColor("#ffffac38"));
            holder.rankView.setBackgroundDrawable(drawable);
        } else {
            drawable.setColor(Color.parseColor("#ffcccccc"));
            holder.rankView.setBackgroundDrawable(drawable);
        }
        // Adding one before concatenation gives the display rank, so position 2 reads 3.
        holder.rankView.setText(position + 1 + "");

        T t = items.get(position);
        if (t instanceof AlbumItem) {
            AlbumItem item = (AlbumItem) t;
            holder.nameView.setText(item.getName());
        } else {
            // Entries that are not AlbumItem are cast to String; the word lists that
            // TabPagerAdapter2 passes in take this path.
            holder.nameView.setText((String) t);
        }
        return convertView;
    }

    private class RankViewHolder {
        public TextView rankView;
        public TextView nameView;
    }
}
