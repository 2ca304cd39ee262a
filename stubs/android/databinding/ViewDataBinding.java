/*
 * Stand-in for android.databinding.ViewDataBinding of the data-binding runtime (not served): the
 * base of the generated binding classes in com.caltavex.jushi.databinding. It finds a layout's
 * views by their "binding_N" tags and by id (mapBindings), remembers the binding on its root
 * view and runs the generated executeBindings when something is dirty.
 *
 * Rebinding runs at once on the calling thread instead of on the next frame, so a setItem is
 * visible as soon as it returns.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String BINDING_TAG_PREFIX = "binding_";

    /**
     * The root view's binding is kept under the app's id resource "dataBinding" when it exists
     * (View.setTag(int, Object) takes only an app id); otherwise in this map.
     */
    private static final Map<View, ViewDataBinding> sBindingsByRoot = new WeakHashMap<View, ViewDataBinding>();
    private static int sTagKey = -1;

    private final View mRoot;
    private boolean mIsExecutingPendingBindings;
    private boolean mRebindRequested;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /**
     * Layouts included with their own bindings. No layout of this app includes one, so the
     * generated classes always pass null.
     */
    protected static class IncludedLayouts {
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Records this binding on view, so that DataBindingUtil.bind on the same root returns it
     * again after the generated constructor has cleared the root's layout tag.
     */
    protected void setRootTag(View view) {
        int key = tagKey(view);
        if (key != 0) {
            view.setTag(key, this);
        } else {
            synchronized (sBindingsByRoot) {
                sBindingsByRoot.put(view, this);
            }
        }
    }

    static ViewDataBinding getBinding(View view) {
        if (view == null) {
            return null;
        }
        int key = tagKey(view);
        if (key != 0) {
            Object tag = view.getTag(key);
            if (tag instanceof ViewDataBinding) {
                return (ViewDataBinding) tag;
            }
        }
        synchronized (sBindingsByRoot) {
            return sBindingsByRoot.get(view);
        }
    }

    private static int tagKey(View view) {
        if (sTagKey == -1) {
            int key = 0;
            try {
                key = view.getResources().getIdentifier("dataBinding", "id",
                        view.getContext().getPackageName());
            } catch (RuntimeException e) {
                key = 0;
            }
            sTagKey = key;
        }
        return sTagKey;
    }

    protected void requestRebind() {
        executePendingBindings();
    }

    /**
     * Runs executeBindings while anything is dirty. A rebind asked for from inside
     * executeBindings (for example by a setter it calls) runs in the same loop.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            mRebindRequested = true;
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            do {
                mRebindRequested = false;
                executeBindings();
            } while (mRebindRequested && hasPendingBindings());
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /**
     * Walks the view tree under root and returns its views by slot: slot 0 is root, a view
     * tagged "binding_N" goes to slot N, and a view whose id is in viewsWithIds goes to that
     * slot. The first view found for a slot wins; a view that is the root of another binding is
     * not entered.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        if (numBindings > 0) {
            bindings[0] = root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
        return bindings;
    }

    private static void mapView(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        if (getBinding(view) != null) {
            return;
        }
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            try {
                index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
            } catch (NumberFormatException e) {
                index = -1;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
