/*
 * Lists the words of a SearchHistory in a ListView, coloring the current search key inside each
 * word that contains it. getView reuses rows through a tag holder and reads both the words and the
 * key from the SearchHistory at bind time, so changes show on the next redraw. clearKeywords
 * empties the history's own word list, while setKeywords replaces the whole history object.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.SearchHistory;

public class SearchKeywordAdapter extends ContextBaseAdapter {

	private SearchHistory keywords;
	
	public SearchKeywordAdapter(Context context, SearchHistory keywords) {
		super(context);
		this.keywords = keywords;
	}

	@Override
	public int getCount() {
		return keywords.getWords().size();
	}
	
	public void clearKeywords() {
	    // Clears the list held by the SearchHistory itself, so anything else holding that object
	    // also sees it empty.
	    keywords.getWords().clear();
	    this.notifyDataSetChanged();
	}
	
	public void setKeywords(SearchHistory keywords){
	    this.keywords = keywords;
	    this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeywordViewHolder viewHolder = new KeywordViewHolder();
		if(convertView==null) {
			convertView = inflater.inflate(R.layout.search_keyword_view, null);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.tv_search_keyword);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (KeywordViewHolder)convertView.getTag();
		}
		
		// With no search key, every word is shown unstyled.
		if(TextUtils.isEmpty(keywords.getSearchKey())) {
		    viewHolder.textView.setText(keywords.getWords().get(position));
		} else {
		    String s = keywords.getWords().get(position);
		    String query = keywords.getSearchKey();
		    if(s != null && s.contains(query)) {
		        // highlight the searched key where it occurs in the word
		        int start = s.indexOf(query);
		        SpannableStringBuilder style = new SpannableStringBuilder(s);
		        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff2c96fd)),
		                start, start + query.length(),
		                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        viewHolder.textView.setText(style);
		    } else {
		        viewHolder.textView.setText(s);
		    }
		}
		
		return convertView;
	}
	
	private class KeywordViewHolder {
		TextView textView;
	}

}
