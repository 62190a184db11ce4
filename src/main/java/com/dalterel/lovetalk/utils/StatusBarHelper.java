/*
 * Three independent ways to style the status bar. Each changes window flags and system UI flags on
 * the given activity, keeping flags already set. init gives dark icons on a system-drawn
 * background, setTransparent draws content under the bar, and setColor keeps content below a
 * tinted bar.
 */
package com.dalterel.lovetalk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class StatusBarHelper {

    /**
     * 由系统绘制状态栏背景，状态栏使用深色图标
     */
    public static void init(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor has no effect while the translucent flag is set, so it is cleared
        // before the window draws the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 内容延伸到状态栏下，状态栏设为 color；needOffsetView 不为空时下移一个状态栏的高度
     */
    public static void setTransparent(Activity activity, int color, View needOffsetView) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // Adds to the current margin, so calling twice shifts the view down by two bar
            // heights; the view's params must be MarginLayoutParams.
            params.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(params);
        }
    }

    /**
     * 状态栏设为 color，叠加透明度 statusBarAlpha（0 为不叠加，255 为全黑）；内容从状态栏下方开始
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        activity.getWindow().setStatusBarColor(blendAlpha(color, statusBarAlpha));
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    private static int blendAlpha(int color, int alpha) {
        // Scales each channel toward black: alpha 102 gives a = 0.6, so red 200 becomes 120. The
        // color's own alpha is dropped, and the result is opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
