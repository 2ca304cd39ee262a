/*
 * Shows the first 20 favorites as RecyclerView poster tiles. Each holder listens for taps on its
 * whole tile and passes its position to the OnItemClickListener with the "favorite" source tag.
 * The favorites list is held by reference and replaced through setFavorites.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.listener.OnItemClickListener;
import com.caltavex.jushi.model.FavoriteItem;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.view.EqualRatioImageView;

import java.util.List;

public class FavoritePosterAdapter extends RecyclerView.Adapter {

	private static final String sourceName = "favorite";
	private Context context;
	private List<FavoriteItem> favorites;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public FavoritePosterAdapter(Context context, List<FavoriteItem> favorites) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.favorites = favorites;
	}

	/**
	 * Only swaps the reference without notifying, so the caller must call a notify method before
	 * the grid changes.
	 */
	public void setFavorites(List<FavoriteItem> favorites) {
		this.favorites = favorites;
	}

	class FavoritePosterViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView titleView;
		EqualRatioImageView posterView;

		public FavoritePosterViewHolder(View root) {
			super(root);
			titleView = (TextView) root.findViewById(R.id.tv_grid_item_title);
			posterView = (EqualRatioImageView) root
					.findViewById(R.id.iv_grid_item_poster);
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The position is read at tap time, so it matches the item the holder is currently
				// bound to.
				listener.onItemClick(v, this.getPosition(), sourceName);
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((FavoritePosterViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	public FavoritePosterViewHolder inflateViewHolder(ViewGroup parent,
			int viewType) {
		FavoritePosterViewHolder holder = null;
		View root = inflater.inflate(R.layout.my_poster_layout, parent, false);
		holder = new FavoritePosterViewHolder(root);
		root.setOnClickListener(holder);
		return holder;
	}

	public void bindViewHolder(FavoritePosterViewHolder holder, int position) {
		if (favorites != null) {
			// A null entry binds nothing, so the tile keeps whatever its holder last showed.
			FavoriteItem favorite = favorites.get(position);
			if (favorite != null) {
				holder.titleView.setText(favorite.getName());
				// With no poster URL the launcher icon is set, which also clears a recycled
				// holder's previous image.
				if (!TextUtils.isEmpty(favorite.getPoster())) {
					ImageDisplayUtil.displayImage2(favorite.getPoster(),
							holder.posterView,
							0);
				} else {
					holder.posterView.setImageResource(R.drawable.ic_launcher);
				}

			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	// Shows at most 20 posters
	@Override
	public int getItemCount() {
		// The count is the smaller of the list size and 20: 25 favorites give 20, 4 give 4, and a
		// null list gives 0. Favorites after the twentieth are never bound.
		int size = 0;
		if (favorites != null) {
			if (favorites.size() < 20) {
				size = favorites.size();
			} else {
				size = 20;
			}
		} else {
			size = 0;
		}
		return size;
	}

}
