package com.caltavex.jushi.net.task;

/**
 * Declared by VideoDetailActivity, which only cancels it on release; nothing creates or starts
 * one.
 */
public class DetailRefreshTask {

    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
