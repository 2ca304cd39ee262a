/*
 * Binds a FeedItem to the layout_album_feed view tree, copying six of its string properties into
 * six TextViews when a rebind runs. setItem and setVariable(1, ...) store the item, set bit 0x1
 * and schedule a rebind; invalidateAll sets bit 0x2. executeBindings acts when either bit is set:
 * it clears the flags under the lock, reads the getters once and pushes each value through
 * TextViewBindingAdapter.setText. Two more views, the poster and a divider, are exposed as fields
 * but receive no data.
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

public class LayoutAlbumFeedBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the poster and divider are looked up by id, at slots 7 and 8; slots 1 to 6 are filled
     * by mapBindings from binding tags on the text views, which is why only those views and the
     * root have their tags cleared below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recommend_grid_item_poster, 7);
        sViewsWithIds.put(R.id.divide_grag_view, 8);
    }

    public final View divide;

    public final TextView tvEposidesInfo;

    public final TextView tvInfo;

    public final TextView tvName;

    public final EqualRatioImageView recommendGridItemPoster;

    public final TextView tvCategoryName;

    public final TextView tvCornerTitle;

    public final TextView tvDescription;

    public final RelativeLayout root;

    /**
     * Shared between setItem on the caller's thread and executeBindings; it is read once into a
     * local at the start of each pass.
     */
    private FeedItem mItem;
    /**
     * Bit 0x1 marks a new item, bit 0x2 a full invalidation; -1 sets both, so the first pass
     * binds.
     */
    private long mDirtyFlags = -1L;

    public LayoutAlbumFeedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // Nine slots: 0 for the root, 1 to 6 for the tagged text views and 7 to 8 for the
        // id-registered views.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.divide = (View) bindings[8];
        this.tvEposidesInfo = (TextView) bindings[3];
        this.tvEposidesInfo.setTag(null);
        this.tvInfo = (TextView) bindings[6];
        this.tvInfo.setTag(null);
        this.tvName = (TextView) bindings[4];
        this.tvName.setTag(null);
        this.recommendGridItemPoster = (EqualRatioImageView) bindings[7];
        this.tvCategoryName = (TextView) bindings[2];
        this.tvCategoryName.setTag(null);
        this.tvCornerTitle = (TextView) bindings[1];
        this.tvCornerTitle.setTag(null);
        this.tvDescription = (TextView) bindings[5];
        this.tvDescription.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2 and drops a pending 0x1, which does no harm because the 0x3
                // mask in executeBindings treats either bit as a reason to rebind every text.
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
     * Id 1 routes to setItem; the cast throws ClassCastException if the value is not a FeedItem,
     * and other ids return false.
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
        // The field is written before the flag is set, so a pass triggered by this call sees the
        // new item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 1 matches the variable id accepted by setVariable, so listeners on this
        // binding see which variable changed.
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
        // These locals default to null, so when the item is null every text view is handed null
        // and ends up with no text.
        String itemEposidesInfo = null;
        String itemName = null;
        String itemCategoryname = null;
        String itemCornerTitle = null;
        String itemInfo = null;
        String itemDescription = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItem item = mItem;

        // Example: setItem after construction leaves the flags at 0x3, with 0x2 from invalidateAll
        // and 0x1 from setItem, so 0x3 & 0x3 is nonzero and all six getters run.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    // read item.eposidesInfo
                    itemEposidesInfo = item.getEposidesInfo();
                    // read item.name
                    itemName = item.getName();
                    // read item.categoryname
                    itemCategoryname = item.getCategoryname();
                    // read item.cornerTitle
                    itemCornerTitle = item.getCornerTitle();
                    // read item.info
                    itemInfo = item.getInfo();
                    // read item.description
                    itemDescription = item.getDescription();
                }
        }
        // The same mask guards the writes, so when neither bit is set no view is touched;
        // TextViewBindingAdapter.setText skips a write when the new text equals the old.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvEposidesInfo, itemEposidesInfo);
            TextViewBindingAdapter.setText(this.tvInfo, itemInfo);
            TextViewBindingAdapter.setText(this.tvName, itemName);
            TextViewBindingAdapter.setText(this.tvCategoryName, itemCategoryname);
            TextViewBindingAdapter.setText(this.tvCornerTitle, itemCornerTitle);
            TextViewBindingAdapter.setText(this.tvDescription, itemDescription);
        }
    }

    public static LayoutAlbumFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumFeedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (LayoutAlbumFeedBinding)DataBindingUtil.inflate(inflater, R.layout.layout_album_feed, root, attachToRoot, bindingComponent);
    }
    public static LayoutAlbumFeedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumFeedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.layout_album_feed, null, false), bindingComponent);
    }
    public static LayoutAlbumFeedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static LayoutAlbumFeedBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects views from other layouts and untagged views, because equals on the literal is
        // false for null; the message shows the tag found.
        if (!"layout/layout_album_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutAlbumFeedBinding(bindingComponent, view);
    }
}
