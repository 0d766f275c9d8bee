/*
 * Builds a title bar entirely in code. Inside the frame sits a white horizontal row, fixed at 48
 * dp high, holding a back button, a square left button, a title area that takes the spare width,
 * and a square right button. Callers reach the inner views through the getters to set text, icons
 * and click handlers. The two general buttons start GONE, so they take no room until a caller
 * shows them. The back button finishes the hosting activity when the view's context is one.
 */
package com.quanelor.ccs_home.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义标题栏: 左按钮 (返回或自定义), 居中标题, 右按钮
 */
public class CustomeTitleBar extends FrameLayout {
    /**
     * Holds every child in the order they were added (back button, left button, title area, right
     * button), which is their left-to-right order on screen.
     */
    private final LinearLayout mainLayout;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final Button leftBackButton;
    private final Button leftGeneralButton;
    private final Button rightGeneralButton;

    public CustomeTitleBar(Context context) {
        this(context, null);
    }

    public CustomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setBackgroundColor(Color.WHITE);
        // 标题栏内容区固定高度, 使用方可在其上叠加状态栏高度
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        // Side of the two square general buttons in px; for example, at density 3.0, dp(32) gives
        // 96.
        int button = dp(32);
        leftBackButton = new Button(context);
        leftBackButton.setText("返回");
        leftBackButton.setOnClickListener(v -> {
            // Only an Activity context is finished; with any other context the tap does nothing.
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
        });
        mainLayout.addView(leftBackButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        leftGeneralButton = new Button(context);
        // GONE rather than INVISIBLE, so the hidden button's 32 dp and its margin do not push the
        // title aside.
        leftGeneralButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(button, button);
        leftParams.leftMargin = dp(12);
        mainLayout.addView(leftGeneralButton, leftParams);

        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleLayout.addView(titleView);
        // Width 0 with weight 1 gives the title area whatever width the buttons leave, so the
        // title is centred between the buttons rather than in the whole bar.
        mainLayout.addView(titleLayout, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightGeneralButton = new Button(context);
        rightGeneralButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(button, button);
        rightParams.rightMargin = dp(12);
        mainLayout.addView(rightGeneralButton, rightParams);
    }

    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getLeftGeneralButton() {
        return leftGeneralButton;
    }

    public Button getRightGeneralButton() {
        return rightGeneralButton;
    }

    public void setLeftBackButtonVisible(boolean visible) {
        leftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Scales by the display density and truncates toward zero; for example, 12 dp at density 2.75
     * gives 33 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
