/*
 * A full-width popup built from a layout. The subclass wires up its items in
 * initContentViewComponents, and a touch released above the item area closes the window.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的选项窗：layoutResId 为内容布局，popLayoutId 为其中选项区域；点击选项区域以外时关闭。
 */
public abstract class ChoiceItemPopWindow extends PopupWindow {
    protected Activity context;
    protected View.OnClickListener mItemsOnClick;
    protected View mMenuView;

    public ChoiceItemPopWindow(Activity context, View.OnClickListener itemsOnClick, int layoutResId, int popLayoutId) {
        super(context);
        this.context = context;
        this.mItemsOnClick = itemsOnClick;
        mMenuView = LayoutInflater.from(context).inflate(layoutResId, null);
        // Called from the constructor, before subclass fields are initialised, so the override may
        // only use its argument and the fields set above.
        initContentViewComponents(mMenuView);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMenuView.setOnTouchListener((v, event) -> {
            View pop = mMenuView.findViewById(popLayoutId);
            // getY is relative to the root view and getTop to pop's parent, so the comparison
            // holds when pop is a direct child of the root.
            if (pop != null && event.getAction() == MotionEvent.ACTION_UP && event.getY() < pop.getTop()) {
                dismiss();
            }
            return true;
        });
    }

    /** 取得内容布局中的各组件并设置点击事件 */
    public abstract void initContentViewComponents(View contentView);

    /** "取消"按钮的点击：关闭本窗口 */
    public View.OnClickListener createCancelClickListener() {
        return v -> dismiss();
    }
}
