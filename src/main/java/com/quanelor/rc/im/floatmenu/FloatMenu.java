/*
 * Pops up a vertical menu of text rows, each with an optional left icon. items copies the menu
 * entries. Each show builds a new PopupWindow around the content from createContent, either at
 * screen coordinates or below the anchor view. Tapping a row dismisses the popup and then reports
 * the row's position to the listener, so items and the listener must be set before show.
 */
package com.quanelor.rc.im.floatmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在指定位置（或锚点 View 下方）弹出的菜单：每项一行文字，点击后关闭菜单并回调 {@link OnItemClickListener}。
 */
public class FloatMenu {
    private final Activity activity;
    private final View anchor;
    /**
     * Holds a copy of the caller's list; changes reach the popup only at the next show, because
     * the content is built there.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    /** 菜单项被点击 */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public FloatMenu(Activity activity) {
        this(activity, null);
    }

    public FloatMenu(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void items(List<MenuItem> items) {
        menuItems.clear();
        menuItems.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 在屏幕坐标 point 处弹出 */
    public void show(Point point) {
        // The popup is focusable, and with a background set, a touch outside it dismisses it.
        popupWindow = new PopupWindow(createContent(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Without an anchor, the activity's decor view supplies the window that showAtLocation
        // attaches to.
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, point.x, point.y);
    }

    /** 在锚点 View 下方弹出 */
    public void show() {
        if (anchor == null) {
            // With no anchor to drop down from, the menu opens at the window's top-left corner.
            show(new Point(0, 0));
            return;
        }
        popupWindow = new PopupWindow(createContent(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Does nothing before the first show or when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private View createContent() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Twelve density-independent pixels: on a display with density 3 this is 36 pixels of
        // padding on each side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < menuItems.size(); i++) {
            // The loop index is copied into a final local so each row's click listener reports its
            // own position.
            final int position = i;
            MenuItem item = menuItems.get(i);
            TextView text = new TextView(activity);
            text.setText(item.getItem());
            text.setPadding(pad, pad, pad, pad);
            // An item resource id of -1 means the row has no icon.
            if (item.getItemResId() != -1) {
                text.setCompoundDrawablesWithIntrinsicBounds(item.getItemResId(), 0, 0, 0);
            }
            text.setOnClickListener(v -> {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, position);
                }
            });
            layout.addView(text);
        }
        return layout;
    }
}
