package com.caltavex.jushi.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * The home feed's GridLayoutManager. The feed swaps its whole item list while diff updates are
 * dispatched; when a layout pass then meets positions that no longer exist, the
 * IndexOutOfBoundsException is logged instead of crashing, and the next pass lays out the new
 * list.
 */
public class MyGridLayoutManager extends GridLayoutManager {

	private static final String TAG = "MyGridLayoutManager";

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "onLayoutChildren: " + e.getMessage());
		}
	}
}
