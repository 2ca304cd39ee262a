/*
 * Owns one inflated tip view and places it over a target view. attachTo wraps the target in a
 * TipsContainer at the target's former position, moves the target into it at full size, and adds
 * the tip above it. A tip with the same id already in the container is reused and brought to front
 * instead. The holder tags its tip view with itself, so TipsHelper can read hideOriginal back when
 * tips are removed.
 */
package com.caltavex.jushi.tips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tip Holder
 */
public class TipsHolder {
    public final View tipView;
    public final FrameLayout.LayoutParams tipParams;
    /**
     * Whether the target becomes invisible while this tip shows; the constructors without this
     * argument set it to true.
     */
    public final boolean hideOriginal;
    View targetView;

    public TipsHolder(Context context, int layoutRes) {
        this(context, layoutRes, true);
    }

    public TipsHolder(View tipView) {
        this(tipView, true);
    }

    public TipsHolder(Context context, int layoutRes, boolean hideOriginal) {
        // Inflating against a throwaway FrameLayout without attaching gives the tip FrameLayout
        // params built from its layout's own attributes.
        this(LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false), hideOriginal);
    }

    public TipsHolder(View tipView, boolean hideOriginal) {
        this.hideOriginal = hideOriginal;
        this.tipView = tipView;
        this.tipView.setTag(this);
        ViewGroup.LayoutParams params = tipView.getLayoutParams();
        // Params from the layout are kept; a tip view that has none fills the container.
        if (params instanceof FrameLayout.LayoutParams) {
            this.tipParams = (FrameLayout.LayoutParams) params;
        } else {
            this.tipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 把Holder绑定到目标View上
     *
     * @param attachedView 要绑定Holder的View
     * @param viewId       Tips的唯一ID
     * @return 返回创建或者已经存在的tipView
     */
    public View attachTo(View attachedView, int viewId) {
        View targetView;
        this.targetView = attachedView;
        ViewGroup parent = (ViewGroup) attachedView.getParent();
        if (parent == null) {
            return null;
        }
        // An existing container is reused, so several tip types can share one wrapper.
        if (parent instanceof TipsContainer) {
            targetView = attachToGroup(attachedView, parent, viewId);
        } else {
            TipsContainer container = new TipsContainer(attachedView.getContext());
            ViewGroup.LayoutParams params = attachedView.getLayoutParams();
            int index = parent.indexOfChild(attachedView);
            parent.removeViewAt(index);
            // The container takes the target's index and layout params, so the surrounding layout
            // keeps the same slot.
            parent.addView(container, index, params);
            Drawable background = attachedView.getBackground();
            if (background != null) {
                // The target's background is copied to the container, so it still shows while the
                // target is invisible.
                container.setBackgroundDrawable(background);
            }
            targetView = attachToGroup(attachedView, container, viewId);
        }
        return targetView;
    }

    private View attachToGroup(View attachedView, ViewGroup container, int viewId) {
        View tipView = TipsHelper.findChildById(container, viewId);
        // For an existing tip with this id, that view is returned; this holder's view is not added
        // and the target's visibility is left as it is.
        if (tipView != null) {
            tipView.bringToFront();
        } else {
            this.tipView.setId(viewId);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (hideOriginal) {
                attachedView.setVisibility(View.INVISIBLE);
            }
            if (container.indexOfChild(attachedView) == -1) {
                // The target is added before the tip, so the tip draws on top of it.
                container.addView(attachedView, containerParams);
            } else {
                attachedView.setLayoutParams(containerParams);
            }
            container.addView(this.tipView, this.tipParams);
            tipView = this.tipView;
        }
        return tipView;
    }
}
