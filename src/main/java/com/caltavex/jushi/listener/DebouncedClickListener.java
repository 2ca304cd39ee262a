/*
 * Base click listener that passes a click to onClickListener only if at least 100 ms have passed
 * since the last accepted click. lastTime is static, so every instance shares one window.
 */
package com.caltavex.jushi.listener;

import android.os.Bundle;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener
{

    private static final int CLICK_TIME_ELAPSE = 100;

    protected Bundle mBundle;

    /** 上一次点击时间 */
    private static long lastTime = 0;

    public DebouncedClickListener()
    {
    }

    public DebouncedClickListener(Bundle mBundle)
    {
        // Stored for subclasses to read in onClickListener; the no-argument constructor leaves it
        // null.
        this.mBundle = mBundle;

    }

    @Override
    public void onClick(View v)
    {
        long now = System.currentTimeMillis();

        // Example: a click accepted at 1000 ms, a second at 1050 gives 50 < 100 and is dropped,
        // and one at 1100 gives exactly 100 and passes.
        if (now - lastTime >= CLICK_TIME_ELAPSE)
        {
            lastTime = System.currentTimeMillis();
            onClickListener(v);
        }
    }

    public abstract void onClickListener(View v);

}
