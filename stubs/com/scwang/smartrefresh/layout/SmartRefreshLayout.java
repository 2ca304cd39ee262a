/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout 1.0.x (not
 * served). Its XML children are a header (RefreshHeader), the content and a footer
 * (RefreshFooter). When the content cannot scroll further up (or down) and the user keeps
 * dragging, content and header (or footer) follow the finger at half its speed; let go past the
 * header's (footer's) height, the layout holds it open, reports Refreshing (Loading) and calls the
 * refresh (load-more) listener. The screen then calls finishRefresh (finishLoadmore) to close it
 * again. Header and footer hear every state change through their onStateChanged and pulling
 * progress through their pulling/releasing members.
 *
 * A new refresh clears the "no more data" mark, since it reloads from the first page.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    /** Header or footer may be dragged out to this many times its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_MS = 250;

    private final int mTouchSlop;
    private final int mDefaultSize;
    /**
     * This kernel implements nothing here. In the library, the kernel handed to the header and
     * footer in onInitialized lets them act on the layout, such as moving the spinner or setting
     * the state.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private boolean mInitialized;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private RefreshState mState = RefreshState.None;
    /** Content offset: above 0 the header shows, below 0 the footer. */
    private int mSpinner;
    private boolean mLoadmoreFinished;
    private ValueAnimator mAnimator;

    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        // attrs reaches only ViewGroup here. The library's layout also reads its own srl
        // attributes from it, such as the drag rate, header height and whether refresh and
        // load-more are enabled.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultSize = DensityUtil.dp2px(60);
        setClipToPadding(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        // The content is drawn over the header and footer rows.
        if (mContent != null) {
            mContent.bringToFront();
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /** Closes a running refresh after delayed ms, as a success. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        finishRefresh(delayed, true);
        return this;
    }

    /** Closes a running refresh at once, as a success or (false) a failure. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        finishRefresh(0, success);
        return this;
    }

    /** Closes a running load after delayed ms. */
    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadmoreNow();
            }
        }, Math.max(delayed, 0));
        return this;
    }

    /**
     * True marks that nothing more can be loaded; a pull up then only shows the footer and loads
     * nothing. A load still open is closed.
     */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        if (mFooter != null) {
            mFooter.setLoadmoreFinished(finished);
        }
        if (finished && mState == RefreshState.Loading) {
            finishLoadmoreNow();
        }
        return this;
    }

    private void finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int wait = mHeader != null ? mHeader.onFinish(SmartRefreshLayout.this, success) : 0;
                closeAfter(wait);
            }
        }, Math.max(delayed, 0));
    }

    private void finishLoadmoreNow() {
        if (mState != RefreshState.Loading) {
            return;
        }
        setState(RefreshState.LoadFinish);
        int wait = mFooter != null ? mFooter.onFinish(this, true) : 0;
        closeAfter(wait);
    }

    private void closeAfter(int wait) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0, true);
            }
        }, Math.max(wait, 0));
    }

    private int headerHeight() {
        return mHeader != null && mHeader.getView().getMeasuredHeight() > 0
                ? mHeader.getView().getMeasuredHeight() : mDefaultSize;
    }

    private int footerHeight() {
        return mFooter != null && mFooter.getView().getMeasuredHeight() > 0
                ? mFooter.getView().getMeasuredHeight() : mDefaultSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (child == mContent) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(
                        Math.max(height - getPaddingTop() - getPaddingBottom(), 0), MeasureSpec.EXACTLY));
            } else if (params != null && params.height > 0) {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            } else {
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mContent != null && mContent.getVisibility() != GONE) {
            contentBottom = top + mContent.getMeasuredHeight();
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), contentBottom);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(left, contentBottom, left + footer.getMeasuredWidth(),
                    contentBottom + footer.getMeasuredHeight());
        }
        applySpinner();
        if (!mInitialized) {
            mInitialized = true;
            if (mHeader != null) {
                mHeader.onInitialized(mKernel, headerHeight(), extend(headerHeight()));
            }
            if (mFooter != null) {
                mFooter.onInitialized(mKernel, footerHeight(), extend(footerHeight()));
            }
        }
    }

    private static int extend(int height) {
        return (int) (height * (MAX_DRAG_RATE - 1));
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(mSpinner);
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(mSpinner);
        }
    }

    private boolean isBusy() {
        return mState == RefreshState.Refreshing || mState == RefreshState.Loading || mState == RefreshState.LoadFinish;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(event);
                }
                if (mDragging) {
                    moveSpinner(event.getY() - mDragStartY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragIfPulled(MotionEvent event) {
        if (isBusy() || mContent == null) {
            return;
        }
        float dy = event.getY() - mDownY;
        float dx = event.getX() - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        boolean down = dy > 0 && mSpinner >= 0 && !mContent.canScrollVertically(-1);
        boolean up = dy < 0 && mSpinner <= 0 && mFooter != null && !mContent.canScrollVertically(1);
        if (!down && !up) {
            return;
        }
        cancelAnimation();
        mDragging = true;
        // Continue from where a spring-back animation was stopped.
        mDragStartY = event.getY() - mSpinner / DRAG_RATE;
    }

    private void moveSpinner(float fingerDistance) {
        int offset = (int) (fingerDistance * DRAG_RATE);
        if (mSpinner >= 0 && offset > 0) {
            int height = headerHeight();
            mSpinner = Math.min(offset, (int) (height * MAX_DRAG_RATE));
            applySpinner();
            setState(mSpinner >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mHeader != null) {
                mHeader.onPullingDown(mSpinner / (float) height, mSpinner, height, extend(height));
            }
        } else if (mSpinner <= 0 && offset < 0) {
            int height = footerHeight();
            mSpinner = Math.max(offset, -(int) (height * MAX_DRAG_RATE));
            applySpinner();
            setState(-mSpinner >= height && !mLoadmoreFinished ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            if (mFooter != null) {
                mFooter.onPullingUp(-mSpinner / (float) height, -mSpinner, height, extend(height));
            }
        } else {
            mSpinner = 0;
            applySpinner();
            setState(RefreshState.None);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            animateSpinner(0, true);
        }
    }

    private void startRefresh() {
        int height = headerHeight();
        setState(RefreshState.Refreshing);
        animateSpinner(height, false);
        if (mLoadmoreFinished) {
            setLoadmoreFinished(false);
        }
        if (mHeader != null) {
            mHeader.onStartAnimator(this, height, extend(height));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh(0, true);
        }
    }

    private void startLoadmore() {
        int height = footerHeight();
        setState(RefreshState.Loading);
        animateSpinner(-height, false);
        if (mFooter != null) {
            mFooter.onStartAnimator(this, height, extend(height));
        }
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        } else {
            finishLoadmoreNow();
        }
    }

    /**
     * Moves header, content and footer to target; with toIdle the layout is back in state None
     * once there. On the way the header or footer hears the releasing progress.
     */
    private void animateSpinner(int target, final boolean toIdle) {
        cancelAnimation();
        if (mSpinner == target) {
            if (toIdle) {
                setState(RefreshState.None);
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSpinner = (Integer) animation.getAnimatedValue();
                applySpinner();
                if (mSpinner > 0 && mHeader != null) {
                    int height = headerHeight();
                    mHeader.onReleasing(mSpinner / (float) height, mSpinner, height, extend(height));
                } else if (mSpinner < 0 && mFooter != null) {
                    int height = footerHeight();
                    mFooter.onPullReleasing(-mSpinner / (float) height, -mSpinner, height, extend(height));
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (toIdle && !cancelled) {
                    setState(RefreshState.None);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, oldState, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, oldState, state);
        }
    }
}
