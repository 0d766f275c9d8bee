package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl;

import android.util.Log;

import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.ChatHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.sqlite.GroupChatHistoryTable;
import com.quanelor.rc.im.x52im.rainbowchat.utils.BroadcastToolKits;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppContext;

/**
 * 消息撤回管理。
 * <p>
 * 撤回方：发出撤回指令前用 {@link #revokeStart} 记下指令的指纹和被撤回的消息；指令经 QoS 确认送达
 * （{@link #revokeCmdBeRecieved}）后才在本地把原消息改为“已撤回”（类型 91，内容为 {@link RevokedMeta} 的 JSON），
 * 写入本地库并广播通知聊天界面。被撤回方：收到撤回指令时用 {@link #updateSQLiteForMessage} 和
 * {@link #updateModelForMessage} 修改本地的原消息。
 */
public class MessageRevokingManager {
    private static final String TAG = MessageRevokingManager.class.getSimpleName();

    /** 已发出、尚未确认送达的撤回指令（指令指纹 -> 被撤回的消息） */
    private final Map<String, MessageBeRevoke> revokingMessages = new ConcurrentHashMap<>();

    /** 被撤回的消息及其聊天类型 */
    public static class MessageBeRevoke {
        private final int chatType;
        private final Message message;

        private MessageBeRevoke(int chatType, Message message) {
            this.chatType = chatType;
            this.message = message;
        }

        /** message 为 null 时返回 null */
        public static MessageBeRevoke create(int chatType, Message message) {
            return message == null ? null : new MessageBeRevoke(chatType, message);
        }

        public int getChatType() {
            return chatType;
        }

        public Message getMessage() {
            return message;
        }

        /** 原消息在本地库中的指纹（群聊为父指纹） */
        public String getFpForMessage() {
            return chatType == 2 ? message.getFingerPrintOfParent() : message.getFingerPrintOfProtocal();
        }
    }

    /**
     * 撤回信息：操作者为当前用户；beUid/beNickName 为被撤回消息的发送者（撤回自己的消息时为 null）。
     */
    public static RevokedMeta constructRevokedMetaForOperator(String fpForMessage, String beUid, String beNickName) {
        if (fpForMessage == null) {
            return null;
        }
        RevokedMeta meta = new RevokedMeta(fpForMessage, UserInfoData.getUserId(), UserInfoData.getUserName());
        meta.setBe(beUid, beNickName);
        return meta;
    }

    /** 撤回指令发出前记下它 */
    public void revokeStart(String fpForRevokeCMD, MessageBeRevoke messageBeRevoke) {
        revokingMessages.put(fpForRevokeCMD, messageBeRevoke);
    }

    /**
     * 撤回指令已送达：在本地把原消息改为已撤回。
     *
     * @return 该指纹是本管理器发出的撤回指令时为 true
     */
    public boolean revokeCmdBeRecieved(String fpForRevokeCMD) {
        MessageBeRevoke mbr = revokingMessages.remove(fpForRevokeCMD);
        if (mbr == null) {
            return false;
        }
        String fpForMessage = mbr.getFpForMessage();
        Message m = mbr.getMessage();
        String beUid = m.isOutgoing() ? null : m.getSenderId();
        String beNickName = m.isOutgoing() ? null : m.getSenderDisplayName();
        RevokedMeta meta = constructRevokedMetaForOperator(fpForMessage, beUid, beNickName);
        long row = updateSQLiteForMessage(mbr.getChatType(), fpForMessage, meta);
        Log.i(TAG, "【消息撤回】撤回指令" + fpForRevokeCMD + "已送达，本地库更新" + row + "行");
        updateModelForMessage(meta, m, fpForRevokeCMD, fpForMessage);
        BroadcastToolKits.revokeCMDRecieved_SEND(AppContext.get(), fpForRevokeCMD, fpForMessage);
        return true;
    }

    /** 修改本地库中原消息的类型和内容；返回被修改的行数 */
    public static long updateSQLiteForMessage(int chatType, String fpForMessage, RevokedMeta meta) {
        String uid = UserInfoData.getUserId();
        try {
            if (chatType == 2) {
                GroupChatHistoryTable t = GroupChatHistoryTable.getInstance(AppContext.get());
                t.open();
                try {
                    return t.updateForRevoke(uid, fpForMessage, meta);
                } finally {
                    t.close();
                }
            } else {
                ChatHistoryTable t = ChatHistoryTable.getInstance(AppContext.get());
                t.open();
                try {
                    return t.updateForRevoke(uid, fpForMessage, meta);
                } finally {
                    t.close();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            return 0;
        }
    }

    /** 修改内存中的原消息并通知聊天界面刷新 */
    public static boolean updateModelForMessage(RevokedMeta meta, Message originalMessage, String fpForRevokeCMD,
                                                String fpForMessage) {
        if (meta == null || originalMessage == null) {
            return false;
        }
        originalMessage.setMsgType(91);
        originalMessage.setText(RevokedMeta.toJSON(meta));
        notifyProvider(Const.getIMClientManager().getMessagesProvider());
        notifyProvider(Const.getIMClientManager().getGroupsMessagesProvider());
        return true;
    }

    private static void notifyProvider(MessagesProvider provider) {
        if (provider != null) {
            provider.notifyAllObserver();
        }
    }
}
