/*
 * Wraps an inflated episode_local_play_item view tree so callers reach its root RelativeLayout and
 * its number TextView through fields instead of looking views up by id. Each static inflate and
 * bind factory ends in the constructor, which fills a two-slot view array and marks the binding
 * dirty. executeBindings clears that dirty state without writing to either view. The item variable
 * is accepted by setItem and setVariable but never kept.
 */
package com.caltavex.jushi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.LocalPlayList;

public class EpisodeLocalPlayItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings fills; slot 0 is the root, so the
     * number view takes slot 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_episode_play_item_num, 1);
    }

    public final RelativeLayout root;

    public final TextView tvEpisodePlayItemNum;

    /**
     * Starts at -1 so hasPendingBindings reports true from construction until the first
     * executeBindings zeroes it.
     */
    private long mDirtyFlags = -1L;

    public EpisodeLocalPlayItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Size 2 covers slot 0 for the root and slot 1 for the number view; a new slot index in
        // sViewsWithIds needs this size raised to match.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        // The root's layout marker tag is cleared here, and setRootTag below then ties this
        // binding object to the root view.
        this.root.setTag(null);
        this.tvEpisodePlayItemNum = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier flag bits are replaced before
                // requestRebind schedules executeBindings.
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
     * Id 2 is reported as handled although its value is dropped; any other id returns false,
     * telling the caller the layout has no such variable.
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
     * Stores nothing, so getItem returns null whatever was passed here.
     */
    public void setItem(LocalPlayList Item) {
    }
    public LocalPlayList getItem() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock and then returns without touching any view, so
        // afterwards hasPendingBindings is false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static EpisodeLocalPlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static EpisodeLocalPlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (EpisodeLocalPlayItemBinding)DataBindingUtil.inflate(inflater, R.layout.episode_local_play_item, root, attachToRoot, bindingComponent);
    }
    public static EpisodeLocalPlayItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the new view is detached and gets no layout params from a
     * container; bind then checks its tag.
     */
    public static EpisodeLocalPlayItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.episode_local_play_item, null, false), bindingComponent);
    }
    public static EpisodeLocalPlayItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static EpisodeLocalPlayItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with no tag fails too, since equals on the literal returns false for null; the
        // message shows whatever tag was found.
        if (!"layout/episode_local_play_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EpisodeLocalPlayItemBinding(bindingComponent, view);
    }
}
