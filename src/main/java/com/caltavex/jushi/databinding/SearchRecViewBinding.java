/*
 * Gives code outside the class typed access to one recommendation row through public final fields.
 * The binding has no variables, and its rebind pass only clears flags. The constructor maps the
 * root into slot 0 and the four ids in sViewsWithIds into slots 1 to 4, then casts each slot to
 * its widget type. The static factories reach the constructor through DataBindingUtil or through
 * bind, which first checks the root's layout tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;

/**
 * Binding for search_rec_view, one recommendation row. The root is item_root; episode or rate,
 * title, intro and poster are filled in by SearchResultAdapter.
 */
public class SearchRecViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the views below are found by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id's number is the array slot read in the constructor. A change here must match the
        // index used there and the count passed to mapBindings.
        sViewsWithIds.put(R.id.episode_or_rate, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.intro, 3);
        sViewsWithIds.put(R.id.poster, 4);
    }

    public final TextView episodeOrRate;

    public final TextView intro;

    /**
     * Slot 0. The cast in the constructor means the layout root must be a RelativeLayout, or
     * construction throws ClassCastException.
     */
    public final RelativeLayout itemRoot;

    public final ImageView poster;

    public final TextView title;

    /**
     * Any non-zero value reports a pending rebind; invalidateAll sets it to 0x1, and each pass
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public SearchRecViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);

        // The count 5 is the root plus the 4 id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Slots come from sViewsWithIds: 1 episode_or_rate, 2 title, 3 intro, 4 poster.
        this.episodeOrRate = (TextView) bindings[1];
        this.intro = (TextView) bindings[3];
        this.itemRoot = (RelativeLayout) bindings[0];
        // Once the root's marker tag is cleared, a later bind on the same view throws.
        this.itemRoot.setTag(null);
        this.poster = (ImageView) bindings[4];
        this.title = (TextView) bindings[2];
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
        // Zeroing the flags under the lock is the whole pass; it turns hasPendingBindings false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static SearchRecViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SearchRecViewBinding)DataBindingUtil.inflate(inflater, R.layout.search_rec_view, root, attachToRoot, bindingComponent);
    }
    public static SearchRecViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with no parent leaves the root's XML layout parameters unapplied; bind then
        // checks the tag.
        return bind(inflater.inflate(R.layout.search_rec_view, null, false), bindingComponent);
    }
    public static SearchRecViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SearchRecViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view without this layout's marker tag, including a root already bound, throws with the
        // tag it carries.
        if (!"layout/search_rec_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchRecViewBinding(bindingComponent, view);
    }
}
