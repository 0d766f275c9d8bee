package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 聊天列表不在底部时收到新消息的提示气泡：显示未读条数，点击后回调 {@link #fireOnClickBallon()} 并清零。
 */
public abstract class UnreadMessageBallonWrapper {
    private final TextView ballon;
    private int unreadCount = 0;

    public UnreadMessageBallonWrapper(Activity activity, int ballonViewId) {
        this.ballon = activity.findViewById(ballonViewId);
        if (ballon != null) {
            ballon.setVisibility(View.GONE);
            ballon.setOnClickListener(v -> {
                fireOnClickBallon();
                resetUnreadCount();
            });
        }
    }

    /** 气泡被点击（通常是滚动到最后一条消息） */
    public abstract void fireOnClickBallon();

    public void addUnreadCount(int count) {
        unreadCount += count;
        refresh();
    }

    public void resetUnreadCount() {
        unreadCount = 0;
        refresh();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    private void refresh() {
        if (ballon == null) {
            return;
        }
        if (unreadCount > 0) {
            ballon.setText(unreadCount + "条新消息");
            ballon.setVisibility(View.VISIBLE);
        } else {
            ballon.setVisibility(View.GONE);
        }
    }
}
