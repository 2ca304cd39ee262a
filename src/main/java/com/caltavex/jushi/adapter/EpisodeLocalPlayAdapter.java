/*
 * Lists locally played episodes in a RecyclerView, either as rows of names or as a grid of order
 * numbers, depending on the layoutStyle fixed at construction. Each bind passes the adapter's
 * style and selectedOrder to the holder. The holder highlights the item whose porder equals
 * selectedOrder and sends taps to the EpisodeLocalItemClickListener with the position it was bound
 * at. setItems swaps the list and notifies. setSelectedOrder only stores the value, so the
 * highlight moves at the next rebind.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;
import com.caltavex.jushi.databinding.EpisodeLocalPlayItemBinding;
import com.caltavex.jushi.model.LocalPlayList;

import java.util.ArrayList;

public class EpisodeLocalPlayAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private String layoutStyle;
	/**
	 * Compared against each item's porder during bind, so it must stay non-null because equals is
	 * called on it.
	 */
	private String selectedOrder = "";
	private LayoutInflater inflater;
	private ArrayList<LocalPlayList> items;
	private EpisodeLocalItemClickListener onItemClickListener;
	
	public class EpisodeLocalViewHolder extends RecyclerView.ViewHolder {
		private EpisodeLocalPlayItemBinding binding;

		public EpisodeLocalViewHolder(View itemView) {
			super(itemView);
			this.binding = (EpisodeLocalPlayItemBinding) android.databinding.DataBindingUtil.bind(itemView);
		}

		public void bind(@android.support.annotation.NonNull final LocalPlayList p,
				final int position, final Context context, String layoutStyle,
				String selectedOrder) {
			// A style other than "list" or "grid" leaves the text and gravity untouched, so a
			// recycled holder keeps what it showed for its previous item.
			if ("list".equals(layoutStyle)) {
				binding.tvEpisodePlayItemNum.setText(p.getName());
				binding.tvEpisodePlayItemNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else if ("grid".equals(layoutStyle)) {
				binding.tvEpisodePlayItemNum.setText(p.getPorder());
				binding.tvEpisodePlayItemNum.setGravity(Gravity.CENTER);
			}
			// Calling equals on selectedOrder means an item with a null porder just counts as not
			// selected.
			if (selectedOrder.equals(p.getPorder())) {
				binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_3599f8));
			} else {
				binding.tvEpisodePlayItemNum
				.setTextColor(context.getResources().getColor(
						R.color.blue_and_white_selector));
				
			}

			// A new listener is attached on each bind and replaces the previous item's one. It
			// captures the position as it was at this bind.
			binding.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, position);
					}
				}
			});

		}
	}
	
	public EpisodeLocalPlayAdapter(Context context,
			ArrayList<LocalPlayList> items, String layoutStyle) {
		this.context = context;
		this.items = items;
		this.layoutStyle = layoutStyle;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((EpisodeLocalViewHolder) holder, position);
	}

	public EpisodeLocalViewHolder inflateViewHolder(
			ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.episode_local_play_item,
				parent, false);
		return new EpisodeLocalViewHolder(itemView);
	}

	public void bindViewHolder(
			final EpisodeLocalViewHolder holder, int position) {
		if (holder instanceof EpisodeLocalViewHolder) {
			holder.bind(items.get(position), position, context, layoutStyle,
					selectedOrder);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public Object getItem(int position) {
		if (items != null) {
			return items.get(position);

		}
		return null;
	}

	/**
	 * Does not notify, so the new highlight appears only when rows are rebound, for example after
	 * setItems or a notify call from the caller.
	 */
	public void setSelectedOrder(String order) {
		this.selectedOrder = order;
	}

	public void setItems(ArrayList<LocalPlayList> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Needs items to be non-null, because RecyclerView asks for the count before it binds
		// anything.
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they identify an item only while the list keeps its order.
		return position;
	}

	public void setOnItemClickListener(EpisodeLocalItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public interface EpisodeLocalItemClickListener {

		public void onItemClick(View view, int position);
	}

}
