/*
 * Shows a video's starring, director, category and description in an inflated introduce_view
 * layout. It can also toggle its own visibility together with an external "more" arrow image.
 * Every constructor runs initViews, which inflates the layout and caches the text views;
 * setVideoDataBean then fills them from a VideoDetailBean. setVisible flips visibility and
 * remembers the arrow, so that a later tap on the body area toggles the view again.
 */
package com.caltavex.jushi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.model.VideoDetailBean;
import com.caltavex.jushi.utils.TimeUtils;

public class IntroduceView extends LinearLayout {

    private TextView starringLabel;
    private TextView starringBody;
    private TextView directorBody;
    private TextView styleBody;
    private TextView introBody;
    private ImageView moreButton;
    private LinearLayout starringLayout;

    public IntroduceView(Context context) {
        super(context);
        initViews(context);
    }

    public IntroduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IntroduceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.introduce_view, this);


        findViewById(R.id.body_lay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setVisible has supplied the arrow image; after that, a tap on
                // the body toggles visibility just as the arrow does.
                if (moreButton != null) {
                    setVisible(moreButton);
                }
            }
        });
        starringLabel = (TextView) findViewById(R.id.tv_play_starring);
        starringBody = (TextView) findViewById(R.id.play_starring_body);
        directorBody = (TextView) findViewById(R.id.play_director_body);
        styleBody = (TextView) findViewById(R.id.play_style_body);
        introBody = (TextView) findViewById(R.id.tv_intro);
        starringLayout = (LinearLayout) findViewById(R.id.play_starring_lay);

    }

    public void setVideoDataBean(VideoDetailBean videoDataBean) {

        // Type 4 labels the starring row with the presenter string and any other type with the
        // actor string; for either type, an empty starring name hides the whole row.
        if ("4".equals(videoDataBean.getVt())) {
            if (TextUtils.isEmpty(videoDataBean.getStarringname())) {
                starringLayout.setVisibility(View.GONE);
            } else {
                starringLayout.setVisibility(View.VISIBLE);
                starringLabel.setText(R.string.video_starring_presenter_str);
                starringBody.setText(videoDataBean.getStarringname());
            }
        } else {
            if (TextUtils.isEmpty(videoDataBean.getStarringname())) {
                starringLayout.setVisibility(View.GONE);
            } else {
                starringLayout.setVisibility(View.VISIBLE);
                starringLabel.setText(R.string.video_starring_actor_str);
                starringBody.setText(videoDataBean.getStarringname());
            }
        }

        // 暂无 is passed as the fallback text for both the director and the category.
        String directorName = TimeUtils.getOrDefault(videoDataBean.getDirectoryname(), "暂无");
        directorBody.setText(directorName);

        String styleName = TimeUtils.getOrDefault(videoDataBean.getCategoryname(), "暂无");
        styleBody.setText(styleName);

        // An empty description falls back to the short description; either way the text is
        // prefixed with 简介: .
        String introduce = videoDataBean.getDescription().equals("") ? ("简介: " + videoDataBean.getShortdesc()) : ("简介: " + videoDataBean.getDescription());
        introBody.setText(introduce);

    }

    public void setVisible(ImageView moreIv) {
        // The image is stored so the body click listener can reuse it. VISIBLE becomes GONE with
        // the second arrow image, and any other state becomes VISIBLE with the first.
        moreButton = moreIv;
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
            moreButton.setImageResource(R.drawable.video_detail_second_more_img);
        } else {
            this.setVisibility(View.VISIBLE);
            moreButton.setImageResource(R.drawable.video_detail_first_more_img);
        }
    }
}
