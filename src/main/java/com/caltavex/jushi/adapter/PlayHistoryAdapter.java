/*
 * Backs a ListView of play records, each row showing a poster, a title and the played time, plus a
 * delete toggle that appears only in edit mode. Selection lives in checkedStates, one Boolean per
 * position, and in selectedCount. toggleChecked flips one entry, moves the count and asks
 * PlayHistoryActivity to refresh its selection UI. Rows are recycled through a holder stored as
 * the view's tag.
 */
package com.caltavex.jushi.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.PlayRecord;
import com.caltavex.jushi.db.PlayHistoryManager;
import com.caltavex.jushi.ui.activity.PlayHistoryActivity;
import com.caltavex.jushi.utils.ImageDisplayUtil;
import com.caltavex.jushi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史适配器。
 */
public class PlayHistoryAdapter extends ContextBaseAdapter {
	// 记录数据
	public List<PlayRecord> items;
	// 记录选择状态
	public ArrayList<Boolean> checkedStates;
	// 是否可以编辑
	public boolean editMode = false;
	// 是否选择
	private boolean isSelecting = false;
	// Activity
	private PlayHistoryActivity activity;
	// 选择数量
	public int selectedCount;

	public PlayHistoryManager loader;

	public PlayHistoryAdapter(final PlayHistoryActivity activity, List<PlayRecord> items) {
		super(activity);
		this.activity = activity;
		// Starts with one false per record so indexes line up with items.
		checkedStates = new ArrayList<Boolean>();
		this.items = items;
		for (int i = 0; i < this.items.size(); i++) {
			checkedStates.add(false);
		}
		loader = new PlayHistoryManager(context);
	}

	public void toggleSelecting() {
		isSelecting = !isSelecting;
	}

	/**
	 * Redraws every row so the delete toggles appear or disappear at once.
	 */
	public void toggleEditMode() {
		editMode = !editMode;
		notifyDataSetChanged();
	}

	/**
	 * checkedStates is not resized here; bindDeleteToggle grows it on demand when a position past
	 * its end is shown in edit mode.
	 */
	public void setItems(List<PlayRecord> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayHistoryViewHolder holder;
		PlayRecord record = items.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.play_history_view, null);

			holder = new PlayHistoryViewHolder();
			holder.deleteToggle = (ToggleButton) convertView.findViewById(R.id.btn_play_history_delete);
			holder.poster = (ImageView) convertView.findViewById(R.id.iv_left_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_play_history_title);
			holder.lengthView = (TextView) convertView.findViewById(R.id.tv_play_history_length);
			// 将item视图保存在对应的holder中
			convertView.setTag(holder);
		} else {
			holder = (PlayHistoryViewHolder) convertView.getTag();
		}
		// 显示属性
		if (!TextUtils.isEmpty(record.getPoster())) {
			ImageDisplayUtil.displayImage2(record.getPoster(), holder.poster, 1);
		} else {
			// Falls back to the launcher icon so a recycled row never keeps another record's
			// poster.
			holder.poster.setImageResource(R.drawable.ic_launcher);
		}
		holder.titleView.setText(record.getDisplayName());
		holder.lengthView.setText(TimeUtils.formatPlayedTime(record.getSeekHistory(), context));
		bindDeleteToggle(holder, position);
		if (editMode == true) {
			holder.deleteToggle.setVisibility(View.VISIBLE);
		} else {
			holder.deleteToggle.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 设置删除按钮的显示和选中状态。
	 */
	private void bindDeleteToggle(PlayHistoryViewHolder holder, int position) {
		if (editMode == true) {
			holder.deleteToggle.setVisibility(View.VISIBLE);
			// Pads the list so the get below stays in range. With size 3 and position 5, the loop
			// runs for j = 2, 3 and 4 and adds three falses, giving size 6.
			if (position >= checkedStates.size()) {
				for (int j = (checkedStates.size() - 1); j < position; j++) {
					checkedStates.add(false);
				}
			}
			if (position < checkedStates.size()) {
				boolean checked = checkedStates.get(position);
				// Applied on every bind because recycled toggles would otherwise show another
				// row's state.
				holder.deleteToggle.setChecked(checked);
			}

		} else {
			holder.deleteToggle.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the state for position and moves selectedCount one step the same way, so checking a
	 * row while two are selected gives 3. A position past the end of checkedStates throws
	 * IndexOutOfBoundsException.
	 */
	public void toggleChecked(int position, View view) {
		if (checkedStates.get(position)) {
			// 如果已选，则按取消处理
			--selectedCount;
			checkedStates.set(position, false);
		} else {
			++selectedCount;
			checkedStates.set(position, true);
		}
		activity.refreshSelectionUi();
	}

	private class PlayHistoryViewHolder {
		ToggleButton deleteToggle; // 删除按钮
		ImageView poster;
		TextView titleView;
		TextView lengthView;
	}
}
