/*
 * Provides a pull-down refresh header for SmartRefreshLayout made of a centered arrow image and a
 * frame-animated loading image lying on top of each other. onStateChanged swaps between the two
 * and animates the arrow's rotation as the pull crosses the release point. The drawable it stores
 * from loadingView is the one that onStartAnimator starts and onFinish stops. Unlike the footer,
 * it has no text and no lock.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.jushi.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * description 自定义刷新头部
 */
public class refreshHeader extends RelativeLayout implements RefreshHeader{
    protected ImageView arrowView;
    protected ImageView loadingView;
    /**
     * Null until the first listed state arrives in onStateChanged; the null checks in
     * onStartAnimator and onFinish depend on that.
     */
    protected AnimationDrawable animDrawable;
    public refreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public refreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public refreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public refreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Both images begin visible and overlapping until the first state change hides one of them.
     * loadingView must hold an AnimationDrawable for the casts in onStateChanged to succeed.
     */
    public void initView(Context context) {
        RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(24f), DensityUtil.dp2px(24f));
        arrowLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        arrowView = new ImageView(context);
        addView(arrowView, arrowLp);
        arrowView.setImageDrawable(getResources().getDrawable(R.drawable.loading_1));
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(DensityUtil.dp2px(24f), DensityUtil.dp2px(24f));
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new ImageView(context);
        addView(loadingView, loadingLp);
        loadingView.setImageDrawable(getResources().getDrawable(R.drawable.main_loading_anim));
        // 60dp keeps the header tall enough for the 24dp icons at any content size.
        setMinimumHeight(DensityUtil.dp2px(60));
    }


    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extraSpace) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extraSpace) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extraSpace) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extraSpace) {
        if (animDrawable!=null)
            animDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (animDrawable!=null)
            animDrawable.stop();
        // No extra delay before the header retracts after a refresh.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here, such as the refresh-finished states, leave the views exactly as
        // they were.
        switch (newState) {
            // Idle and early pull share one look: the arrow is shown at rotation 0 and the spinner
            // is hidden and stopped.
            case None:
            case PullDownToRefresh:
                arrowView.setVisibility(VISIBLE);
                loadingView.setVisibility(View.GONE);
                animDrawable = (AnimationDrawable) loadingView.getDrawable();
                animDrawable.stop();
                arrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                // The arrow turns to 180 to show that releasing now starts a refresh; its
                // visibility is left as set by the previous state.
                arrowView.animate().rotation(180);
                loadingView.setVisibility(View.GONE);
                animDrawable = (AnimationDrawable)loadingView.getDrawable();
                animDrawable.stop();
                break;
            case Refreshing:
                // The spinner replaces the arrow and its frames start; onFinish stops them.
                loadingView.setVisibility(View.VISIBLE);
                animDrawable = (AnimationDrawable)loadingView.getDrawable();
                animDrawable.start();
                arrowView.setVisibility(View.GONE);
                break;
        }
    }
}
