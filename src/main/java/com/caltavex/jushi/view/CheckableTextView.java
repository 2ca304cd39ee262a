/*
 * A TextView that carries a checked flag and exposes it as android state_checked, so state-list
 * drawables and colors can react to it.
 */
package com.caltavex.jushi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CheckableTextView extends TextView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;
    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // 多预留一个位置给 checked 状态
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()){
            // Fills the extra slot reserved above.
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Refreshing makes onCreateDrawableState run again, so selectors switch at once.
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
