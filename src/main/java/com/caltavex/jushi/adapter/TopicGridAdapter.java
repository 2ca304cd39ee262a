/*
 * Fills a grid of topic posters from a TopicDetail, showing each poster and name while always
 * hiding the intro line. Rows are reused through a tag holder. addPage appends another page's
 * topics into the same TopicDetail before redrawing, so positions keep growing across pages.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.Topic;
import com.caltavex.jushi.model.TopicDetail;
import com.caltavex.jushi.utils.ImageDisplayUtil;

public class TopicGridAdapter extends ContextBaseAdapter {

	private TopicDetail page;
	
	private class GridItemViewHolder {
		ImageView posterView;
		TextView titleView;
		TextView introView;
	}
	
	public TopicGridAdapter(Context context, TopicDetail page) {
		super(context);
		this.page = page;
	}

	@Override
	public int getCount() {
		return page.getTopics().size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null when getTopics() is null.
		return page.getTopics() != null ? page.getTopics().get(position):null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemViewHolder itemViewHolder = null;
		Topic topic = page.getTopics().get(position);
		if(convertView == null) {
			// Inflated with no parent, so layout attributes on the layout's root view are not
			// applied.
			convertView = inflater.inflate(R.layout.grid_item_poster_small_view, null);
			itemViewHolder = new GridItemViewHolder();
			itemViewHolder.posterView = (ImageView)convertView.findViewById(R.id.iv_grid_item_poster);
			itemViewHolder.titleView = (TextView)convertView.findViewById(R.id.tv_grid_item_title);
			itemViewHolder.introView = (TextView)convertView.findViewById(R.id.tv_grid_item_intro);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (GridItemViewHolder)convertView.getTag();
		}
		
		ImageDisplayUtil.displayImage2(topic.getPoster(), itemViewHolder.posterView, 0);
		itemViewHolder.titleView.setText(topic.getName());
		topic.getEpisodeInfoInString();
		// Hidden on every bind, so the intro text is never shown.
		itemViewHolder.introView.setVisibility(View.GONE);
		
		return convertView;
	}
	
	public void addPage(TopicDetail topicList) {
		// Adds into the TopicDetail passed to the constructor, so anything else holding that
		// object sees the added topics too.
		this.page.addTopics(topicList.getTopics());
		this.notifyDataSetChanged();
	}

}
