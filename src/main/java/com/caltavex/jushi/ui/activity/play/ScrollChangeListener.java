/*
 * Schedules message 1 on the given Handler five seconds after the list comes to rest, and
 * withdraws it when a fling starts, so the handler's owner acts only after the list has stayed
 * idle.
 */
package com.caltavex.jushi.ui.activity.play;

import android.os.Handler;
import android.widget.AbsListView;

public class ScrollChangeListener implements AbsListView.OnScrollListener {
    private Handler mHandler;

    public ScrollChangeListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mHandler.sendEmptyMessageDelayed(1, 5000);
                break;
            // Touch scrolling is not handled, so a message queued at the last idle still fires
            // while the user drags slowly.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mHandler.removeMessages(1);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
