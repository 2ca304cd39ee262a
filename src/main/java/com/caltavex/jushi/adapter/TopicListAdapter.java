/*
 * Lists topics from a TopicList as rows with a cover image and a name, reusing row views through a
 * tag holder. The list can grow in place through addTopics or be replaced through setTopicList.
 * Neither method notifies the ListView, so callers must call notifyDataSetChanged afterwards for
 * the change to show. getItem returns the position itself rather than a topic.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.TopicItem;
import com.caltavex.jushi.model.TopicList;
import com.caltavex.jushi.utils.ImageDisplayUtil;

public class TopicListAdapter extends BaseAdapter {

	private final String TAG = "TopicListFragment";
	
	private Context context;
	
	private LayoutInflater inflater;
	
	private TopicList topicList;
	
	public TopicListAdapter(Context context, TopicList list) {
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.topicList = list;
	}
	
	@Override
	public int getCount() {
		return topicList.getTopics().size();
	}
	
	@Override
	public Object getItem(int position) {
	    // Returns the position boxed as an Integer, so callers look the topic up themselves.
	    return position;
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicItemViewHolder itemViewHolder = null;
		// Read before the view branch; the position is within getCount, the size of this same
		// list.
		TopicItem item = topicList.getTopics().get(position);
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.topic_home_item, null);
			itemViewHolder = new TopicItemViewHolder();
			itemViewHolder.coverView = (ImageView)convertView.findViewById(R.id.img_topic_home_list_cover);
			itemViewHolder.titleView = (TextView)convertView.findViewById(R.id.tv_topic_home_list_title);
			itemViewHolder.container = (RelativeLayout)convertView.findViewById(R.id.topic_view);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (TopicItemViewHolder)convertView.getTag();
		}
		
		// Set visible on every bind so a reused row always shows its content.
		itemViewHolder.container.setVisibility(View.VISIBLE);
		ImageDisplayUtil.displayImage2(item.getPic(), itemViewHolder.coverView, 0);
		itemViewHolder.titleView.setText(item.getName());
		
		return convertView;
	}
	
	public void addTopics(TopicList topics) {
		// Appends to the current list so rows already shown keep their positions; with no list
		// yet, the given one is adopted as is.
		if(this.topicList != null) {
			this.topicList.getTopics().addAll(topics.getTopics());
		} else {
			this.topicList = topics;
		}
	}
	
	public void setTopicList(TopicList list) {
		this.topicList = list;
	}
	
	private class TopicItemViewHolder {
		ImageView coverView;
		TextView titleView;
		RelativeLayout container;
	}
}
