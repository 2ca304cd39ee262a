/*
 * Shows and removes overlay tips for loading, load failure and empty results on top of any view
 * that sits in a parent. showTips has the type's TipsHolder wrap the view in a TipsContainer and
 * stack the tip above it, with the tip view's id set to the type's ordinal. Removal finds the tip
 * among the container's children by that id, restores the view's visibility from the remaining
 * tips, and unwraps the container once only the view is left.
 */
package com.caltavex.jushi.tips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavex.jushi.R;

public class TipsHelper {
    /**
     * 显示错误信息
     */
    public static View showError(View view, Throwable e, View.OnClickListener listener) {
        // The exception's message becomes the description; a null message keeps the layout's own
        // text.
        return showFailed(view, e.getMessage(), listener);
    }

    /**
     * 显示Loading失败信息
     */
    public static View showFailed(View view, CharSequence msg, View.OnClickListener listener) {
        View tipView = showTips(view, TipsType.LOADING_FAILED);
        // A view with no parent gets no tip (see TipsHolder.attachTo).
        if (tipView == null) {
            return null;
        }
        // The retry button shows only when a listener is supplied, and is gone otherwise.
        View retryView = tipView.findViewById(R.id.tv_retry);

        if (listener != null) {
            retryView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(listener);
        } else {
            retryView.setVisibility(View.GONE);
        }
        if (msg != null) {
            TextView description = (TextView) tipView.findViewById(R.id.description);
            description.setText(msg);
        }
        return tipView;
    }

    /**
     * 显示Tips
     *
     * @param attachedView attachedView
     * @param type         Tips的type
     * @return Tips View
     */
    public static View showTips(View attachedView, TipsType type) {
        // Each call inflates a new holder; if a tip of this type is already shown, attachTo
        // returns that existing view and the new one is never added. Returns null when
        // attachedView has no parent.
        return type.createHolder(attachedView.getContext()).attachTo(attachedView, type.ordinal());
    }


    /**
     * 移除Tip提示
     *
     * @param types 要移除的Tip提示
     */
    public static void removeTips(View attachedView, TipsType... types) {
        // A null view, or no types at all, does nothing.
        if (attachedView == null || types == null || types.length == 0) {
            return;
        }
        for (TipsType type : types) {
            removeTipById(attachedView, type.ordinal());
        }
    }

    private static void removeTipById(View attachedView, int tipViewId) {
        ViewGroup parentView = (ViewGroup) attachedView.getParent();
        // Only a view already wrapped in a TipsContainer can carry tips, so any other view is left
        // alone.
        if (parentView instanceof TipsContainer) {
            View tipView = findChildById(parentView, tipViewId);
            removeTipView(attachedView, tipView);
        }
    }

    private static void removeTipView(View attachedView, View tipView) {
        ViewGroup parentView = (ViewGroup) attachedView.getParent();
        if (parentView instanceof TipsContainer) {
            parentView.removeView(tipView);
            // The view stays invisible while any remaining tip's holder asks to hide it: the loop
            // stops at the first such holder, and if none asks, hideOriginal ends false.
            boolean hideOriginal = false;
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View view = parentView.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof TipsHolder) {
                    TipsHolder holder = (TipsHolder) tag;
                    hideOriginal = holder.hideOriginal;
                    if (hideOriginal) {
                        break;
                    }
                }
            }
            attachedView.setVisibility(hideOriginal ? View.INVISIBLE : View.VISIBLE);
            // One child left means only the attached view remains, so the wrapper is taken out
            // again.
            if (parentView.getChildCount() == 1) {
                replaceContainerWith(parentView, attachedView);
            }
        }
    }

    private static void replaceContainerWith(ViewGroup container, View attachedView) {
        ViewGroup parentView = (ViewGroup) container.getParent();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // The view takes the container's slot and layout params, which attachTo copied from the
        // view when wrapping, so its original placement returns.
        int index = parentView.indexOfChild(container);
        parentView.removeViewAt(index);
        if (attachedView.getParent() != null) {
            ((ViewGroup) attachedView.getParent()).removeView(attachedView);
        }
        parentView.addView(attachedView, index, params);
    }

    static View findChildById(ViewGroup container, int viewId) {
        View target = null;
        // Linear scan for the first child whose id matches; tip ids are TipsType ordinals, so ids
        // 0, 1 and 2 are in use.
        for (int i = 0, N = container.getChildCount(); i < N; i++) {
            target = container.getChildAt(i);
            if (target.getId() == viewId) {
                return target;
            }
        }
        return null;
    }
}
