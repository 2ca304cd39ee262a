package com.caltavex.jushi.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * encapsulate adapter for recyclerView
 */

public abstract class ListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty resizable list. Only the List constructor and setItems replace it with a
     * caller's list.
     */
    protected List<Object> items = new ArrayList<>();

    public ListRecyclerAdapter() {
    }

    /**
     * Instantiates a new adapter.
     *
     * @param objects the objects
     */
    public ListRecyclerAdapter(@NonNull final Collection<Object> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("don't pass null in");
        }
        items.addAll(objects);
    }

    /**
     * Instantiates a new adapter.
     *
     * @param objects the objects
     */
    public ListRecyclerAdapter(@NonNull final List<Object> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("don't pass null in");
        }
        // Adopts the caller's list rather than copying it, so later outside changes show up
        // without any notify call.
        this.items = objects;
    }

    public ListRecyclerAdapter(@NonNull final Object[] objects) {
        if (objects == null) {
            throw new IllegalArgumentException("don't pass null in");
        }
        // Copying into the ArrayList keeps items resizable; the fixed-size Arrays.asList view is
        // not kept.
        items.addAll(Arrays.asList(objects));
    }

    @Override
    public int getItemCount() {
        // items can be null after setItems(null), so the count and isEmpty treat that case as
        // empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list. Edits made through it are not announced to the RecyclerView.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Set items.
     *
     * @param list the list
     */
    @UiThread
    public void setItems(List<Object> list) {
        // Empties the previous list object first. That also empties a list handed in through the
        // List constructor or taken from getItems.
        if (items != null && items != list) {
            items.clear();
        }
        items = list;
        notifyDataSetChanged();
    }

    /**
     * get item
     *
     * @param position the position
     * @return object object
     */
    public Object getItem(int position) {
        // Positions at or past the end give null, while a negative position still throws from get.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * add item to last;
     *
     * @param object the object
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter add(@NonNull Object object) {
        items.add(object);
        notifyItemInserted(items.size() - 1);
        return this;
    }

    /**
     * Add all.
     *
     * @param objects the objects
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter addAll(@NonNull Object[] objects) {
        return addAll(Arrays.asList(objects));
    }

    /**
     * Add all list adapter.
     *
     * @param objects the objects
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter addAll(@NonNull Collection<Object> objects) {
        items.addAll(objects);
        // The start index is the first new slot: 5 items plus 3 added gives
        // notifyItemRangeInserted(5, 3).
        notifyItemRangeInserted(items.size() - objects.size(), objects.size());
        return this;
    }

    /**
     * insert to position
     *
     * @param position the position
     * @param object   the object
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter insert(int position, @NonNull Object object) {
        items.add(position, object);
        notifyItemInserted(position);
        return this;
    }

    /**
     * remove object at position
     *
     * @param position the position
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        return this;
    }

    /**
     * remove specific object
     *
     * @param object the object
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter remove(@NonNull Object object) {
        // indexOf finds the first element equal to the argument, so only that one is removed.
        return remove(items.indexOf(object));
    }

    /**
     * clear this adapter
     *
     * @return the list adapter
     */
    @UiThread
    public ListRecyclerAdapter clear() {
        items.clear();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Is empty boolean.
     *
     * @return the boolean
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
