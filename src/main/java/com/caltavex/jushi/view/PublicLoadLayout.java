package com.caltavex.jushi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltavex.jushi.R;

/**
 * A page frame with three layers: the page's own content (addContent), a loading indicator and
 * an error notice. Tapping the error notice calls the retry listener; the screen then usually
 * calls showLoading and requests again.
 */
public class PublicLoadLayout extends FrameLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private View contentView;
    private final LinearLayout loadingView;
    private final LinearLayout errorView;
    private final TextView errorText;
    private OnRetryListener retryListener;

    public PublicLoadLayout(Context context) {
        super(context);

        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setClickable(true);
        loadingView.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText(R.string.loading);
        loadingText.setTextColor(Color.GRAY);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingView.addView(loadingText);
        loadingView.setVisibility(GONE);

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorText = new TextView(context);
        errorText.setTextColor(Color.GRAY);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setGravity(Gravity.CENTER);
        errorView.addView(errorText);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the page's layout as the content layer, under the loading and error layers.
     */
    public void addContent(int layoutId) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(contentView, 0);
    }

    /**
     * Shows the loading indicator. With showContent the page stays visible under it (a reload
     * over data already shown); otherwise it is hidden until the data is in.
     */
    public void showLoading(boolean showContent) {
        errorView.setVisibility(GONE);
        setContentVisible(showContent);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Hides the loading indicator and shows the page, unless the error notice is up.
     */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        if (errorView.getVisibility() != VISIBLE) {
            setContentVisible(true);
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void finishLoading() {
        hideLoading();
    }

    /** Shows the page alone. */
    public void showContent() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setContentVisible(true);
    }

    /**
     * Shows the error notice, saying "no network" when noNetwork is set and "network error"
     * otherwise. With showContent the page stays visible under it.
     */
    public void showError(boolean showContent, boolean noNetwork) {
        loadingView.setVisibility(GONE);
        setContentVisible(showContent);
        errorText.setText(noNetwork ? R.string.nonet_tip : R.string.net_error);
        errorView.setVisibility(VISIBLE);
    }

    /** The listener called when the error notice is tapped. */
    public void setmRefreshData(OnRetryListener listener) {
        retryListener = listener;
    }

    private void setContentVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
}
