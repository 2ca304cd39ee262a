/*
 * Binds the fragment_home_test_layout tree and exposes six views as fields: the root
 * RelativeLayout, a SmartRefreshLayout, its header and load-more footer, a RecyclerView and an
 * ImageView. The constructor maps them into a six-slot array, casting two slots to types from the
 * app's own view package. The layout declares no variables, so setVariable rejects every id.
 * executeBindings only resets the dirty bit that invalidateAll sets.
 */
package com.caltavex.jushi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;

public class FragmentHomeTestLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registers five ids at slots 1 to 5; the constructor casts each slot to a fixed type, so a
     * view in the layout under one of these ids must be of that type or construction throws
     * ClassCastException.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.home_refreshlayout, 1);
        sViewsWithIds.put(R.id.home_smart_refresh_header, 2);
        sViewsWithIds.put(R.id.home_recyclerview, 3);
        sViewsWithIds.put(R.id.home_smart_loadmore_footer, 4);
        sViewsWithIds.put(R.id.home_layer_ad, 5);
    }

    public final ImageView layerAd;

    public final com.caltavex.jushi.view.loadMoreFooter loadMoreFooter;

    public final RecyclerView recyclerView;

    public final com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;

    public final com.caltavex.jushi.view.refreshHeader refreshHeader;

    public final RelativeLayout root;

    /**
     * Set to -1 so the binding counts as pending from construction until executeBindings runs
     * once.
     */
    private long mDirtyFlags = -1L;

    public FragmentHomeTestLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Array length 6 equals the highest slot, 5, plus one for the root at slot 0.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        // Clearing the root's tag before setRootTag swaps the layout marker for the association
        // between this binding and the view.
        this.root.setTag(null);
        this.layerAd = (ImageView) bindings[5];
        this.recyclerView = (RecyclerView) bindings[3];
        // Slot 1 is cast to the third-party SmartRefreshLayout, and slots 2 and 4 to app classes,
        // so the layout must use those exact view classes.
        this.refreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[1];
        this.loadMoreFooter = (com.caltavex.jushi.view.loadMoreFooter) bindings[4];
        this.refreshHeader = (com.caltavex.jushi.view.refreshHeader) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables, bit 0x1 is the only flag this class sets; requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override public boolean setVariable(int variableId, Object variable) {
        // No variables exist for this layout, so every id is refused and callers get false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and reset under the lock; with nothing bound, this pass makes
        // hasPendingBindings false and changes no view.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentHomeTestLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeTestLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentHomeTestLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_home_test_layout, root, attachToRoot, bindingComponent);
    }
    public static FragmentHomeTestLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With no parent passed to inflate, the root gets no parent-derived layout params; the result
     * goes through bind's tag check like any other view.
     */
    public static FragmentHomeTestLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_home_test_layout, null, false), bindingComponent);
    }
    public static FragmentHomeTestLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeTestLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Fails fast on a view from another layout, and on an untagged view, since equals against
        // null is false; the message includes the actual tag.
        if (!"layout/fragment_home_test_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeTestLayoutBinding(bindingComponent, view);
    }
}
