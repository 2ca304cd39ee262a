/*
 * Base for list adapters: stores the context, gets a layout inflater from it for subclasses'
 * getView, and uses the position itself for item and id lookups.
 */
package com.caltavex.jushi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ContextBaseAdapter extends BaseAdapter {

  protected Context context;
  protected LayoutInflater inflater;

  public ContextBaseAdapter(Context context) {
    this.context = context;
    inflater = (LayoutInflater) this.context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Returns the boxed position rather than a data item.
   */
  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public abstract int getCount();

  public abstract View getView(int position, View convertView, ViewGroup parent);

}
