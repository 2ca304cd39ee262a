/*
 * Shows the words of a SearchHistory as a plain text list, reading the word list fresh on each
 * call so changes appear after a refresh.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.SearchHistory;

public class SearchHistoryAdapter extends ContextBaseAdapter {

	private SearchHistory history;

	public SearchHistoryAdapter(Context context, SearchHistory history) {
		super(context);
		this.history = history;
	}

	@Override
	public int getCount() {
		// Requires a non-null history with a non-null word list.
		return history.getWords().size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = new HistoryViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_history_item_view, null);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_history);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		holder.textView.setText(history.getWords().get(position));
		return convertView;
	}

	public void clearHistory() {
		// Clears the history's own word list in place, so the SearchHistory object passed in is
		// emptied too, not just this view.
		history.getWords().clear();
		notifyDataSetChanged();
	}

	public void setHistory(SearchHistory history) {
		this.history = history;
		notifyDataSetChanged();
	}

	private class HistoryViewHolder {
		public TextView textView;
	}
}
