/*
 * Switches an activity's status bar between a transparent bar drawn over the content and the
 * normal layout.
 */
package com.quanelor.rc.im.eva.android.x;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏工具。
 */
public class XToolKits {
    /** 状态栏透明，界面内容延伸到状态栏下 */
    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        View decor = activity.getWindow().getDecorView();
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Layout-fullscreen lets the content extend under the status bar, and layout-stable
            // keeps the insets from changing as the system bars show or hide.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Clears the layout flags again; the transparent status bar colour set earlier is not
            // restored.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
