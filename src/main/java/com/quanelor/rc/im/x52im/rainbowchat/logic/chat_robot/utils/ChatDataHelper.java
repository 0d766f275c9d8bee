package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBodyRoot;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.utils.MessageUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.RobotChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.Observer;

import unnamed.Logger2;

/**
 * Stores incoming and outgoing friend messages in the local message store and keeps the matching
 * alarm entries and system notifications in step with them.
 */
public class ChatDataHelper {
    private static final String TAG = "ChatDataHelper";

    /**
     * Raw-content overload. It uses alarm data type 4 and goes through the parsing overload below,
     * so it can also raise a system notification.
     */
    public static void addChatMessageData_incoming(Context context, RosterElementEntity friend, String messageContentFromServer
            , long actualMessageTimeStamp
            , boolean needPlaySound, boolean alertTitle, Observer observer) {
        // 默认的提醒数据类型为 4
        addChatMessageData_incoming(context
                , friend
                , messageContentFromServer
                , 4
                , actualMessageTimeStamp
                , needPlaySound, alertTitle, observer);
    }

    /**
     * Stores the given entity under friend_uid unchanged and returns the same instance.
     */
    public static Message addChatMessageData_outgoing(Context context, String friend_uid, Message chatMsgEntity) {
        Const.getIMClientManager().getMessagesProvider().putMessage(context, friend_uid, chatMsgEntity);
        return chatMsgEntity;
    }

    public static void addChatMessageData_incoming(Context context, RosterElementEntity friend, String messageContentFromServer
            , int dataContentType
            , long actualMessageTimeStamp
            , boolean needPlaySound, boolean alertTitle, Observer observer) {
        Logger2.debug(TAG, "获取到聊天消息：：：" + messageContentFromServer);
        // The server string is a wrapped body. getM() is the content that gets stored, getTy() is
        // its content type, and getF() is the sender id used for the notification.
        MsgBodyRoot rb = MsgBodyRoot.parseFromSender(messageContentFromServer);
        // Storing and the alarm update happen before the notification check, so a missing
        // notification provider never loses the message.
        addChatMessageData_incoming(context, friend, rb.getM(), actualMessageTimeStamp, needPlaySound, alertTitle, rb.getTy(), dataContentType, observer);

        // 当前没有在与发送者聊天时，弹出系统通知
        String currentChatFromUid = RobotChattingActivity.getFriendId();
        // An empty current chat id counts as no open chat, so the notification is shown. This
        // check reads RobotChattingActivity's id, while the "new" flag further down reads the
        // front chatting uid; changing one does not change the other.
        if ((TextUtils.isEmpty(currentChatFromUid) || !currentChatFromUid.equals(rb.getF()))) {
            INotificationProvider notificationProvider = (INotificationProvider) ARouterHelper.getInstance()
                    .build("/notification/notification").navigation();
            if (notificationProvider != null) {
                // The notification text is the content rendered for display by its type, with the
                // quote removed, then run through the @ parser. If the name lookup fails, the
                // fixed title 好友消息 is used with the same text and link.
                ProviderUtils.getUserInfoProvider().getUserNameAsync(rb.getF()).subscribe(s -> notificationProvider.messageNotify(
                        s
                        , AitUtils.AitDataParser.parser(QuoteView.getRealMessage(MessageUtils.parseMessageForShow(rb.getM(), rb.getTy()))).toString()
                        , Uri.parse("yscsn://notification.example?id=" + rb.getF() + "&type=friendChat")
                        , rb.getF()
                ), throwable -> notificationProvider.messageNotify(
                        "好友消息"
                        , AitUtils.AitDataParser.parser(QuoteView.getRealMessage(MessageUtils.parseMessageForShow(rb.getM(), rb.getTy()))).toString()
                        , Uri.parse("yscsn://notification.example?id=" + rb.getF() + "&type=friendChat")
                        , rb.getF()
                ));
            }else{
                Logger2.error(TAG,"INotificationProvider == null");
            }

        }
    }

    /**
     * Same as the full overload, with alarm data type 4.
     */
    public static void addChatMessageData_incoming(Context context, RosterElementEntity friend, String messageContentFromServer
            , long actualMessageTimeStamp
            , boolean needPlaySound, boolean alertTitle, int moreInfo_dataFlag, Observer observer) {
        addChatMessageData_incoming(context, friend, messageContentFromServer, actualMessageTimeStamp
                , needPlaySound, alertTitle, moreInfo_dataFlag, 4, observer);
    }

    /**
     * 添加一条收到的聊天消息到数据库中，并添加对应的消息提醒。
     *
     * @param context
     * @param friend
     * @param messageContentFromServer
     * @param actualMessageTimeStamp
     * @param needPlaySound
     * @param alertTitle
     * @param moreInfo_dataFlag        聊天消息的数据内容类型
     * @param dataType                 消息提醒的数据类型
     * @param observer
     */
    public static void addChatMessageData_incoming(Context context, RosterElementEntity friend, String messageContentFromServer
            , long actualMessageTimeStamp
            , boolean needPlaySound, boolean alertTitle, int moreInfo_dataFlag, int dataType, Observer observer) {
        // 保存收到的消息
        if (friend != null) {
            // A null friend skips storing the message.
            Message chatMessage = MessageExt.prepareChatMessageData_incoming(friend.getUser_uid(), friend.getNickname()
                    , messageContentFromServer, context, actualMessageTimeStamp, moreInfo_dataFlag);
            Const.getIMClientManager().getMessagesProvider().putMessage(context, friend.getUser_uid(), chatMessage);
        }

        // 先处理声音提醒
        if (needPlaySound) {
            // The sound plays even when this friend's chat is in front.
            PromtHelper.messagePromt(context);
        }

        String alarmMessage = MessageExt.parseMessageContentPreview(context, messageContentFromServer, moreInfo_dataFlag);

        // 该条"消息通知"是否需要显示"新"标志：
        boolean haveNewMessageStatus = (Const.getIMClientManager().getCurrentFrontChattingUserUID() == null
                || !Const.getIMClientManager().getCurrentFrontChattingUserUID().equals(friend.getUser_uid())); // 当前正在前台聊天的人正是此人时，不算未读消息
        // Example: with front chat uid "u1", a message from "u1" gives 0 (not unread). A message
        // from "u2", or with no front chat, gives 1.
        Const.getIMClientManager().getAlarmsProvider().addChatMessageAlarm(
                context
                , dataType
                , friend.getUser_uid()
                , friend.getNickname()
                , friend.getUserAvatarFileName()
                , QuoteView.getRealMessage(alarmMessage)
                , haveNewMessageStatus?1:0);

        // Called once, after both storing and the alarm update, with both arguments null.
        if (observer != null) {
            observer.update(null, null);
        }
    }

}
