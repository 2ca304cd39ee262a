/*
 * Holds typed references to the four widgets of a search result row, which other code fills in
 * itself. The layout declares no variables, so setVariable always refuses and a rebind pass only
 * zeroes the dirty word. The constructor maps the root and the ids in sViewsWithIds into a
 * five-slot array and casts each slot. Each static factory ends in the constructor, the bind path
 * after checking the root's marker tag.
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
import android.widget.TextView;

import com.caltavex.jushi.R;

/**
 * Binding for search_result_view, one search result row: title, category line, cast line and
 * poster, all filled in by SearchResultAdapter.
 */
public class SearchResultViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the views below are found by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Numbers are array slots. Adding a view means adding an entry here, raising the count
        // passed to mapBindings and reading the new slot in the constructor.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.actor, 2);
        sViewsWithIds.put(R.id.category, 3);
        sViewsWithIds.put(R.id.poster, 4);
    }

    public final TextView actor;

    public final TextView category;

    /**
     * Root from slot 0; it is needed only to clear its marker tag.
     */
    private final View mboundView0;

    public final ImageView poster;

    public final TextView title;

    /**
     * All bits are set until invalidateAll writes 0x1; each rebind pass resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public SearchResultViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // The count 5 is the root plus the 4 id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Slot 2 is actor and slot 3 is category, as mapped above; swapping an index would
        // silently put each line's text in the other's view.
        this.actor = (TextView) bindings[2];
        this.category = (TextView) bindings[3];
        this.mboundView0 = (View) bindings[0];
        // Clearing the marker tag makes a second bind on this root throw.
        this.mboundView0.setTag(null);
        this.poster = (ImageView) bindings[4];
        this.title = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No variables are declared; the adapter sets the views itself.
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
        // Resetting the flags under the lock is all the pass does, so hasPendingBindings turns
        // false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static SearchResultViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SearchResultViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SearchResultViewBinding)DataBindingUtil.inflate(inflater, R.layout.search_result_view, root, attachToRoot, bindingComponent);
    }
    public static SearchResultViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SearchResultViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent leaves the root's XML layout parameters unapplied; bind then
        // checks the marker tag.
        return bind(inflater.inflate(R.layout.search_result_view, null, false), bindingComponent);
    }
    public static SearchResultViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SearchResultViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's marker tag, such as one already bound, throws with the tag
        // it carries.
        if (!"layout/search_result_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchResultViewBinding(bindingComponent, view);
    }
}
