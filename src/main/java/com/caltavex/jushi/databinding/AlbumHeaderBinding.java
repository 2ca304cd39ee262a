/*
 * Connects the album header layout to a RecommendParams item. The constructor finds the views once
 * through mapBindings and schedules a first bind. setItem stores the item and sets a dirty bit,
 * and executeBindings later writes the item's recname into the title. mDirtyFlags, guarded by the
 * binding's own lock, is the only state shared between the setters and the bind pass. The
 * container, the more text and the arrow are exposed for callers and are not bound here.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.RecommendParams;

/**
 * Binding for layout_album_header, the title row above a block of the home feed. It copies the
 * block's recname into the title view tagged binding_1 and exposes the title container, the
 * "more" text and the arrow by id.
 */
public class AlbumHeaderBinding extends ViewDataBinding {

    /**
     * No other layouts are included in this one.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 1 is the tagged title view; the views below follow it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.more_tv, 3);
        sViewsWithIds.put(R.id.arrow_icon, 4);
    }

    public final ImageView arrowIcon;

    public final LinearLayout container;

    private final View mboundView0;

    private final TextView mboundView1;

    public final TextView moreTv;

    private RecommendParams mItem;
    /**
     * Starts with every bit set, so bindings count as pending until the constructor's
     * invalidateAll narrows the flags.
     */
    private long mDirtyFlags = -1L;

    public AlbumHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are tracked, which is why onFieldChange never reports a
        // change.
        super(bindingComponent, root, 0);

        // The count 5 is the root, the tagged title and three id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.arrowIcon = (ImageView) bindings[4];
        this.container = (LinearLayout) bindings[2];
        this.mboundView0 = (View) bindings[0];
        // Clears the tag that bind checks, now that mapBindings has used it to find the view. The
        // title's tag is cleared the same way.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.moreTv = (TextView) bindings[3];
        // Stores this binding on the root so it can be retrieved from the view later.
        setRootTag(root);
        // Schedules the first pass. With no item set yet, that pass leaves the title empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind, 0x1 marks a new item.
                mDirtyFlags = 0x2L;
        }
        // Defers the work to executeBindings instead of binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter call until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is item.
            case 1 :
                // A variable of any other type throws ClassCastException here.
                setItem((RecommendParams) variable);
                break;
            default:
                variableSet = false;
        }
        // A false result tells the caller that this layout has no variable with that id.
        return variableSet;
    }

    public void setItem(RecommendParams Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells registered listeners that property 1, the item, changed, before the rebind runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemRecname = null;
        synchronized(this) {
            // The flags are taken and cleared under the lock. A setItem arriving during the pass
            // therefore sets fresh bits and asks for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecommendParams item = mItem;

        // The mask 0x3 covers both causes. For example, flags of 0x1 after setItem alone give 0x1
        // & 0x3 = 0x1, so the title is rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null item clears the title.
                if (item != null) {
                    // read item.recname
                    itemRecname = item.getRecname();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemRecname);
        }
    }

    public static AlbumHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which returns the binding for the inflated root.
        return (AlbumHeaderBinding)DataBindingUtil.inflate(inflater, R.layout.layout_album_header, root, attachToRoot, bindingComponent);
    }
    public static AlbumHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root through bind.
        return bind(inflater.inflate(R.layout.layout_album_header, null, false), bindingComponent);
    }
    public static AlbumHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout tag is rejected with a RuntimeException.
        if (!"layout/layout_album_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumHeaderBinding(bindingComponent, view);
    }
}
