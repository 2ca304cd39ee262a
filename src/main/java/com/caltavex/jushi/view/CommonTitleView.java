/*
 * A title bar built by inflating popup_header_view into this FrameLayout. It caches the title
 * text, the right text and the close container so the setters can change them. All constructors
 * chain to the three-argument one, so the layout is inflated exactly once per instance.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.utils.UiUtil;

public class CommonTitleView extends FrameLayout {
    private RelativeLayout headerLayout;
    private TextView titleView;
    private TextView rightTextView;
    private RelativeLayout closeLayout;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates popup_header_view into this frame. The layout must contain rl_header, tv_title,
        // iv_right_close and tv_right.
        LayoutInflater.from(context).inflate(R.layout.popup_header_view, this);

        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        // On API 16 and later the header gets 8dp vertical padding, and the zero horizontal values
        // replace any horizontal padding the layout set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            headerLayout.setPadding(0, UiUtil.dpToPx(8), 0, UiUtil.dpToPx(8));
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        // Cast to RelativeLayout, so the element with this id in the layout must be a
        // RelativeLayout or construction throws.
        closeLayout = (RelativeLayout) findViewById(R.id.iv_right_close);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setRightText(String right) {
        rightTextView.setText(right);
    }

    public void setCloseVisible(boolean bVisible) {
        if (bVisible) {
            closeLayout.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden control takes no space in the header.
            closeLayout.setVisibility(GONE);
        }
    }
}
