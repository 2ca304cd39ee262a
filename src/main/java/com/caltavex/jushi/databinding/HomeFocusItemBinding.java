/*
 * Binds a home_focus_item view tree and exposes an EqualRatioImageView and a TextView as public
 * fields. The root RelativeLayout is held privately. The constructor resolves the three views from
 * a three-slot array and marks the binding dirty. The layout has no variables, so setVariable
 * always returns false and executeBindings only resets the single dirty bit.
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
import com.caltavex.jushi.view.EqualRatioImageView;

public class HomeFocusItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 1 is the image and slot 2 the text view; the constructor reads these fixed indexes.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.focus_item_image, 1);
        sViewsWithIds.put(R.id.focus_item_tv, 2);
    }

    public final EqualRatioImageView image;

    /**
     * Kept private, so outside code reaches the root through getRoot() from the base class, not
     * through this field.
     */
    private final RelativeLayout root;

    public final TextView tv;

    /**
     * Begins at -1 so the binding reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public HomeFocusItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // A length of 3 fits the root at slot 0 plus the two registered ids.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.image = (EqualRatioImageView) bindings[1];
        this.tv = (TextView) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        // Clears the root's binding tag before setRootTag ties this binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is one flag bit, 0x1, assigned outright before
                // requestRebind schedules a pass.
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
        // The layout declares no variables, so every id is turned down.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock; hasPendingBindings turns false, and no view
        // changes.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static HomeFocusItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HomeFocusItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HomeFocusItemBinding)DataBindingUtil.inflate(inflater, R.layout.home_focus_item, root, attachToRoot, bindingComponent);
    }
    public static HomeFocusItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HomeFocusItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.home_focus_item, null, false), bindingComponent);
    }
    public static HomeFocusItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HomeFocusItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a null or foreign tag with a RuntimeException that names the tag found, before
        // the constructor's casts run.
        if (!"layout/home_focus_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HomeFocusItemBinding(bindingComponent, view);
    }
}
