/*
 * Wraps the spacer layout's inflated views in a data-binding object that holds no data. The
 * constructor maps only the root view, and each rebind pass just clears the pending flags. Every
 * static inflate and bind method ends in the constructor, either through DataBindingUtil or
 * through the tag-checked bind. The root then carries this object as its binding.
 */
package com.caltavex.jushi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltavex.jushi.R;

/**
 * Binding for layout_interval, the spacer row of the home feed. It has no views of its own and
 * no variables.
 */
public class IntervalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Root view from slot 0 of the mapped array; it is used only in the constructor, to clear its
     * layout tag.
     */
    private final View mboundView0;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x1, and any
     * non-zero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public IntervalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Only slot 0, the root.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // After the layout's marker tag is cleared, a second bind on this same root fails the tag
        // check in bind and throws.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There are no variables, so the single bit 0x1 is the only state there is to
                // mark.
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
        // No variables are declared.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock turns hasPendingBindings false after this pass; with
        // nothing bound, no view is written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static IntervalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IntervalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (IntervalBinding)DataBindingUtil.inflate(inflater, R.layout.layout_interval, root, attachToRoot, bindingComponent);
    }
    public static IntervalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static IntervalBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent leaves the root's XML layout parameters unapplied; bind then
        // checks the tag before constructing.
        return bind(inflater.inflate(R.layout.layout_interval, null, false), bindingComponent);
    }
    public static IntervalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static IntervalBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must still carry this layout's marker string as its tag. Any other view, or a
        // root that is already bound, throws with the tag it found.
        if (!"layout/layout_interval_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IntervalBinding(bindingComponent, view);
    }
}
