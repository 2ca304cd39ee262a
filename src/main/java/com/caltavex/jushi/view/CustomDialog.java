/*
 * The Builder gathers a message and up to two button labels with their listeners, and create then
 * builds the whole view tree in code and sets it as the dialog's content. A click on either button
 * goes to that button's listener with the dialog and the matching DialogInterface button constant.
 * When a button has no listener, the click only dismisses the dialog. The setters may be called in
 * any order before create, and each create makes a new dialog from the values held at that moment.
 */
package com.caltavex.jushi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small confirm dialog: a message over a row of a negative and a positive button. Built
 * through CustomDialog.Builder; the buttons' listeners decide themselves whether to dismiss.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The label is read from resources right away rather than at create. Calling this
            // again replaces both the text and the listener.
            this.positiveText = context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        /** Makes the dialog; the caller shows it. */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // A window feature must be requested before setContentView below; Android refuses
            // feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp is converted to whole pixels. For example, at density 2.0 it gives 32 px, so
            // the half paddings used below are 16 px.
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics()));

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding / 2);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding / 2, 0, padding);
            root.addView(messageView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // A button is added only when its text was set. Width 0 with weight 1 lets two buttons
            // share the row equally, and a single button fills it. The negative button is added
            // first, so it sits on the left.
            if (negativeText != null) {
                buttons.addView(makeButton(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            if (positiveText != null) {
                buttons.addView(makeButton(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(buttons);

            dialog.setContentView(root);
            return dialog;
        }

        private Button makeButton(final CustomDialog dialog, CharSequence text,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog itself and is responsible for dismissing it if
                    // the dialog should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
