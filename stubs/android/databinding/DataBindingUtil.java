/*
 * Stand-in for android.databinding.DataBindingUtil of the data-binding runtime (not served):
 * inflates or binds a layout and returns its generated binding. With no binding compiler here,
 * the binding class is found from the root view's tag "layout/<name>_0": the layout name in
 * camel case plus "Binding" (without a leading "Layout" where the layout names its own class),
 * in the package "<app package>.databinding", created through its static
 * bind(View, DataBindingComponent).
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DataBindingUtil {

    private static DataBindingComponent sDefaultComponent = null;

    private static final Map<String, Method> sBindMethods = new HashMap<String, Method>();

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /**
     * Inflates layoutId and binds it. When the view is attached to parent, the binding's root is
     * the child the inflation added last.
     */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        View root = attached ? parent.getChildAt(parent.getChildCount() - 1) : view;
        return bind(root, bindingComponent);
    }

    /**
     * Returns the binding of root: the one made before for this root, or a new one. Throws
     * IllegalArgumentException when root is not the root of a binding layout.
     */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        Method bindMethod = findBindMethod(root.getContext().getPackageName(), (String) tag);
        try {
            return (T) bindMethod.invoke(null, root, bindingComponent);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Method findBindMethod(String packageName, String layoutTag) {
        String className = packageName + ".databinding." + bindingClassName(layoutTag);
        synchronized (sBindMethods) {
            Method method = sBindMethods.get(className);
            if (method == null) {
                try {
                    Class<?> bindingClass;
                    try {
                        bindingClass = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        // a layout that names its own binding class: "layout_album_third" binds
                        // AlbumThirdBinding
                        bindingClass = Class.forName(className.replace(".databinding.Layout", ".databinding."));
                    }
                    method = bindingClass.getMethod("bind", View.class, DataBindingComponent.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("No binding class for layout tag " + layoutTag, e);
                } catch (NoSuchMethodException e) {
                    throw new IllegalArgumentException("No bind method for " + className, e);
                }
                sBindMethods.put(className, method);
            }
            return method;
        }
    }

    /**
     * "layout/layout_album_half_0" (or "layout-land/...") gives "LayoutAlbumHalfBinding".
     */
    static String bindingClassName(String layoutTag) {
        String name = layoutTag.substring(layoutTag.lastIndexOf('/') + 1);
        int suffix = name.lastIndexOf('_');
        if (suffix > 0 && suffix < name.length() - 1 && isDigits(name.substring(suffix + 1))) {
            name = name.substring(0, suffix);
        }
        StringBuilder className = new StringBuilder();
        boolean upper = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                upper = true;
            } else {
                className.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return className.append("Binding").toString();
    }

    private static boolean isDigits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
