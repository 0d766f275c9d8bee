/*
 * Per-chat state for the message long-press menu, filled in by chained setters. init records the
 * lifecycle owner, chat type and chat id, while setMessage and setPoint hold the current message
 * and touch point. reset clears only those last two, so one instance can be reused across messages
 * in the same chat. All values live in the nested Data object, exposed through getData.
 */
package com.quanelor.rc.im.x52im.rainbowchat.moreMenu;

import android.graphics.Point;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;

public class MenuUsedData {
    private static final String TAG = MenuUsedData.class.getSimpleName();
    public static final String CHAT_TYPE_FRIEND = "friendChat";
    public static final String CHAT_TYPE_GROUP = "groupChat";
    private final Data data;

    private MenuUsedData(Data data) {
        this.data = data;
    }

    public static MenuUsedData getInstance() {
        // Each call builds a new instance with an empty Data; no instance is shared.
        return new MenuUsedData(new Data());
    }

    public Data getData() {
        return data;
    }

    /**
     *
     * @param lifecycleOwner
     *            AppCompatActivity对象
     * @param chatType
     *            聊天类型（CHAT_TYPE_FRIEND、CHAT_TYPE_GROUP）
     * @param chatId
     *            当前聊天的Id
     */
    public MenuUsedData init(AppCompatActivity lifecycleOwner, String chatType, String chatId) {
        // Chat-level fields survive reset; only message and point are cleared there.
        data.lifecycleOwner = lifecycleOwner;
        data.chatId = chatId;
        data.chatType = chatType;
        return this;
    }

    /**
     * 重置
     */
    public MenuUsedData reset() {
        // Does not touch lifecycleOwner, chatType or chatId.
        data.message = null;
        data.point = null;
        return this;
    }

    public MenuUsedData setMessage(Message message) {
        data.message = message;
        return this;
    }

    public MenuUsedData setPoint(Point point) {
        data.point = point;
        return this;
    }

    /**
     * Lombok generates accessors, equals, hashCode and toString, and the fields are also public
     * for direct access.
     */
    @lombok.Data
    public static class Data {
        public LifecycleOwner lifecycleOwner;

        public Message message;

        public String chatType;

        public String chatId;

        public Point point;
    }
}
