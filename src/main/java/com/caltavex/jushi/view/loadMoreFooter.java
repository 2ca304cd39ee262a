/*
 * Provides a pull-up "load more" footer for SmartRefreshLayout that stacks an arrow image, a
 * frame-animated loading image and a text tip in its center. The layout drives it through
 * onStateChanged, onStartAnimator and onFinish. Callers set the public flags loadNoMoreData and
 * loadMoreFailed before a state change, and those flags decide whether the tip text replaces the
 * arrow and spinner. The locked flag, switched by setLoadmoreFinished, makes the state and
 * animation callbacks do nothing. animDrawable is read from loadingView during state changes, so
 * onStartAnimator and onFinish have nothing to start or stop until a state change has stored it.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * description 自定义加载尾部
 */
public class loadMoreFooter extends RelativeLayout implements RefreshFooter {


    /**
     * Static, so reassigning either text changes it for every footer instance, including ones
     * already on screen once they next show the tip.
     */
    public static String loadFailedText = "加载失败,请稍后再试";
    public static String noMoreText = "没有更多了";
    /**
     * Set only by setLoadmoreFinished; while true, onStateChanged, onStartAnimator and the
     * animation stop in onFinish are all skipped, freezing whatever is currently shown.
     */
    protected boolean locked = false;
    protected ImageView arrowView;
    protected ImageView loadingView;
    protected AnimationDrawable animDrawable;
    protected TextView tipView;
    /**
     * Every constructor calls initView, so the three child views are created exactly once per
     * instance.
     */
    public loadMoreFooter(Context context) {
        super(context);
        initView(context);
    }

    public loadMoreFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public loadMoreFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public loadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    /**
     * Checked in each pull and load state, where true switches to the no-more text; it is cleared
     * only inside setLoadmoreFinished.
     */
    public boolean loadNoMoreData = false;
    /**
     * Read both by onFinish, for the spring-back delay, and by the LoadFinish state, which clears
     * it after showing the failure text.
     */
    public boolean loadMoreFailed = false;

    public boolean isLoadNoMoreData() {
        return loadNoMoreData;
    }

    public void setLoadNoMoreData(boolean loadNoMoreData) {
        this.loadNoMoreData = loadNoMoreData;
    }

    public boolean isLoadMoreFailed() {
        return loadMoreFailed;
    }

    public void setLoadMoreFailed(boolean loadMoreFailed) {
        this.loadMoreFailed = loadMoreFailed;
    }

    /**
     * The three children are centered on top of each other; both images start visible and the tip
     * starts hidden until a state change sorts them out. The casts in onStateChanged need
     * main_loading_anim to inflate as an AnimationDrawable, otherwise they throw
     * ClassCastException.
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
        tipView = new TextView(context);
        tipView.setTextColor(Color.BLACK);
        tipView.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(tipView,params);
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

    /**
     * Theme colors are ignored; text color is fixed here and in showNoMoreText.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int maxDragHeight) {

    }
    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }
    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The drawable is the one stored by the last state change.
        if (!locked && animDrawable!=null)
            animDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!locked && animDrawable!=null)
            animDrawable.stop();
        // 500 ms when the load failed, so the failure text stays visible before the footer
        // retracts; 0 otherwise.
        return loadMoreFailed?500:0;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (!locked) {
            switch (newState) {
                case None:
                    // Only the tip and the arrow are touched here; loadingView keeps the
                    // visibility set by the previous state.
                    if (loadNoMoreData) {
                        showNoMoreText();
                    } else {
                        tipView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.VISIBLE);
                    }
                    break;
                case PullToUpLoad://上拉过程
                    if (loadNoMoreData) {
                        showNoMoreText();
                    } else {
                        tipView.setVisibility(View.GONE);
                        // Rotation is animated; ReleaseToLoad turns it back to 0.
                        arrowView.animate().rotation(180);
                        loadingView.setVisibility(View.GONE);
                    }
                    // Assigned in both branches, so after this state onStartAnimator and onFinish
                    // have a drawable to work with.
                    animDrawable = (AnimationDrawable) loadingView.getDrawable();
                    animDrawable.stop();
                    break;
                case Loading: //正在加载
                    if (loadNoMoreData) {
                        showNoMoreText();
                    } else {
                        tipView.setVisibility(View.GONE);
                        arrowView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);

                        animDrawable = (AnimationDrawable) loadingView.getDrawable();
                        animDrawable.start();
                    }
                    break;
                case ReleaseToLoad://释放加载更多
                    if (loadNoMoreData) {
                        showNoMoreText();
                    } else {
                        tipView.setVisibility(View.GONE);
                        arrowView.animate().rotation(0);
                        loadingView.setVisibility(View.GONE);
                        animDrawable = (AnimationDrawable) loadingView.getDrawable();
                        animDrawable.stop();
                    }
                    break;
                case LoadFinish:
                    // Failure takes precedence over no-more. Clearing the flag means the next
                    // cycle shows the failure text again only if a caller sets it again.
                    if(loadMoreFailed){
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(loadFailedText);
                        arrowView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        animDrawable = (AnimationDrawable) loadingView.getDrawable();
                        animDrawable.stop();
                        loadMoreFailed = false;
                    } else if(loadNoMoreData) {
                        showNoMoreText();
                    }
                    break;
            }
        }
    }

    /**
     * Switches the tip to grey 12sp text; setTextSize(float) is in sp. The animation is stopped so
     * the loading image no longer cycles.
     */
    private void showNoMoreText(){
        arrowView.setVisibility(View.GONE);
        tipView.setText(noMoreText);
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(getResources().getColor(R.color.color_ff999999));
        tipView.setTextSize(12);
        animDrawable = (AnimationDrawable) loadingView.getDrawable();
        animDrawable.stop();
    }

    /**
     * Acts only when the requested value differs from locked, so repeating the same call does
     * nothing. If loadNoMoreData was set, the no-more text is shown with both images hidden and
     * the flag is reset, so once unlocked the states fall back to the arrow. The result is true in
     * every case.
     */
    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        if (this.locked != noMoreData) {
            this.locked = noMoreData;
            if (loadNoMoreData) {
                tipView.setText(noMoreText);
                tipView.setVisibility(VISIBLE);
                tipView.setTextColor(getResources().getColor(R.color.color_ff999999));
                tipView.setTextSize(12);
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                loadingView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                loadNoMoreData = false;

            }
        }
        return true;
    }
}
