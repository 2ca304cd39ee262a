/*
 * Lists ranked entries as rows with a numbered oval badge; the first three ranks each get their
 * own badge color and the rest share one. Items may be AlbumItem objects, shown by name, or plain
 * strings. The list is held by reference, and setItems and clear replace or drop it and then
 * refresh the list.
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

public class HotDownloadAdapter<T> extends ContextBaseAdapter
{


    private List<T> items;

    public HotDownloadAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void clear() {
        // A null list makes getCount return zero, so the list shows empty.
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
            convertView = inflater.inflate(R.layout.hot_download_item_view,
                    null);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_hot_rank);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_name);
            // The holder is kept in the view's tag so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        GradientDrawable drawable;
        // A new drawable on each bind means no two rows share one badge whose color another row
        // could overwrite.
        drawable = new GradientDrawable();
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
        // Ranks are one-based: position 0 shows 1.
        holder.rankView.setText(position + 1 + "");

        T t = items.get(position);
        if (t instanceof AlbumItem) {
            AlbumItem item = (AlbumItem) t;
            holder.nameView.setText(item.getName());
        } else {
            // Any item that is neither an AlbumItem nor a String throws ClassCastException here.
            holder.nameView.setText((String) t);
        }
        return convertView;
    }

    private class RankViewHolder {
        public TextView rankView;
        public TextView nameView;
    }
}
