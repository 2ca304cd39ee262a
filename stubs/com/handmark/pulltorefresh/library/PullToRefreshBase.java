/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of handmark PullToRefresh
 * (not served). A vertical LinearLayout holding a header loading row, the refreshable view and a
 * footer loading row. When the refreshable view is at its top (or end) and the user drags on, the
 * layout follows the finger and reveals the header (or footer); dragged past the row's height
 * and released, it shows the refreshing label and calls the OnRefreshListener. The screens call
 * onRefreshComplete when their data is in, which scrolls the row away again.
 *
 * Beside the library's own members, isHeadShowed() and isFooterShowed() say which end the
 * current refresh was pulled from (listener/PullToRefreshListener). The mode starts as BOTH
 * (the app's layouts ask for both ends); screens change it with setMode.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** The old name of PULL_FROM_END: the footer, pulled up from the bottom. */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    /** The finger moves this many times as far as the layout. */
    private static final float FRICTION = 2.0f;
    private static final int LOADING_ROW_DP = 60;
    private static final int SCROLL_DURATION_MS = 200;

    private final T mRefreshableView;
    private final LoadingRow mHeaderRow;
    private final LoadingRow mFooterRow;
    private final int mRowSize;
    private final int mTouchSlop;

    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    /** The end the current pull or refresh comes from; null when none. */
    private Mode mCurrentEnd;
    private OnRefreshListener<T> mOnRefreshListener;
    private ObjectAnimator mScrollAnimator;

    private boolean mIsBeingDragged;
    private float mInitialX;
    private float mInitialY;
    private float mLastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRowSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_ROW_DP,
                getResources().getDisplayMetrics()));

        mHeaderRow = new LoadingRow(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterRow = new LoadingRow(context, "上拉加载更多", "松开加载更多", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        // A visibility given in XML belongs to the outer layout only.
        mRefreshableView.setVisibility(VISIBLE);

        addViewInternal(mHeaderRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRowSize));
        addViewInternal(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addViewInternal(mFooterRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mRowSize));
        // Both rows lie outside the visible area until the layout is scrolled onto them.
        setPadding(0, -mRowSize, 0, -mRowSize);
    }

    /** Creates the view that scrolls and that the pull gestures extend. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Children inflated from XML go into the refreshable view when it can hold them (a
     * ScrollView); adapter views fill themselves.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mState != State.REFRESHING) {
                resetToIdle();
            }
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** True while the current pull or refresh comes from the header (top). */
    public boolean isHeadShowed() {
        return mCurrentEnd == Mode.PULL_FROM_START;
    }

    /** True while the current pull or refresh comes from the footer (bottom). */
    public boolean isFooterShowed() {
        return mCurrentEnd == Mode.PULL_FROM_END;
    }

    /** Height of the footer loading row in pixels. */
    protected int getFooterSize() {
        return mRowSize;
    }

    /** Ends a refresh: the loading rows go back to their pull labels and scroll away. */
    public final void onRefreshComplete() {
        if (mState != State.RESET) {
            resetToIdle();
        }
    }

    public void setLoadingDrawable(Drawable drawable, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderRow.setDrawable(drawable);
        }
        if (mode.permitsPullFromEnd()) {
            mFooterRow.setDrawable(drawable);
        }
    }

    public void setPullLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderRow.pullLabel = label;
            mHeaderRow.refreshLabel();
        }
        if (mode.permitsPullFromEnd()) {
            mFooterRow.pullLabel = label;
            mFooterRow.refreshLabel();
        }
    }

    public void setReleaseLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderRow.releaseLabel = label;
            mHeaderRow.refreshLabel();
        }
        if (mode.permitsPullFromEnd()) {
            mFooterRow.releaseLabel = label;
            mFooterRow.refreshLabel();
        }
    }

    public void setRefreshingLabel(CharSequence label, Mode mode) {
        if (mode.permitsPullFromStart()) {
            mHeaderRow.refreshingLabel = label;
            mHeaderRow.refreshLabel();
        }
        if (mode.permitsPullFromEnd()) {
            mFooterRow.refreshingLabel = label;
            mFooterRow.refreshLabel();
        }
    }

    /** The refreshable view shows its first row: a pull down reveals the header. */
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    /** The refreshable view shows its last row: a pull up reveals the footer. */
    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            mIsBeingDragged = false;
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialX = event.getX();
            mInitialY = mLastY = event.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. on an empty list.
                mInitialX = event.getX();
                mInitialY = mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    followFinger();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        startRefreshing();
                    } else {
                        resetToIdle();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragIfPulled(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        float dx = event.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentEnd = Mode.PULL_FROM_START;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentEnd = Mode.PULL_FROM_END;
        } else {
            return;
        }
        cancelScrollAnimation();
        mIsBeingDragged = true;
        mLastY = event.getY();
    }

    /**
     * Scrolls by half the finger's way from where it went down; past the row's height the row
     * offers to refresh on release.
     */
    private void followFinger() {
        int scroll;
        if (mCurrentEnd == Mode.PULL_FROM_START) {
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        LoadingRow row = mCurrentEnd == Mode.PULL_FROM_START ? mHeaderRow : mFooterRow;
        if (Math.abs(scroll) >= mRowSize) {
            if (mState != State.RELEASE_TO_REFRESH) {
                mState = State.RELEASE_TO_REFRESH;
                row.showRelease();
            }
        } else if (mState != State.PULL_TO_REFRESH) {
            mState = State.PULL_TO_REFRESH;
            row.showPull();
        }
    }

    private void startRefreshing() {
        mState = State.REFRESHING;
        boolean fromStart = mCurrentEnd == Mode.PULL_FROM_START;
        (fromStart ? mHeaderRow : mFooterRow).showRefreshing();
        smoothScrollTo(fromStart ? -mRowSize : mRowSize);
        mOnRefreshListener.onRefresh(this);
    }

    private void resetToIdle() {
        mState = State.RESET;
        mIsBeingDragged = false;
        mCurrentEnd = null;
        mHeaderRow.showPull();
        mFooterRow.showPull();
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int y) {
        cancelScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION_MS);
        mScrollAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    /** One loading row: an optional icon (turning while refreshing) beside a label. */
    private static final class LoadingRow extends LinearLayout {
        private final ImageView icon;
        private final TextView label;
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel;
        private State shown = State.PULL_TO_REFRESH;

        LoadingRow(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            int iconSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics()));
            icon = new ImageView(context);
            icon.setVisibility(GONE);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = iconSize / 2;
            addView(icon, iconParams);
            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            refreshLabel();
        }

        void setDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
            icon.setVisibility(drawable == null ? GONE : VISIBLE);
        }

        void showPull() {
            shown = State.PULL_TO_REFRESH;
            icon.clearAnimation();
            refreshLabel();
        }

        void showRelease() {
            shown = State.RELEASE_TO_REFRESH;
            refreshLabel();
        }

        void showRefreshing() {
            shown = State.REFRESHING;
            RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            turn.setDuration(1200);
            turn.setRepeatCount(Animation.INFINITE);
            turn.setInterpolator(new LinearInterpolator());
            icon.startAnimation(turn);
            refreshLabel();
        }

        void refreshLabel() {
            label.setText(shown == State.REFRESHING ? refreshingLabel
                    : shown == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
        }
    }
}
