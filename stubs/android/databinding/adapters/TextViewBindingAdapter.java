/*
 * Stand-in for android.databinding.adapters.TextViewBindingAdapter of the data-binding runtime
 * (not served): the text setter that generated bindings call.
 */
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets text unless the view already shows the same characters; null counts as empty. This
     * keeps a rebind with unchanged data from resetting the cursor or relayouting the view.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText) {
            return;
        }
        if (text == null || text.length() == 0) {
            if (oldText == null || oldText.length() == 0) {
                return;
            }
        } else if (TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
