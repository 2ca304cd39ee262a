/*
 * Shows a grid of poster cells with an image, a title and an optional episode-info line, backed by
 * a ChannelDetailList. append merges a further batch into the current list for paging. replaceData
 * swaps the whole list for a fresh load. Each call refreshes the grid.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.ChannelDetail;
import com.caltavex.jushi.model.ChannelDetailList;
import com.caltavex.jushi.utils.ImageDisplayUtil;

public class PosterGridAdapter extends ContextBaseAdapter
{
    private ChannelDetailList detailList;

    public PosterGridAdapter(Context context, ChannelDetailList detailList)
    {
        super(context);
        this.detailList = detailList;
    }

    @Override
    public int getCount()
    {
        // detailList and the list it returns must be non-null; neither is checked.
        return detailList.getChannelDetails().size();
    }

    private class PosterHolder
    {
        ImageView poster;
        TextView title;
        TextView intro;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChannelDetail channelDetail = detailList.getChannelDetails().get(position);

        PosterHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.grid_item_poster_small_view, parent, false);
            holder = new PosterHolder();
            holder.poster = (ImageView) convertView.findViewById(R.id.iv_grid_item_poster);
            holder.title = (TextView) convertView.findViewById(R.id.tv_grid_item_title);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_grid_item_intro);
            convertView.setTag(holder);
        }
        else
        {
            holder = (PosterHolder) convertView.getTag();
        }

        ImageDisplayUtil.displayImage2(channelDetail.getPic(), holder.poster, 0);
        holder.title.setText(channelDetail.getName());
        String intro = channelDetail.getEpisodeInfoInString();
        // Hiding first, then showing only for a non-empty intro, keeps a recycled cell from
        // showing the previous item's episode info.
        holder.intro.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(intro))
        {
            holder.intro.setText(intro);
            holder.intro.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void append(ChannelDetailList detailList)
    {
        // Appends into the object currently held, which may be the one the caller passed in, so
        // that caller's list grows as well.
        this.detailList.addChannelDetails(detailList.getChannelDetails());
        notifyDataSetChanged();
    }

    public void replaceData(ChannelDetailList detailList)
    {
        // Replaces the reference rather than merging, so later append calls add to this new
        // object.
        this.detailList = detailList;
        notifyDataSetChanged();
    }
}
