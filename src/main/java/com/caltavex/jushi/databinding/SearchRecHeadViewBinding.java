/*
 * Binds the header shown above the search recommendations. setItem, or setVariable with id 1,
 * stores a SearchRecHeader and sets bit 0x1. requestRebind then schedules executeBindings, which
 * copies the header's name into the text view in slot 1. The dirty word is shared under the
 * object's lock by the setters, invalidateAll and the binding pass, which reads and clears it in
 * one step. Every static factory reaches the constructor, which maps the root and the name view
 * and queues the first pass.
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
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.SearchRecHeader;

/**
 * Binding for search_rec_head_view, the heading above the recommendations. It copies the
 * header's name into the text view tagged binding_1.
 */
public class SearchRecHeadViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final View mboundView0;

    /**
     * Slot 1 of the mapped array, and the only view this binding writes.
     */
    private final TextView mboundView1;

    /**
     * Null until setItem is called.
     */
    private SearchRecHeader mItem;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public SearchRecHeadViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // The count 2 is the root and the tagged name view.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Queues the first pass, which runs with flag 0x2 and a null item, so the name view holds
        // null text until setItem is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind, 0x1 marks a new item.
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

    @Override public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 1 is item.
            case 1 :
                setItem((SearchRecHeader) variable);
                break;
            default:
                // Unknown ids return false, so the caller can tell that the variable does not
                // belong to this layout.
                variableSet = false;
        }
        return variableSet;
    }

    public void setItem(SearchRecHeader Item) {
        // The field is written before the lock is taken; only the flag update is guarded.
        this.mItem = Item;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll, so a full rebind is not lost: for
            // example, 0x2 becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners of this binding that property id 1 changed, before the rebind
        // is queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemName = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once into a local, so the checks below all use the same value.
        SearchRecHeader item = mItem;

        // Mask 0x3 covers both the new-item bit and the full-rebind bit, so either one alone leads
        // to setText; a pass with flags 0 writes nothing.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null item clears the text.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemName);
        }
    }

    public static SearchRecHeadViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecHeadViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SearchRecHeadViewBinding)DataBindingUtil.inflate(inflater, R.layout.search_rec_head_view, root, attachToRoot, bindingComponent);
    }
    public static SearchRecHeadViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecHeadViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent leaves the root's XML layout parameters unapplied; bind then
        // checks the marker tag.
        return bind(inflater.inflate(R.layout.search_rec_head_view, null, false), bindingComponent);
    }
    public static SearchRecHeadViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecHeadViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root still carrying this layout's marker tag is accepted; any other view throws,
        // showing the tag it has.
        if (!"layout/search_rec_head_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchRecHeadViewBinding(bindingComponent, view);
    }
}
