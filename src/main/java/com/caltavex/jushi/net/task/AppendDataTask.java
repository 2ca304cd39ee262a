package com.caltavex.jushi.net.task;

import com.caltavex.jushi.net.callback.DataCallback;

/**
 * Declared by VideoDetailActivity, which only cancels it and clears its callback on release;
 * nothing creates or starts one.
 */
public class AppendDataTask {

    private DataCallback callback;
    private boolean cancelled;

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }
}
