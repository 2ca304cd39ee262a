/*
 * Backs the favorites list in FavoriteManageActivity, showing each favorite's poster, name, type
 * label and update text, with a delete toggle. Selection is kept as a Boolean list parallel to
 * favorites plus a running selectedCount. toggleItem flips one entry, adjusts the count and asks
 * the activity to refresh its selection UI. The activity can read and change the public fields for
 * selection, toggle visibility and select-all directly. Rows are recycled through a holder kept in
 * the view's tag, so each getView sets every widget again.
 */
package com.caltavex.jushi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.model.FavoriteItem;
import com.caltavex.jushi.ui.activity.FavoriteManageActivity;
import com.caltavex.jushi.utils.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManageAdapter extends ContextBaseAdapter
{

	private FavoriteManageActivity activity;
	private Boolean editMode = false;
	/**
	 * Should equal the number of true entries in selectedStates. selectItem and deselectItem do
	 * not change it, so callers pair them with increaseSelectedCount and decreaseSelectedCount.
	 */
	public int selectedCount;
	public ArrayList<Boolean> selectedStates;
    public List<FavoriteItem> favorites;
    public FavoriteDao favoriteHelper;
	public boolean checkboxHidden = false;
	public boolean selectAll = false;

	public FavoriteManageAdapter(FavoriteManageActivity activity,
			List<FavoriteItem> favorites
) {
		super(activity);
		this.activity = activity;
		// Starts with one false entry per favorite. The constructor reads favorites.size(), so the
		// list must be non-null.
		selectedStates = new ArrayList<Boolean>();
		for (int i = 0; i < favorites.size(); i++) {
			selectedStates.add(false);
		}
		selectedCount = 0;
		this.favorites = favorites;
		favoriteHelper = new FavoriteDao(context);
	}

	/**
	 * Refills the existing list in place, so any other holder of that list sees the new items.
	 * selectedStates is not resized here; updateCheckbox grows it when rows are drawn.
	 */
	public void setFavorites(List<FavoriteItem> favorites) {
		if (this.favorites != null) {
			this.favorites.clear();
			this.favorites.addAll(favorites);
			notifyDataSetChanged();
		}
	}

	public void toggleEditMode() {
		editMode = !editMode;
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void selectItem(int pos) {
		selectedStates.set(pos, true);
	}

	public void deselectItem(int pos) {
		selectedStates.set(pos, false);
	}

	public void increaseSelectedCount() {
		selectedCount++;
	}

	public void decreaseSelectedCount() {
		selectedCount--;
	}

	public void toggleItem(int position, View view) {
		// Flips one entry and keeps the count in step: with a count of 2, an entry going from
		// false to true makes it 3.
		if (selectedStates.get(position)) {
			selectedCount--;
			selectedStates.set(position, false);
		} else {
			selectedCount++;
			selectedStates.set(position, true);
		}
		activity.refreshSelectionUi();
	}

	@Override
	public int getCount() {
		return favorites.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteItemViewHolder holder = null;
		FavoriteItem favoriteItem = null;
		favoriteItem = favorites.get(position);
		if (null == convertView) {
			// Inflated with no parent, so the row layout's own root layout params are not applied
			// against the list.
			convertView = inflater.inflate(
					R.layout.favorite_list_item_view, null);
			holder = new FavoriteItemViewHolder();
			holder.deleteToggle = (ToggleButton) convertView.findViewById(R.id.tb_favorite_delete);
			holder.posterView = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_favorite_title);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_favorite_star);
			holder.updateView = (TextView) convertView.findViewById(R.id.tv_favorite_update);
			holder.updateHintView = (ImageView) convertView.findViewById(R.id.iv_update_favorite_hint);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteItemViewHolder) convertView.getTag();
		}

        if (!TextUtils.isEmpty(favoriteItem.getPoster())) {
            ImageDisplayUtil.displayImage2(favoriteItem.getPoster(), holder.posterView, 1);
        } else {
            holder.posterView.setImageResource(R.drawable.ic_launcher);
        }

		holder.titleView.setText(favoriteItem.getName());
        String typeLabel = getTypeLabel(favoriteItem.getVt());
        holder.typeView.setText(typeLabel);

        String updateText = getUpdateText(favoriteItem);
        holder.updateView.setText(updateText);

        // Runs before the edit-mode branch, which then decides the final visibility of the delete
        // toggle.
        updateCheckbox(holder, position);

		// In edit mode the toggle is shown and the update hint hidden. Otherwise the hint follows
		// isUpdated and the toggle is hidden.
		if (editMode) {
			holder.deleteToggle.setVisibility(View.VISIBLE);
			holder.updateHintView.setVisibility(View.GONE);
		} else {
			if (favoriteItem.isUpdated()) {
				holder.updateHintView.setVisibility(View.VISIBLE);
			} else {
				holder.updateHintView.setVisibility(View.GONE);
			}
			holder.deleteToggle.setVisibility(View.GONE);
		}
		return convertView;
	}

    private String getTypeLabel(String vt) {
        // Maps vt codes "1" to "4" to fixed labels. Any other value, null included, gives an empty
        // label, because TextUtils.equals accepts null.
        return TextUtils.equals(vt, "2") ? "电影" :
                TextUtils.equals(vt, "1") ? "电视剧  " :
                TextUtils.equals(vt, "3") ? "动漫  " :
                TextUtils.equals(vt, "4") ? "综艺  " : "";
    }

    private String getUpdateText(FavoriteItem favoriteItem) {
        // vt "2" gives no text. vt "1" or "3" gives the ended string when isend is "1" and the
        // updating string otherwise. vt "4" gives the variety-show string, and any other vt falls
        // back to the updating string. For example, vt "3" with isend "0" formats
        // favorite_updating_episodes with the latest episode count.
        return TextUtils.equals(favoriteItem.getVt(), "2") ? "" :
            TextUtils.equals(favoriteItem.getVt(), "1") ||
                    TextUtils.equals(favoriteItem.getVt(), "3") ?
                    TextUtils.equals("1", favoriteItem.getIsend()) ?
                            context.getString(R.string.favorite_end_episodes, favoriteItem.getLatestEpisodes()) :
                            context.getString(R.string.favorite_updating_episodes, favoriteItem.getLatestEpisodes()) :
            TextUtils.equals(favoriteItem.getVt(), "4") ?
                    context.getString(R.string.favorite_updating_episodes_zongyi, favoriteItem.getLatestEpisodes()) :
                    context.getString(R.string.favorite_updating_episodes, favoriteItem.getLatestEpisodes());
    }

    private void updateCheckbox(FavoriteItemViewHolder holder, int position) {
        if (!checkboxHidden) {
            holder.deleteToggle.setVisibility(View.VISIBLE);
            // Pads with false until there are position+1 entries. With size 3 and position 5,
            // difff starts at 2 and three entries are added, leaving size 6.
            if (position >= selectedStates.size()) {
                int difff = selectedStates.size() - 1;
                while (difff < position) {
                    selectedStates.add(false);
                    difff++;
                }
            }

            if (position < selectedStates.size()) {
                holder.deleteToggle.setChecked(selectedStates.get(position));
            }
        } else {
            // When checkboxHidden is set, the toggle is hidden whatever the selection state.
            holder.deleteToggle.setVisibility(View.GONE);
        }
    }

	private class FavoriteItemViewHolder {
		ToggleButton deleteToggle;
		ImageView posterView;
		TextView titleView;
		TextView typeView;
		TextView updateView;
		ImageView updateHintView;
	}
}
