/*
 * Base class for ListView adapters backed by a SparseArray, with getView left to subclasses.
 * Positions are indexes into the array's value order, which SparseArray keeps sorted by key, not
 * the keys themselves.
 */
package com.caltavex.jushi.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class SparseArrayAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected SparseArray<T> data;
    protected ListView listView;

    public SparseArrayAdapter(SparseArray<T> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return null != data ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // valueAt needs an index below size(), which is the count getCount reports.
        return null == data ? null : data.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not the SparseArray key.
        return position;
    }

    public void setData(SparseArray<T> data) {
        this.data = data;

        this.notifyDataSetChanged();
    }

    public SparseArray<T> getData() {
        return data;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public ListView getListView() {
        return listView;
    }

    /**
     * Only stored here, for subclasses to read through getListView.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
