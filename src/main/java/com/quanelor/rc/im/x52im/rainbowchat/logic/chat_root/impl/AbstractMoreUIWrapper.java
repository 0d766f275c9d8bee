package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.Action;
import com.quanelor.rc.im.eva.android.widget.SimpleGridView;

import java.util.ArrayList;

/**
 * 聊天界面输入框下方"+"展开的功能面板（照片、拍照、文件……）。子类给出面板中的各项，
 * 点击某项时回调 {@link #fireChatFunctionsAction(int)}。
 */
public abstract class AbstractMoreUIWrapper {
    protected Activity parentActivity;
    protected FrameLayout mPanelHostLayout;
    private SimpleGridView gridView = null;

    public AbstractMoreUIWrapper(Activity parentActivity, FrameLayout mPanelHostLayout) {
        this.parentActivity = parentActivity;
        this.mPanelHostLayout = mPanelHostLayout;
    }

    /** 面板中的各项 */
    public abstract ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData();

    /** 面板中 id 为 menuIndex 的一项被点击 */
    public abstract void fireChatFunctionsAction(int menuIndex);

    /** 点击后回调 fireChatFunctionsAction(actionId) 的动作 */
    public Action createChatFunctionsAction(Context context, final int actionId) {
        return obj -> fireChatFunctionsAction(actionId);
    }

    public boolean isShowing() {
        return gridView != null && gridView.getVisibility() == View.VISIBLE
                && mPanelHostLayout.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (gridView == null) {
            gridView = new SimpleGridView(parentActivity, R.layout.chatting_more_functions_grid,
                    R.id.chatting_more_functions_grid_view, R.layout.chatting_more_functions_grid_item,
                    R.id.chatting_more_functions_grid_item_text, R.id.chatting_more_functions_grid_item_icon,
                    createChatFunctionsData());
            mPanelHostLayout.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        gridView.setVisibility(View.VISIBLE);
        mPanelHostLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }
        mPanelHostLayout.setVisibility(View.GONE);
    }

    /** 显示时隐藏、隐藏时显示 */
    public void auto() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }
}
