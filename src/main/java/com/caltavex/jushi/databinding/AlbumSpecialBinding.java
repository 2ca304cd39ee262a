/*
 * Connects the special card layout to a FeedItem. The constructor maps the root, the name view and
 * the poster in one pass and schedules the first bind. setItem records the item and a dirty bit,
 * and executeBindings later copies the item's name into the name view. The poster is exposed by id
 * and is not bound here, so its image is left to the caller. The flags are read and written under
 * the binding's own lock.
 */
package com.caltavex.jushi.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.FeedItem;
import com.caltavex.jushi.view.EqualRatioImageView;

/**
 * Binding for layout_album_special, the full-width special card of the home feed. It copies the
 * FeedItem's name into the view tagged binding_1 and exposes the poster by id. The root is
 * item_root.
 */
public class AlbumSpecialBinding extends ViewDataBinding {

    /**
     * The layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the poster is mapped by id, at slot 2. Slot 1 is the tagged name view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.poster, 2);
    }

    public final RelativeLayout itemRoot;

    private final TextView mboundView1;

    public final EqualRatioImageView poster;

    private FeedItem mItem;
    /**
     * Every bit is set at first, so the binding reports pending work until invalidateAll in the
     * constructor replaces the flags.
     */
    private long mDirtyFlags = -1L;

    public AlbumSpecialBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields are observed, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);

        // The count 3 is the root, the tagged name view and the poster.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind checks, after mapBindings has found the views.
        this.itemRoot.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.poster = (EqualRatioImageView) bindings[2];
        // Attaches this binding to the root view so it can be looked up from the view.
        setRootTag(root);
        // Queues the first pass. Without an item, that pass clears the name text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind, 0x1 marks a new item.
                mDirtyFlags = 0x2L;
        }
        // Only queues executeBindings; the views change when that pass runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter call until executeBindings resets the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is item.
            case 1 :
                // Passing anything other than a FeedItem throws ClassCastException.
                setItem((FeedItem) variable);
                break;
            default:
                variableSet = false;
        }
        // False marks an id that this layout does not use.
        return variableSet;
    }

    public void setItem(FeedItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 1, the item, then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist here, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemName = null;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so an item set during the pass
            // raises new bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItem item = mItem;

        // Either bit triggers the update. For example, the 0x2 left by invalidateAll gives 0x2 &
        // 0x3 = 0x2, so the name is written even before any item arrives.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null item clears the name.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemName);
        }
    }

    public static AlbumSpecialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumSpecialBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which hands back the binding of the new root.
        return (AlbumSpecialBinding)DataBindingUtil.inflate(inflater, R.layout.layout_album_special, root, attachToRoot, bindingComponent);
    }
    public static AlbumSpecialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumSpecialBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and validates the root through bind.
        return bind(inflater.inflate(R.layout.layout_album_special, null, false), bindingComponent);
    }
    public static AlbumSpecialBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumSpecialBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view that is not the root of layout_album_special fails this tag check and throws.
        if (!"layout/layout_album_special_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumSpecialBinding(bindingComponent, view);
    }
}
