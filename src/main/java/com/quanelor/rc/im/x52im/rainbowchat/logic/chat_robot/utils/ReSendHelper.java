/*
 * Resends a failed outgoing friend message by choosing a send path from its stored type. reSend
 * checks that the message exists and is outgoing, then switches on getMsgType using the same codes
 * MessageHelper.sendMessageAsync sends. Text, gift, contact and location go back through
 * MessageHelper with no extra observer, so each gets a new fingerprint and a new local outgoing
 * record. Image, voice, file and short video are handed to their processors' doSendLogic with the
 * friend-chat type constant. Unknown types and invalid input only show a dialog.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils;

import android.app.Activity;
import android.content.Context;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.ContactMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.FileMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.LocationMeta;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.SendFileProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendvoice.SendVoiceProcessor;

/**
 * 好友消息因发送失败的消息重发工具类实现.
 * 支持文本、图片、语音、礼物、文件、短视频、名片和位置消息的重发。
 * <br>
 *
 *
 */
public class ReSendHelper {

    /**
     * 针对指定的消息、用户，组织消息重发。
     *
     * @param context
     * @param chatMsgEntity
     * @param fromUserID
     */
    public static void reSend(Activity context, Message chatMsgEntity, String fromUserID) {
        // 显然，必须要有相关的数据有传入才执行后续重发逻辑
        if (chatMsgEntity == null || !chatMsgEntity.isOutgoing()) {
            // A null message or an incoming one stops here with a dialog, because only outgoing
            // messages have content to send again.
            WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt)
                    , "数据不完整，无法进行消息重发！");
            return;
        }

        // 根据指定消息的类型值，构建重发逻辑
        switch (chatMsgEntity.getMsgType()) {
            // fromUserID is passed on as the recipient uid in every case. For text, getText is the
            // original content, which is sent again under a freshly generated fingerprint.
            case 0: {
                // 文本消息的重发
                reSendTextMessage(context, fromUserID, chatMsgEntity.getText());
                break;
            }
            // For gifts, getText holds the gift identifier that becomes the new message text.
            case 3: {
                // 礼物消息的重发
                reSendGift$For$Send(context, fromUserID, chatMsgEntity.getText());
                break;
            }
            // Same as the gift case, but routed to the request-gift send.
            case 4: {
                // 索要礼物消息的重发
                reSendGift$For$Get(context, fromUserID, chatMsgEntity.getText());
                break;
            }
            // For images, getText is passed on as the file path.
            case 1: {
                // 图片消息的重发
                reSendImageMessage(context, fromUserID, chatMsgEntity.getText());
                break;
            }
            // For voice, getText is passed on as the recorded file name.
            case 2: {
                // 语音消息的重发
                reSendVoiceMessage(context, fromUserID, chatMsgEntity.getText());
                break;
            }
            case 5: {
                // 文件消息的重发
                FileMeta fileMeta = (FileMeta) chatMsgEntity.getTextObject();
                // The file's path and MD5 come from the stored FileMeta object, not from getText.
                reSendFileMessage(context, fromUserID, fileMeta.getFilePath(), fileMeta.getFileMd5());
                break;
            }
            case 6: {
                // 短视频消息的重发
                FileMeta fileMeta = (FileMeta) chatMsgEntity.getTextObject();
                // Same FileMeta extraction as the file case, sent through the short-video
                // processor.
                reSendShortVideoMessage(context, fromUserID, fileMeta.getFilePath(), fileMeta.getFileMd5());
                break;
            }
            case 7: {
                // The stored ContactMeta is resent as is; MessageHelper serializes it again.
                reSendContactMessage(context, fromUserID, (ContactMeta) chatMsgEntity.getTextObject());
                break;
            }
            case 8: {
                // The stored LocationMeta is reused; a new fingerprint and local record are
                // created for it.
                reSendLocationMessage(context, fromUserID, (LocationMeta) chatMsgEntity.getTextObject());
                break;
            }
            // Any other type code, such as a call signal, only shows a dialog that includes the
            // numeric type.
            default:
                // 暂不支持其它类型消息的重发
                WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt)
                        , "暂时不支持重发类型为" + chatMsgEntity.getMsgType() + "的消息！");
                break;
        }
    }

    private static void reSendLocationMessage(Activity context, String friendUid, LocationMeta locationMeta) {
        // A null extra observer means nothing runs after the send beyond the local record and the
        // alarm.
        MessageHelper.sendLocationMessageAsync(context, friendUid, locationMeta, null);
    }

    private static void reSendContactMessage(Activity context, String friendUid, ContactMeta contactMeta) {
        // As with location, no extra observer is attached.
        MessageHelper.sendContactMessageAsync(context, friendUid, contactMeta, null);
    }

    /**
     * 重发文件消息。
     *
     * @param context
     * @param to_user_uid
     * @param fileAbsolutePath
     * @param fileMd5
     */
    private static void reSendFileMessage(Context context, String to_user_uid, String fileAbsolutePath, String fileMd5) {
        // Passes null as the third argument and the friend-chat constant, so the processor treats
        // this as a friend message.
        SendFileProcessor.doSendLogic(context, to_user_uid
                , null
                , Const.CHAT_TYPE_FREIDN$CHAT, fileAbsolutePath, fileMd5);
    }

    /**
     * 重发短视频消息。
     *
     * @param context
     * @param to_user_uid
     * @param fileAbsolutePath
     * @param fileMd5
     */
    private static void reSendShortVideoMessage(Context context, String to_user_uid, String fileAbsolutePath, String fileMd5) {
        // Same arguments as the file resend, sent through the short-video processor.
        SendShortVideoProcessor.doSendLogic(context, to_user_uid
                , null
                , Const.CHAT_TYPE_FREIDN$CHAT, fileAbsolutePath, fileMd5);
    }

    /**
     * 重发"礼物"类型的聊天消息。
     *
     * @param context                访问context对象，主要用于本地保存和通知等
     * @param friend_uid             要把消息发送给谁？
     * @param modelIdentifyInProtocal 礼物的标识
     */
    private static void reSendGift$For$Send(Activity context, final String friend_uid, final String modelIdentifyInProtocal) {
        // Delegates with a null extra observer, so the caller gets no result callback.
        MessageHelper.sendGift$For$SendMessageAsync(context, friend_uid, modelIdentifyInProtocal, null);
    }

    /**
     * 重发"索要礼物"类型的聊天消息。
     *
     * @param context                访问context对象，主要用于本地保存和通知等
     * @param friend_uid             要把消息发送给谁？
     * @param modelIdentifyInProtocal 礼物的标识
     */
    private static void reSendGift$For$Get(Activity context, final String friend_uid, final String modelIdentifyInProtocal) {
        // Request-gift counterpart of the method above, also with no extra observer.
        MessageHelper.sendGift$For$GetMessageAsync(context, friend_uid, modelIdentifyInProtocal, null);
    }

    /**
     * 重发图片类型的消息。
     *
     * @param context       访问的Context对象
     * @param friend_uid    消息发送的目标人的User_uid
     * @param fileAbsolutePath 要重发的消息的内容
     */
    private static void reSendImageMessage(Context context, final String friend_uid, final String fileAbsolutePath) {
        // The stored image path goes to the preview screen's static send logic for a friend chat.
        PreviewAndSendActivity.doSendLogic(context, friend_uid
                , Const.CHAT_TYPE_FREIDN$CHAT, fileAbsolutePath
        );
    }

    /**
     * 重发文本类型的消息。
     *
     * @param context       访问的Context对象
     * @param friend_uid    消息发送的目标人的User_uid
     * @param textMessage   要重发的消息的内容
     */
    private static void reSendTextMessage(Activity context, final String friend_uid, final String textMessage) {
        // MessageHelper generates the fingerprint and records the message, so nothing else needs
        // doing here.
        MessageHelper.sendPlainTextMessageAsync(context, friend_uid, textMessage, null);
    }

    /**
     * 重发语音声音消息。
     *
     * @param context    Context对象
     * @param friend_uid 消息发送的目标人的User_uid
     * @param recordFileName 语音录制的语音文件名字
     */
    private static void reSendVoiceMessage(Context context, final String friend_uid, final String recordFileName) {
        // The stored file name is passed on, with the friend-chat type, to the voice processor.
        SendVoiceProcessor.doSendLogic(context, friend_uid, Const.CHAT_TYPE_FREIDN$CHAT, recordFileName);
    }
}
