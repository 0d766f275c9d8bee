/*
 * Adds a status-bar text colour setting and a lazily created title bar to AppCompatActivity. The
 * bar is found by id when customeTitleBarResId is set; otherwise it is built and placed above the
 * view that setContentView installed. It shows the activity title unless it already has text, and
 * setTitle keeps its text in step with the activity title.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * IM 模块各界面的根 Activity。
 * <ul>
 *   <li>创建时按 {@link #configStatusBarTextColorDark()} 设置状态栏文字颜色；</li>
 *   <li>标题栏：布局中有 {@link CustomeTitleBar} 时把它的 id 设到 customeTitleBarResId（在 setContentView 之前），
 *   没有时 {@link #getCustomeTitleBar()} 第一次被调用时在内容上方加入一个；{@link #setTitle} 的文字显示在其中；</li>
 *   <li>goHomeOnBackPressed 为 true 时按返回键回到桌面而不关闭界面。</li>
 * </ul>
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * -1 means the layout has no title bar of its own.
     */
    protected int customeTitleBarResId = -1;
    protected boolean goHomeOnBackPressed = false;
    private CustomeTitleBar customeTitleBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configStatusBarTextColorDark();
    }

    /** 状态栏使用深色文字（浅色背景的界面）；子类可覆写以保持系统默认 */
    public void configStatusBarTextColorDark() {
        View decor = getWindow().getDecorView();
        // ORs in the light-status-bar flag so that other system UI flags already set are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public CustomeTitleBar getCustomeTitleBar() {
        // The view found by id is cached. If the id finds nothing, the code falls through to
        // building a bar.
        if (customeTitleBar == null && customeTitleBarResId != -1) {
            customeTitleBar = findViewById(customeTitleBarResId);
        }
        if (customeTitleBar == null) {
            customeTitleBar = new CustomeTitleBar(this);
            // Needs setContentView to have run. The current root is moved into a vertical wrapper
            // below the bar and given weight 1, so it fills the remaining height.
            ViewGroup content = findViewById(android.R.id.content);
            View current = content.getChildCount() > 0 ? content.getChildAt(0) : null;
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(customeTitleBar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (current != null) {
                content.removeView(current);
                wrapper.addView(current, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            content.addView(wrapper, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Text already set on the bar wins over the activity title.
        if (getTitle() != null && customeTitleBar.getTitleView().getText().length() == 0) {
            customeTitleBar.getTitleView().setText(getTitle());
        }
        return customeTitleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        CustomeTitleBar bar = customeTitleBar != null ? customeTitleBar
                : (customeTitleBarResId != -1 ? findViewById(customeTitleBarResId) : null);
        if (bar != null) {
            bar.getTitleView().setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    @Override
    public void onBackPressed() {
        if (goHomeOnBackPressed) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is not finished; the launcher comes to the front and this task goes
            // behind it.
            startActivity(home);
        } else {
            super.onBackPressed();
        }
    }
}
