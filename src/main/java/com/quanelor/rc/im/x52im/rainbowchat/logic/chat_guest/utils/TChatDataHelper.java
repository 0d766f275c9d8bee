/*
 * Records guest (temporary) chat messages in the local message store and raises alarms for
 * incoming ones. Outgoing messages are stored as given under the peer id. An incoming body is
 * turned into a Message, stored under the sender id, optionally announced with a prompt, and then
 * logged as an alarm whose unread count depends on which guest chat is in front.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils;

import android.content.Context;

import com.x52im.rainbowchat.im.dto.MsgBody4Guest;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

public class TChatDataHelper
{
    private static final String TAG = "TChatDataHelper";

    public static void addChatMessageData_incoming(Context context, MsgBody4Guest tempChatMsgDTO, long serverTimeStamp, boolean syncSenderUserInfoWhenUserNoExist,boolean needPromt) {
        // Convenience overload that always uses alarm type 4.
        addChatMessageData_incoming(context, tempChatMsgDTO, 4, serverTimeStamp , syncSenderUserInfoWhenUserNoExist, needPromt);
    }

    public static Message addChatMessageData_outgoing(Context context, String friendUID, Message msg) {
        Const.getIMClientManager().getMessagesProvider().putMessage(context, friendUID, msg);

        return msg;
    }

    public static void addChatMessageData_incoming(Context context, MsgBody4Guest msgBody, int alarmType, long serverTimeStamp, boolean syncSenderUserInfoWhenUserNoExist,boolean needPromt) {
        // A serverTimeStamp of 0 or less falls back to the local clock from
        // ToolKits.getTimeStamp().
        Message msg = MessageExt.prepareChatMessageData_incoming(
                msgBody.getF()
                , msgBody.getNickName()
                , msgBody.getM()
                , context, serverTimeStamp <= 0 ? ToolKits.getTimeStamp() : serverTimeStamp, msgBody.getTy());
        // A null result from MessageExt is not stored, but the alarm below is still added.
        if (msg != null) {
            Const.getIMClientManager().getMessagesProvider().putMessage(context, msgBody.getF(), msg);
        }

        if (needPromt) {
            PromtHelper.messagePromt(context);
        }
        //* 当前未与该用户聊天时，才算作新的未读提醒
        boolean willAddNewAlarm = Const.getIMClientManager().getCurrentFrontTempChattingUserUID() == null
                || !Const.getIMClientManager().getCurrentFrontTempChattingUserUID().equals(msgBody.getF());
        // The unread count is 1 when no guest chat is in front or the front chat belongs to
        // another user. For example, front "u2" with sender "u1" gives 1, while an open chat with
        // the sender gives 0.
        Const.getIMClientManager().getAlarmsProvider()
                .addATempChatMsgAlarm(context, alarmType, msgBody.getTy(), msgBody.getF(), msgBody.getNickName(),
                        msgBody.getUserAvatarFileName(), msgBody.getM(), serverTimeStamp, willAddNewAlarm?1:0);
    }

}
