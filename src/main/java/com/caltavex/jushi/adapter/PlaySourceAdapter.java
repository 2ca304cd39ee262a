/*
 * Lists the play sources of a PlaySourceListBean in a ListView, each row showing the site name and
 * a logo loaded through Universal Image Loader with a progress bar. setSourceList takes a list as
 * given. setData builds a filtered copy that drops the sources of one site. Both setters notify
 * the adapter so the rows rebind.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.PlaySource;
import com.caltavex.jushi.model.PlaySourceListBean;
import com.caltavex.jushi.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PlaySourceAdapter extends ContextBaseAdapter {
	// 选中的播放源站点。
	private String selectedSite;

	/**
	 * getCount and getView read getPlaySrcList on every call, so this bean must be set before the
	 * list asks for rows.
	 */
	private PlaySourceListBean sourceList;

	public PlaySourceAdapter(Context context, PlaySourceListBean channelList) {
		super(context);
		this.sourceList = channelList;
	}

	@Override
	public int getCount() {
		return sourceList.getPlaySrcList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PlaySource; callers look the source up through
		// getSrcList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SourceViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.play_src_choice_item, null);
			holder = new SourceViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_play_src_choice_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_play_src_choice_name);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_play_src_choice_logo_progress);
			convertView.setTag(holder);
		} else {
			holder = (SourceViewHolder) convertView.getTag();
		}
		// 图片
        ImageLoaderHelper.getImageLoader().displayImage(sourceList.getPlaySrcList().get(position).getLogo(), 
				holder.logo, new ProgressImageListener(holder.progressBar));
		// 名称
		holder.nameView.setText(sourceList.getPlaySrcList().get(position).getSitename());
		// Set on every bind, so recycled rows all end up with the same colour.
		holder.nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
		return convertView;
	}

	// 图片加载监听器
	private class ProgressImageListener implements ImageLoadingListener {

		private ProgressBar progressBar;

		public ProgressImageListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		/**
		 * The progress bar is not changed when loading starts; the other three callbacks hide it
		 * when loading fails, completes or is cancelled.
		 */
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			progressBar.setVisibility(View.GONE);
		}

	}

	private class SourceViewHolder {
		ImageView logo;
		TextView nameView;
		ProgressBar progressBar;
	}

	public void setSourceList(PlaySourceListBean channelList) {
		this.sourceList = channelList;
		this.notifyDataSetChanged();
	}

	/**
	 * Builds a new bean instead of editing the one passed in. A null site keeps nothing, and so
	 * does a null or empty list, so the adapter ends up empty. With sources a, b and c and site b,
	 * only a and c remain.
	 */
	public void setData(PlaySourceListBean channelList, String site) {
		PlaySourceListBean newChannelList = new PlaySourceListBean();
		if (channelList != null && channelList.getPlaySrcList().size() > 0) {
			for (int i = 0; i < channelList.getPlaySrcList().size(); i++) {
				PlaySource findChannel = channelList.getPlaySrcList().get(i);
				if (site != null && !site.equals(findChannel.getSite())) {
					newChannelList.getPlaySrcList().add(findChannel);
				}
			}
		}
		this.sourceList = newChannelList;
		this.notifyDataSetChanged();
	}

	public PlaySourceListBean getSrcList() {
		return sourceList;
	}

	/**
	 * A null argument throws NullPointerException; an unchanged value skips the refresh.
	 */
	public void setSelectedSite(String selectedSite) {
		if (!selectedSite.equals(this.selectedSite)) {
			this.selectedSite = selectedSite;
			this.notifyDataSetChanged();
		}
	}
}
