/*
 * A horizontal title bar built in code with four children in order: a back button, a hidden left
 * button, a title that takes the spare width, and a hidden right button. Getters hand out the
 * children so screens can set their text, visibility and click handlers.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelor.rc.im.R;

/**
 * 界面顶部的标题栏：返回按钮、左侧通用按钮（默认隐藏）、标题和右侧通用按钮（默认隐藏）。
 * 返回按钮调用所在界面的 onBackPressed。
 */
public class CustomeTitleBar extends LinearLayout {
    private Button leftBackButton;
    private Button leftGeneralButton;
    private TextView titleView;
    private Button rightGeneralButton;

    public CustomeTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CustomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftBackButton = new Button(context);
        leftBackButton.setText(R.string.general_back);
        leftBackButton.setOnClickListener(v -> {
            // Acts only when the bar's context is itself an Activity; with a wrapped context the
            // back button does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        leftGeneralButton = new Button(context);
        // Fixed ids let screens find the general buttons with findViewById; the back button and
        // the title have no id.
        leftGeneralButton.setId(R.id.widget_title_left_generalBtn);
        leftGeneralButton.setVisibility(GONE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightGeneralButton = new Button(context);
        rightGeneralButton.setId(R.id.widget_title_right_generalBtn);
        rightGeneralButton.setVisibility(GONE);
        addView(leftBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(leftGeneralButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the title all the width the buttons leave free. Its
        // centre gravity centres the text within that space, not within the whole bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightGeneralButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Button getLeftBackButton() {
        return leftBackButton;
    }

    public Button getLeftGeneralButton() {
        return leftGeneralButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getRightGeneralButton() {
        return rightGeneralButton;
    }

    public void setLeftBackButtonVisible(boolean visible) {
        leftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
