/*
 * Shows a video's episodes as tappable tiles inside VideoDetailActivity, styled by screenMode
 * ("halfScreen" or "fullScreen") and by layoutStyle ("list" or "grid"). The constructor reads the
 * activity's current porder as the starting selection, so the context must be a
 * VideoDetailActivity. Each bind runs its styling steps in a fixed order, and later steps override
 * text colours and layout set by earlier ones. Tapping a playable episode while online tells the
 * activity to switch to it, then marks its porder as selected and redraws every row.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.caltavex.jushi.databinding.EpisodePlayItemBinding;
import com.caltavex.jushi.model.Episode;
import com.caltavex.jushi.ui.activity.VideoDetailActivity;
import com.caltavex.jushi.utils.NetworkUtils;
import com.caltavex.jushi.utils.ToastUtil;
import com.caltavex.jushi.utils.UiUtil;

import java.util.ArrayList;

public class EpisodePlayAdapter extends RecyclerView.Adapter {
	
	private Context context;
	private String layoutStyle;
	private String screenMode;
	private int columns;
	/**
	 * Must stay non-null because bind calls equals on it. setSelectedOrder turns null into "" to
	 * keep this rule.
	 */
	private String selectedOrder = "";
	private LayoutInflater inflater;
	private ArrayList<Episode> episodes;
	private EpisodePlayItemClickListener onItemClickListener;
	
	public class EpisodePlayViewHolder extends RecyclerView.ViewHolder {
		private EpisodePlayItemBinding binding;

		public EpisodePlayViewHolder(View itemView) {
			super(itemView);
			this.binding = (EpisodePlayItemBinding) android.databinding.DataBindingUtil.bind(itemView);
		}

		public void bind(@android.support.annotation.NonNull final Episode p,
				final int position, final Context context, String layoutStyle,
				String screenMode, String selectedOrder, int columns) {
			// The screen mode sets the base background and text colour first, and later steps may
			// override them. halfScreen also fixes the tile at a 54dp square.
			if ("halfScreen".equalsIgnoreCase(screenMode)) {
				binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_3_no_stroke);
				binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.blue_black_text_selecter));
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UiUtil.dpToPx(54), UiUtil.dpToPx(54));
				binding.root.setLayoutParams(lp);
				binding.tvIsPay.setBackgroundResource(R.drawable.waiting_update_background);
				binding.tvIsPay.setTextColor(context.getResources().getColor(R.color.color_ff999999));
			} else if ("fullScreen".equalsIgnoreCase(screenMode)) {
				binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_black60);
				binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.blue_and_white_selector));
				binding.tvIsPay.setBackgroundResource(R.drawable.full_screen_waiting_update_background);
				binding.tvIsPay.setTextColor(context.getResources().getColor(R.color.white));
			}
			// "list" replaces the layout params with full width and 40dp height, overriding the
			// halfScreen square. The 13dp size is converted to pixels and passed with
			// COMPLEX_UNIT_PX, so it is not scaled a second time.
			if ("list".equals(layoutStyle)) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						UiUtil.dpToPx(40));
				binding.tvEpisodePlayItemNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.dpToPx(13));
				binding.root.setLayoutParams(lp);
				binding.tvEpisodePlayItemNum.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				binding.tvEpisodePlayItemNum.setPadding(UiUtil.dpToPx(10), 0, 0, 0);
				binding.tvEpisodePlayItemNum.setText(p.getSubName());
			} else if ("grid".equals(layoutStyle)) {
				binding.tvEpisodePlayItemNum.setText(p.getPorder());
				binding.tvEpisodePlayItemNum.setGravity(Gravity.CENTER);
			}
			// For the selected episode, halfScreen swaps in the highlighted background, and the
			// text is coloured, marked selected and drawn fake-bold. Any other episode has bold
			// and selected cleared but keeps the colour set by the screen-mode step.
			if (selectedOrder.equals(p.getPorder())) {
				if ("halfScreen".equalsIgnoreCase(screenMode)) {
					binding.root.setBackgroundResource(R.drawable.rectangle_round_corner_3_background);
				}
				binding.tvEpisodePlayItemNum.setSelected(true);
				binding.tvEpisodePlayItemNum
				.setTextColor(context.getResources().getColor(R.color.color_2EA2F5));
				binding.tvEpisodePlayItemNum.getPaint().setFakeBoldText(true);
			} else {
				binding.tvEpisodePlayItemNum.getPaint().setFakeBoldText(false);
				binding.tvEpisodePlayItemNum.setSelected(false);
			}
			// If the pay flag is "1", the badge is shown and the text greyed. If only the
			// dead-link flag is "1", the badge is hidden and the text greyed. Pay wins when both
			// are set. This step runs last, so the grey overrides the highlight colour even on the
			// selected episode.
			if ("1".equals(p.getIsPay())) {
				binding.tvIsPay.setVisibility(View.VISIBLE);
				if ("halfScreen".equalsIgnoreCase(screenMode)) {
					binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_bebebe));
				} else if ("fullScreen".equalsIgnoreCase(screenMode)) {
					binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_444444));
				}
			} else if ("1".equals(p.getDeadlink())) {
				binding.tvIsPay.setVisibility(View.GONE);
				if ("halfScreen".equalsIgnoreCase(screenMode)) {
					binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_bebebe));
				} else if ("fullScreen".equalsIgnoreCase(screenMode)) {
					binding.tvEpisodePlayItemNum.setTextColor(context.getResources().getColor(R.color.color_444444));
				}
			} else {
				binding.tvIsPay.setVisibility(View.GONE);
			}
			binding.root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps only act inside VideoDetailActivity, and pay or dead-link episodes
					// ignore them.
					if (context instanceof VideoDetailActivity) {
						String isPay = p.getIsPay();
						String deadlink = p.getDeadlink();
						if (!"1".equals(isPay) && !"1".equals(deadlink)) {
							int network3 = NetworkUtils.getNetworkType3(EpisodePlayAdapter.this.context);
							// Network types 0 and -1 show the network-error toast and stop before
							// any selection changes.
							if (network3 == 0 || network3 == -1) {
								ToastUtil.showShortToast(EpisodePlayAdapter.this.context,
										EpisodePlayAdapter.this.context.getString(R.string.neterror));
								return;
							}
							((VideoDetailActivity)context).selectEpisode(p.getPosition(), 
									"grid".equals(layoutStyle));
							((VideoDetailActivity)context).onEpisodeChanged(p.getPosition());
							((VideoDetailActivity)context).setCurrentPorder(p.getPorder());
							// The activity is updated first: it selects the episode with the grid
							// flag, is told of the change and stores the porder. Then the local
							// highlight moves, and setSelectedOrder already redraws the rows.
							setSelectedOrder(p.getPorder());
							notifyDataSetChanged();
						}
					}
				}
			});

		}
	}
	
	public EpisodePlayAdapter(Context context,
			ArrayList<Episode> episodes, String layoutStyle, String screenMode, int columns) {
		this.context = context;
		this.episodes = episodes;
		this.layoutStyle = layoutStyle;
		this.columns = columns;
		inflater = LayoutInflater.from(context);
		this.screenMode = screenMode;
		// This cast throws if the context is not a VideoDetailActivity. An empty current porder
		// leaves the selection as "".
		if (!TextUtils.isEmpty(((VideoDetailActivity) context).getCurrentPorder())) {
			this.selectedOrder = ((VideoDetailActivity) context).getCurrentPorder();
		}
	}
	

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((EpisodePlayViewHolder) holder, position);
	}

	public EpisodePlayViewHolder inflateViewHolder(
			ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.episode_play_item,
				parent, false);
		return new EpisodePlayViewHolder(itemView);
	}

	public void bindViewHolder(
			final EpisodePlayViewHolder holder, int position) {
		if (holder instanceof EpisodePlayViewHolder) {
			holder.bind(episodes.get(position), position, context, layoutStyle,
					screenMode, selectedOrder,columns);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * Null or empty input becomes "". Unlike the local-play adapter this notifies, so the
	 * highlight moves at once.
	 */
	public void setSelectedOrder(String order) {
		if (TextUtils.isEmpty(order)) {
			this.selectedOrder = "";
		} else {
			this.selectedOrder = order;
		}
		notifyDataSetChanged();
	}

	public void setEpisodes(ArrayList<Episode> episodes) {
		this.episodes = episodes;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Needs the episodes list to be non-null.
		return episodes.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnItemClickListener(EpisodePlayItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public interface EpisodePlayItemClickListener {

		public void onItemClick(View view, int position);
	}
}
