/*
 * Static view helpers: layout inflation, toasts, keyboard hiding, density and screen size,
 * visibility fades, and status bar sizing and tinting. Most take their Context from
 * CatApplication.getInstance(), so the application object must exist first. Both toast methods
 * share lastToast, so each new toast cancels the previous one.
 */
package com.caltavex.jushi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltavex.jushi.application.CatApplication;
import com.caltavex.jushi.view.PublicLoadLayout;

import java.lang.reflect.Field;

/**
 * ui 工具类
 */
public class UiUtil {

    /**
     * Last toast shown by either showToast overload, kept so the next call can cancel it.
     */
    private static Toast lastToast = null;

    /**
     * inflate a layout in context with given id
     * 
     * @param context
     * @param id
     * @return a view
     */
    public static View inflate3(Context context, int id, ViewGroup parent, boolean attacch) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // When attacch is true and parent is non-null, LayoutInflater returns parent rather than
        // the inflated view.
        return inflater.inflate(id, parent, attacch);
    }

    /**
     * The two-argument inflate attaches whenever parent is non-null, so the result is then parent.
     */
    public static View inflate4(Context context, int id, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(id, parent);
    }

    public static View inflate2(LayoutInflater inflater, int id, ViewGroup parent, boolean attacch) {
        return inflater.inflate(id, parent, attacch);
    }

    /**
     *  显示文本信息
     *  两次连续的 Toast 同一句话只显示一次的解决方案：先取消上一个 Toast
     */
    public static void showToast(String text) {

        if (lastToast != null) {
            lastToast.cancel();
        }
        // Built on the application context, so it can be shown without an activity.
        lastToast = Toast.makeText(CatApplication.getInstance(), text, Toast.LENGTH_SHORT);
        lastToast.setText(text);
        lastToast.setDuration(Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public static void showToast(int stringResId) {

        if (lastToast != null) {
            lastToast.cancel();
        }

        lastToast = Toast.makeText(CatApplication.getInstance(), stringResId, Toast.LENGTH_SHORT);
        lastToast.setText(stringResId);
        lastToast.setDuration(Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public static void hideKeyboard(Activity activity) {
        // The focused view supplies the window token; with no focus there is nothing to hide from.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 返回 CatApplication 上下文的 density
     */
    public static double getDensity() {
        DisplayMetrics metrics = CatApplication.getInstance().getResources().getDisplayMetrics();
        // density is the scale against 160 dpi, e.g. 3.0 on a 480 dpi screen.
        return metrics.density;
    }

    /**
     * dp转换成px
     */
    public static int dpToPx(int dp) {
        float density = CatApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5, cut to 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * dp转换成px
     */
    public static float dpToPxFloat(int dp) {
        float density = CatApplication.getInstance().getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        Display d = ((WindowManager) CatApplication.getInstance().getSystemService(
                Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Width and height follow the current rotation, so they swap between portrait and
        // landscape.
        return d.getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) CatApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 判断网络状态，是否已经联网
     */
    public static boolean isLoggedIn() {
        // True when NetworkUtils.getActiveNetworkInfo2 returns a non-null result.
        return NetworkUtils.getActiveNetworkInfo2() != null;
    }

    /**
     * 初始化加载提示界面
     * 
     * @param context
     *        宿主的activity
     * @param rootlayoutId
     * @return
     */
    public static PublicLoadLayout createLoadLayout(Context context, int rootlayoutId) {
        PublicLoadLayout layout = new PublicLoadLayout(context);
        // The returned layout is not attached to any parent here.
        layout.addContent(rootlayoutId);
        return layout;
    }

    /**
     * Finds the status_bar_height id by reflection on the platform's internal dimen class and
     * converts it to pixels; any failure keeps the 38 px default, where getSystemStatusBarHeight
     * gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;

        Object obj = null;
        Field field = null;
        int x = 0, sbar = 38;//默认为38，貌似大部分是这样的

        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return sbar;

    }

    public static void setFadeVisible(View v, boolean isAdd) {
        if (isAdd) {
            // Made visible before the 300 ms fade from 0.1 to full opacity, so the animation is
            // drawn.
            v.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(300);
            v.startAnimation(animation);
        } else {
            // The fade-out starts only from a visible view; the view is set GONE right away in
            // either case.
            if (v.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(300);
                v.startAnimation(animation);
            }
            v.setVisibility(View.GONE);
        }
    }

    public static boolean isPortrait(Context context) {
        // False for landscape and for an undefined orientation.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 通过坐标判断view是否在屏幕范围
     */
    public static boolean isViewInScreen(Activity activity, View v, String tag) {

        int[] xy = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();

        v.getLocationOnScreen(xy);

        // Only the top-left corner is tested, and y must be above 0: on a 1080x1920 window a view
        // at (10, 200) counts as in screen, one at (0, 0) does not.
        if (xy[0] >= 0 && xy[0] < windowWidth && xy[1] > 0 && xy[1] < windowHeight) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isViewAtTop(View v) {

        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // True only when the view's top edge is exactly at screen y 0.
        return xy[1] == 0;
    }

    public static int getSystemStatusBarHeight() {
        Resources resources = CatApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        // getIdentifier returns 0 when the resource is missing, which leaves height at 0.
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Lollipop and later lay content under a transparent status bar, KitKat sets a translucent
     * one, and on every version a colored view of status-bar height is then added to the decor
     * view; each call adds another such view.
     */
    public static void setStatusBarBackground(Activity activity, @android.support.annotation.ColorRes int colorRes) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Color 0 is fully transparent, so the tint view added below shows through the
                // bar.
                window.setStatusBarColor(0);
            } else {
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attrs);
            }
        }

        ViewGroup content = (ViewGroup) window.getDecorView();

        View statusBarTintView = new View(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtil.getSystemStatusBarHeight());
        statusBarTintView.setBackgroundResource(colorRes);
        // Added as the decor view's last child, so it is drawn over the content beneath the status
        // bar.
        content.addView(statusBarTintView, lp);
    }
}
