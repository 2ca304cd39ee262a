/*
 * Lists channels with a cover image, name, subtitle and a formatted item count loaded from a
 * ChannelList. It starts with an empty ChannelList, and setChannelList swaps in new data and
 * refreshes the list. View holders cache the four child views so recycled rows skip findViewById.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.ChannelItem;
import com.caltavex.jushi.model.ChannelList;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChannelHomeAdapter extends ContextBaseAdapter
{

    /**
     * Starts as a fresh ChannelList so getCount has an object to query before any data arrives.
     */
    private ChannelList channelList;

    public ChannelHomeAdapter(Context context)
    {
        super(context);
        this.channelList = new ChannelList();
    }

    public void setChannelList(ChannelList channelList)
    {
        // The list is replaced by reference, not copied, so later changes to the caller's object
        // show up on the next refresh.
        this.channelList = channelList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Goes through channelList without a null check, so passing null to setChannelList makes
        // this throw.
        return channelList.getChannels().size();
    }

    private class ChannelHomeHolder
    {
        ImageView coverView;
        TextView nameView;
        TextView numberView;
        TextView introView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChannelItem channelItem = channelList.getChannels().get(position);

        ChannelHomeHolder holder;
        if (convertView == null)
        {
            // Inflating with a null root means the item's root layout_ attributes are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.channel_home_item_view, null);
            holder = new ChannelHomeHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_channel_item_name);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_channel_item_number);
            holder.introView = (TextView) convertView.findViewById(R.id.tv_channel_item_intro);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_channel_item_cover);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChannelHomeHolder) convertView.getTag();
        }
        holder.nameView.setText(channelItem.getName());
        // The count is formatted through the channel_total string resource even when the view is
        // about to be hidden.
        holder.numberView.setText(String.format(context.getResources().getString(R.string.channel_total), channelItem.getTotal()));
        // A total of 0 hides the count line, and a total of 12 shows the formatted text for 12.
        if (channelItem.getTotal() > 0)
        {
            holder.numberView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.numberView.setVisibility(View.GONE);
        }
        holder.introView.setText(channelItem.getSubName());
        // The image loads asynchronously into the recycled ImageView, replacing the previous row's
        // cover.
        ImageLoader.getInstance().displayImage(channelItem.getPic(), holder.coverView);
        return convertView;
    }
}
