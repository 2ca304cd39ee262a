package com.caltavex.jushi.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.jushi.R;

import java.util.Map;

/**
 * 播放器清晰度选择弹窗: the four clarity buttons (super, high, normal, fluency) shown at the right
 * edge of the player controls. Buttons of clarities the video does not offer are disabled, the
 * clarity playing is highlighted, and a tap goes to the listener given at construction, which
 * tells the buttons apart by id (tv_definition_super, _high_clear, _common, _fluency).
 */
public class ClarityPopupWindow {

    private final RelativeLayout anchor;
    private final PopupWindow popupWindow;
    private final TextView superTv;
    private final TextView highTv;
    private final TextView commonTv;
    private final TextView fluencyTv;

    /**
     * Clarity name to offered, as ClarityUtils builds it; null or empty offers all.
     */
    private Map<String, Boolean> clarityMap;
    /**
     * Code of the clarity playing, in any form ClarityUtils knows; null when unknown.
     */
    private String currentCode;

    public ClarityPopupWindow(Activity activity, RelativeLayout anchor, View.OnClickListener listener) {
        this.anchor = anchor;
        View content = LayoutInflater.from(activity).inflate(R.layout.clarity_popup_view, null);
        superTv = (TextView) content.findViewById(R.id.tv_definition_super);
        highTv = (TextView) content.findViewById(R.id.tv_definition_high_clear);
        commonTv = (TextView) content.findViewById(R.id.tv_definition_common);
        fluencyTv = (TextView) content.findViewById(R.id.tv_definition_fluency);
        superTv.setOnClickListener(listener);
        highTv.setOnClickListener(listener);
        commonTv.setOnClickListener(listener);
        fluencyTv.setOnClickListener(listener);

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for a touch outside the popup to close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        refreshButtons();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Keeps the clarities offered and the one playing; the buttons follow at once, also while
     * the popup is showing.
     */
    public void setData(Map<String, Boolean> clarityMap, String currentCode) {
        this.clarityMap = clarityMap;
        this.currentCode = currentCode;
        refreshButtons();
    }

    /**
     * Shows the buttons as last set by setData.
     */
    public void showDefault() {
        show();
    }

    /**
     * Shows the clarities of clarityMap with currentCode playing. player is the play item's
     * player code; every player offers the same four buttons.
     */
    public void showClarities(Map<String, Boolean> clarityMap, String currentCode, String player) {
        setData(clarityMap, currentCode);
        show();
    }

    public void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * At the right edge of the anchor, as tall as it; nothing happens while the anchor is not in
     * a window.
     */
    private void show() {
        refreshButtons();
        if (anchor == null || anchor.getWindowToken() == null || popupWindow.isShowing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.setHeight(anchor.getHeight() > 0 ? anchor.getHeight()
                : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, location[1]);
    }

    private void refreshButtons() {
        styleButton(superTv, ClarityUtils.SUPER);
        styleButton(highTv, ClarityUtils.HIGH);
        styleButton(commonTv, ClarityUtils.NORMAL);
        styleButton(fluencyTv, ClarityUtils.FLUENCY);
    }

    private void styleButton(TextView button, String key) {
        boolean offered = clarityMap == null || clarityMap.isEmpty()
                || Boolean.TRUE.equals(clarityMap.get(key));
        boolean playing = key.equals(ClarityUtils.getDefinitionName(currentCode));
        button.setEnabled(offered);
        button.setSelected(offered && playing);
        int color;
        if (!offered) {
            color = R.color.color_666666;
        } else if (playing) {
            color = R.color.color_2EA2F5;
        } else {
            color = R.color.white;
        }
        button.setTextColor(button.getResources().getColor(color));
    }
}
