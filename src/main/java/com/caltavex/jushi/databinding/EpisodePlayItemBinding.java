/*
 * Gives typed access to an inflated episode_play_item tree: its root RelativeLayout, the episode
 * number and pay TextViews, and the download ImageView. Inflation runs through DataBindingUtil or
 * through bind, and both paths build the binding in the constructor. The constructor resolves all
 * four views from a four-slot array and sets the dirty flags. The declared item variable is not
 * stored, and executeBindings only resets the flags, so the views' content is left to code that
 * uses these fields.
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

public class EpisodePlayItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 3 must stay distinct and below the array size passed to mapBindings, because each
     * constructor cast reads a fixed index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_episode_play_item_num, 1);
        sViewsWithIds.put(R.id.tv_is_pay, 2);
        sViewsWithIds.put(R.id.iv_download_icon, 3);
    }

    public final ImageView ivDownloadIcon;

    public final RelativeLayout root;

    public final TextView tvEpisodePlayItemNum;

    public final TextView tvIsPay;

    /**
     * Holds -1, all bits set, until the first executeBindings, so a freshly built binding reports
     * pending work.
     */
    private long mDirtyFlags = -1L;

    public EpisodePlayItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Four slots: index 0 is the root, and indexes 1 to 3 are the views registered in the
        // static block, each cast by fixed index below.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivDownloadIcon = (ImageView) bindings[3];
        this.root = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared, since the child views are located by id rather than by
        // tag.
        this.root.setTag(null);
        this.tvEpisodePlayItemNum = (TextView) bindings[1];
        this.tvIsPay = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is written in place of whatever was set; requestRebind then asks the
                // base class to run executeBindings later.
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
     * Returning true for id 2 lets a generic caller believe the variable was set, though no field
     * changes; other ids yield false.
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
     * The argument is discarded, and getItem below always answers null.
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
        // Zeroing the flags inside the lock keeps hasPendingBindings in step with it; nothing is
        // written to the four views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static EpisodePlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Delegates to DataBindingUtil, which may attach the view to root when attachToRoot is true
     * and returns a binding of this type for this layout id.
     */
    public static EpisodePlayItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (EpisodePlayItemBinding)DataBindingUtil.inflate(inflater, R.layout.episode_play_item, root, attachToRoot, bindingComponent);
    }
    public static EpisodePlayItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static EpisodePlayItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.episode_play_item, null, false), bindingComponent);
    }
    public static EpisodePlayItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static EpisodePlayItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Guards against binding a view inflated from another layout; a null or different tag
        // throws before any cast in the constructor can fail.
        if (!"layout/episode_play_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EpisodePlayItemBinding(bindingComponent, view);
    }
}
