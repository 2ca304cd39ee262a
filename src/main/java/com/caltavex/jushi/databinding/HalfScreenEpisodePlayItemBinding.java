/*
 * Wraps a half_screen_episode_play_item view tree and exposes its root RelativeLayout, number
 * TextView, download ImageView and a view in the tvIsPay field. The constructor fills a four-slot
 * array from the id table, casts each slot and marks the binding dirty. setItem and setVariable
 * accept an item but do not keep it. executeBindings clears the dirty flags without writing to any
 * view.
 */
package com.caltavex.jushi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.Episode;

public class HalfScreenEpisodePlayItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The id registered at slot 2 is iv_is_pay, and the constructor casts that slot to TextView,
     * so the view under that id must be a TextView or a subclass of it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_episode_play_item_num, 1);
        sViewsWithIds.put(R.id.iv_is_pay, 2);
        sViewsWithIds.put(R.id.iv_download_icon, 3);
    }

    public final ImageView ivDownloadIcon;

    public final TextView tvIsPay;

    public final RelativeLayout root;

    public final TextView tvEpisodePlayItemNum;

    /**
     * Initialized to -1 so the first hasPendingBindings call returns true until executeBindings
     * resets it.
     */
    private long mDirtyFlags = -1L;

    public HalfScreenEpisodePlayItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Four slots: 0 for the root and 1 to 3 from sViewsWithIds; the casts below depend on
        // these fixed indexes.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivDownloadIcon = (ImageView) bindings[3];
        // Slot 2 is the iv_is_pay view; the cast throws ClassCastException if the layout declares
        // it as something that is not a TextView.
        this.tvIsPay = (TextView) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        // Only the root carries a binding tag to clear; setRootTag afterwards links the root view
        // back to this binding.
        this.root.setTag(null);
        this.tvEpisodePlayItemNum = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 overwrites the current flags instead of being ORed in, and requestRebind
                // schedules the pass that zeroes them.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Id 2 returns true without storing the value; any other id returns false so a generic caller
     * can tell it was not handled.
     */
    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 2 :
                break;
            default: 
                variableSet = false;
        }
        return variableSet;
    }


    /**
     * No field receives the item, so getItem keeps returning null after this call.
     */
    public void setItem(Episode Item) {
    }
    public Episode getItem() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags under the lock and writes nothing to the views, so this pass only ends
        // the pending state.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static HalfScreenEpisodePlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HalfScreenEpisodePlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HalfScreenEpisodePlayItemBinding)DataBindingUtil.inflate(inflater, R.layout.half_screen_episode_play_item, root, attachToRoot, bindingComponent);
    }
    public static HalfScreenEpisodePlayItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HalfScreenEpisodePlayItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.half_screen_episode_play_item, null, false), bindingComponent);
    }
    public static HalfScreenEpisodePlayItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HalfScreenEpisodePlayItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag fails this check as surely as a wrong one, so a view not inflated from this
        // layout is rejected before construction.
        if (!"layout/half_screen_episode_play_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HalfScreenEpisodePlayItemBinding(bindingComponent, view);
    }
}
