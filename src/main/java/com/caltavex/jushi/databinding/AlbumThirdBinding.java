/*
 * Connects the third-width poster card layout to a FeedItem. mapBindings finds the root, three
 * text views and the poster once. setItem stores the item and marks it dirty, and executeBindings
 * later copies the item's corner title, episode info and name into those texts. The corner title
 * and episode info views are public, so callers can also change their visibility, while the name
 * view stays private. The poster is exposed but not bound here. The dirty flags are guarded by the
 * binding's own lock.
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
 * Binding for layout_album_third, the one-third-width poster card of the home feed. It copies the
 * corner title, episode info and name of a FeedItem into the views tagged binding_1 to binding_3
 * and exposes the poster by id. The root is item_root.
 */
public class AlbumThirdBinding extends ViewDataBinding {

    /**
     * This layout includes no others.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the poster is mapped by id, at slot 4. Slots 1 to 3 are the tagged text views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.poster, 4);
    }

    public final TextView cornerTitle;

    public final TextView episodesInfo;

    public final RelativeLayout itemRoot;

    private final TextView mboundView3;

    public final EqualRatioImageView poster;

    private FeedItem mItem;
    /**
     * Starts with all bits set, so bindings are pending until the constructor's invalidateAll sets
     * 0x2.
     */
    private long mDirtyFlags = -1L;

    public AlbumThirdBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields are watched, so onFieldChange has nothing to report.
        super(bindingComponent, root, 0);

        // The count 5 is the root, three tagged text views and the poster.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cornerTitle = (TextView) bindings[1];
        // Each tagged view has its tag cleared once it is found. The root loses the layout tag
        // that bind checks.
        this.cornerTitle.setTag(null);
        this.episodesInfo = (TextView) bindings[2];
        this.episodesInfo.setTag(null);
        this.itemRoot = (RelativeLayout) bindings[0];
        this.itemRoot.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.poster = (EqualRatioImageView) bindings[4];
        // Stores this binding on the root, so it can be retrieved from the view later.
        setRootTag(root);
        // Queues the first pass. With no item, all three texts are set to empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind, 0x1 marks a new item.
                mDirtyFlags = 0x2L;
        }
        // Only schedules executeBindings; the texts change when it runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Remains true from any setter call until executeBindings zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is item.
            case 1 :
                // A variable that is not a FeedItem throws ClassCastException.
                setItem((FeedItem) variable);
                break;
            default:
                variableSet = false;
        }
        // Returns false for any id other than the item, so the caller knows it was not applied.
        return variableSet;
    }

    public void setItem(FeedItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners that property 1, the item, changed, and then requests the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field exists, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemEposidesInfo = null;
        String itemCornerTitle = null;
        String itemName = null;
        synchronized(this) {
            // The flags are snapshot and cleared under the lock. A setItem that lands during the
            // pass therefore sets new bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItem item = mItem;

        // The mask 0x3 catches either bit. For example, setItem alone leaves 0x1, and 0x1 & 0x3 =
        // 0x1, so all three texts are reread.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null item clears all three texts.
                if (item != null) {
                    // read item.eposidesInfo
                    itemEposidesInfo = item.getEposidesInfo();
                    // read item.cornerTitle
                    itemCornerTitle = item.getCornerTitle();
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All three texts are written together from the same item, so they never mix values
            // from two items.
            TextViewBindingAdapter.setText(this.episodesInfo, itemEposidesInfo);
            TextViewBindingAdapter.setText(this.cornerTitle, itemCornerTitle);
            TextViewBindingAdapter.setText(this.mboundView3, itemName);
        }
    }

    public static AlbumThirdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumThirdBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which returns the binding for the new root.
        return (AlbumThirdBinding)DataBindingUtil.inflate(inflater, R.layout.layout_album_third, root, attachToRoot, bindingComponent);
    }
    public static AlbumThirdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumThirdBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then validates the root through bind.
        return bind(inflater.inflate(R.layout.layout_album_third, null, false), bindingComponent);
    }
    public static AlbumThirdBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AlbumThirdBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view lacking the layout_album_third root tag throws a RuntimeException instead of
        // being bound.
        if (!"layout/layout_album_third_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumThirdBinding(bindingComponent, view);
    }
}
