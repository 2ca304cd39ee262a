package com.caltavex.jushi.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The chrome client of the web player. While the page loads it shows the progress in the
 * progress bar. When the page's video goes full screen, the page layout is hidden and the
 * video's view is shown in the video frame; leaving full screen undoes that. Both changes are
 * reported to the FullscreenCallback, page titles to the OnTitleChangeListener.
 */
public class VideoWebChromeClient extends WebChromeClient {

    public interface FullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public interface OnTitleChangeListener {
        void OnTitleChange(String title);
    }

    private final RelativeLayout noVideoLayout;
    private final FrameLayout videoLayout;
    private final RelativeLayout loadingView;
    private final ProgressBar progressBar;

    private FullscreenCallback fullscreenCallback;
    private OnTitleChangeListener titleChangeListener;
    private View customView;
    private CustomViewCallback customViewCallback;

    /**
     * noVideoLayout is the normal page layout, videoLayout the frame that holds the video in full
     * screen, loadingView the view shown while the video loads, progressBar the page's load bar.
     */
    public VideoWebChromeClient(RelativeLayout noVideoLayout, FrameLayout videoLayout,
            RelativeLayout loadingView, ProgressBar progressBar) {
        this.noVideoLayout = noVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.progressBar = progressBar;
    }

    public void setFullscreenCallback(FullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.titleChangeListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            // Already full screen: the new view is refused.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        if (noVideoLayout != null) {
            noVideoLayout.setVisibility(View.INVISIBLE);
        }
        if (videoLayout != null) {
            videoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            videoLayout.setVisibility(View.VISIBLE);
        }
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        if (videoLayout != null) {
            videoLayout.removeView(customView);
            videoLayout.setVisibility(View.INVISIBLE);
        }
        if (noVideoLayout != null) {
            noVideoLayout.setVisibility(View.VISIBLE);
        }
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleChangeListener != null) {
            titleChangeListener.OnTitleChange(title);
        }
    }
}
