/*
 * Backs a grid of navigation channels; each cell shows a channel name in fake-bold text, and
 * tapping it routes on the item's type string. Type "1" opens ChannelActivity, "2" opens
 * TopicDetailActivity, "3" opens VideoDetailActivity and "4" opens a web page. Type "504" switches
 * MainActivity to tab 3. The hosting Context must be an Activity, because every launch goes
 * through the field cast in the constructor.
 */
package com.caltavex.jushi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.NavItem;
import com.caltavex.jushi.ui.activity.ChannelActivity;
import com.caltavex.jushi.ui.activity.MainActivity;
import com.caltavex.jushi.ui.activity.TopicDetailActivity;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.AppUtils;

import java.util.List;

public class ChannelGridAdapter extends ContextBaseAdapter
{
    private List<NavItem> channels;
    /**
     * Same object as the context passed to the constructor, kept as an Activity so click handlers
     * can start screens from it.
     */
    private Activity activity;

    public ChannelGridAdapter(Context context, List<NavItem> channels)
    {
        super(context);
        // Throws ClassCastException when the adapter is built with a non-Activity context such as
        // the application context.
        activity = (Activity) context;
        this.channels = channels;
    }

    @Override
    public int getCount()
    {
        // A null list yields zero cells, so getView is never asked for a position.
        return channels != null ? channels.size() : 0;
    }

    private class ChannelGridHolder
    {
        TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The item is captured as final so the click listener created below acts on this
        // position's data.
        final NavItem navItem = channels.get(position);

        ChannelGridHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.channel_gridview_item_view, parent, false);
            holder = new ChannelGridHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_channel_gridview_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ChannelGridHolder) convertView.getTag();
        }
        // The label is set on every bind, so a recycled cell always shows its new item's name.
        holder.label.setText(navItem.getName());
        holder.label.getPaint().setFakeBoldText(true);
        // A fresh listener replaces the previous one on each bind, so a recycled label never
        // routes to the item it showed earlier.
        holder.label.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (navItem.getType().equals("1"))
                {
                    // The item's display name is copied into its param before the launch, so
                    // ChannelActivity receives the name inside the param as well.
                    navItem.getParam().setName(navItem.getName());
                    ChannelActivity.start(activity, navItem.getParam().getVt(), navItem.getParam().getTitle(), navItem.getParam());
                }
                else if (navItem.getType().equals("2"))
                {
                    TopicDetailActivity.startTopicDetail(activity, navItem.getParam().getThemeId(), navItem.getParam().getTitle());
                }
                else if (navItem.getType().equals("3"))
                {
                    VideoDetailActivity.launch(activity, navItem.getParam().getAid(), navItem.getParam().getVt(), navItem.getParam().getTitle(), "", navItem.getParam().getThemeId(), "", "0", "", "");
                }
                else if (navItem.getType().equals("4"))
                {
                    AppUtils.openWebPage(activity, navItem.getParam().getUrl(), navItem.getParam().getTitle());
                }
                else if (navItem.getType().equals("501"))
                {

                }
                else if (navItem.getType().equals("502"))
                {

                }
                else if (navItem.getType().equals("504"))
                {
                    // Only MainActivity has tabs, so the tab switch is skipped when the grid is
                    // hosted elsewhere.
                    if (activity != null && activity instanceof MainActivity)
                    {
                        ((MainActivity) activity).selectTab(3);
                    }
                }
            }
        });
        return convertView;
    }
}
