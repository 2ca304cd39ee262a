/*
 * Binds a FeedItem to the layout_album_half view tree, putting four of its strings into four
 * TextViews. setItem or setVariable(1, ...) stores the item and flags bit 0x1; invalidateAll flags
 * bit 0x2; requestRebind then schedules executeBindings. That pass snapshots and clears the flags
 * under the lock, reads the item once and writes the texts through TextViewBindingAdapter when
 * either bit is set. The poster image is exposed but gets no data from the item.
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

public class LayoutAlbumHalfBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the poster is registered by id, at slot 5; slots 1 to 4 hold text views found by
     * binding tags, so their tags and the root's are cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recommend_grid_item_poster, 5);
    }

    public final TextView tvEposidesInfo;

    public final TextView tvName;

    public final EqualRatioImageView recommendGridItemPoster;

    public final TextView tvCornerTitle;

    public final TextView tvSubname;

    public final RelativeLayout root;

    /**
     * Read once per executeBindings into a local, so a setItem arriving mid-pass is bound by the
     * next pass its own flag schedules.
     */
    private FeedItem mItem;
    /**
     * 0x1 means the item changed and 0x2 means a full invalidation; -1 carries both, so a new
     * binding is pending.
     */
    private long mDirtyFlags = -1L;

    public LayoutAlbumHalfBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Six slots: the root at 0, four tagged text views at 1 to 4 and the poster at 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.tvEposidesInfo = (TextView) bindings[2];
        this.tvEposidesInfo.setTag(null);
        this.tvName = (TextView) bindings[3];
        this.tvName.setTag(null);
        // The poster keeps its tag because it was found by id, not by a binding tag.
        this.recommendGridItemPoster = (EqualRatioImageView) bindings[5];
        this.tvCornerTitle = (TextView) bindings[1];
        this.tvCornerTitle.setTag(null);
        this.tvSubname = (TextView) bindings[4];
        this.tvSubname.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writing 0x2 outright discards a pending 0x1; executeBindings still rebinds,
                // since its mask accepts either bit.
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
     * A non-FeedItem value for id 1 makes the cast throw ClassCastException; unknown ids come back
     * false.
     */
    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setItem((FeedItem) variable);
                break;
            default: 
                variableSet = false;
        }
        return variableSet;
    }


    public void setItem(FeedItem Item) {
        // The item is stored before the flag is raised, so the scheduled pass cannot read a stale
        // item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id, 1, that setVariable routes, so property-change listeners can tell
        // which variable was replaced.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public FeedItem getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Left null when the item is null, so all four text views then receive null and show no
        // text.
        String itemEposidesInfo = null;
        String itemName = null;
        String itemCornerTitle = null;
        String itemSubname = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItem item = mItem;

        // Example: invalidateAll alone leaves 0x2, and 0x2 & 0x3 = 0x2 is nonzero, so the getters
        // run even with no new item; flags of 0 skip both blocks.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.eposidesInfo
                    itemEposidesInfo = item.getEposidesInfo();
                    // read item.name
                    itemName = item.getName();
                    // read item.cornerTitle
                    itemCornerTitle = item.getCornerTitle();
                    // read item.subname
                    itemSubname = item.getSubname();
                }
        }
        // The writes use the same mask as the reads, so the views are updated only in passes where
        // the item was read.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvEposidesInfo, itemEposidesInfo);
            TextViewBindingAdapter.setText(this.tvName, itemName);
            TextViewBindingAdapter.setText(this.tvCornerTitle, itemCornerTitle);
            TextViewBindingAdapter.setText(this.tvSubname, itemSubname);
        }
    }

    public static LayoutAlbumHalfBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumHalfBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayoutAlbumHalfBinding)DataBindingUtil.inflate(inflater, R.layout.layout_album_half, root, attachToRoot, bindingComponent);
    }
    public static LayoutAlbumHalfBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumHalfBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_album_half, null, false), bindingComponent);
    }
    public static LayoutAlbumHalfBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumHalfBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or wrong tag throws here with the tag in the message, so the constructor never
        // sees a view from another layout.
        if (!"layout/layout_album_half_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutAlbumHalfBinding(bindingComponent, view);
    }
}
