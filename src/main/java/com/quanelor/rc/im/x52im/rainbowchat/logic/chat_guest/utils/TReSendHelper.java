/*
 * Resends a failed outgoing guest (temporary) chat message by replaying the send path for its
 * type. reSend refuses messages that are missing or incoming, then dispatches on the type to a
 * private helper. Text, location and contact go to TMessageHelper together with the peer id and
 * nickname. Image, voice, file and short video go to a processor tagged with
 * Const.CHAT_TYPE_GUEST$CHAT, and only the file and short-video processors also get the nickname.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_guest.utils;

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
 * 消息重发时用到的工具类。
 */
public class TReSendHelper {

    private static void reSendContactMessage(Activity context, String tempChatUIDForInit, String tempChatFriendNickName, ContactMeta contactMeta)
    {
        // TMessageHelper makes a new fingerprint for the card, so the resend is stored as a fresh
        // Message rather than reusing the failed one's fingerprint.
        TMessageHelper.sendContactMessageAsync(context, tempChatUIDForInit, tempChatFriendNickName, contactMeta, null);
    }

    private static void reSendFileMessage(Context context, String tempChatUIDForInit, String tempChatFriendNickName, String fileLocalPath, String fileMd5)
    {
        // The nickname is passed here, where the group resend passes null.
        SendFileProcessor.doSendLogic(context, tempChatUIDForInit, tempChatFriendNickName, Const.CHAT_TYPE_GUEST$CHAT, fileLocalPath, fileMd5);
    }

    private static void reSendImageMessage(Context context, String tempChatUIDForInit, String localFilePath)
    {
        // The image and voice processors take no nickname, so only the peer id and the local path
        // go through.
        PreviewAndSendActivity.doSendLogic(context, tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT, localFilePath);
    }

    private static void reSendLocationMessage(Activity context, String tempChatUIDForInit, String tempChatFriendNickName, LocationMeta locationMeta)
    {
        TMessageHelper.sendLocationMessageAsync(context, tempChatUIDForInit, tempChatFriendNickName, locationMeta, null);
    }

    private static void reSendShortVideoMessage(Context context, String gid,String tempChatFriendNickName,  String videoPathLocal, String videoMd5)
    {
        // Although the parameter is named gid, it holds the guest peer id passed in from reSend.
        SendShortVideoProcessor.doSendLogic(context, gid, tempChatFriendNickName, Const.CHAT_TYPE_GUEST$CHAT, videoPathLocal, videoMd5);
    }
    private static void reSendTextMessage(Activity context, String tempChatUIDForInit, String tempChatFriendName, String text)
    {
        // The text resend goes through sendMessageAsync, so an empty text or a peer now on the
        // friend roster leads to no send.
        TMessageHelper.sendPlainTextMessageAsync(context, tempChatUIDForInit, tempChatFriendName, text, null);
    }
    private static void reSendVoiceMessage(Context context, String tempChatUIDForInit, String localPath)
    {
        SendVoiceProcessor.doSendLogic(context, tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT, localPath);
    }

    public static void reSend(Activity context, Message message, String tempChatUIDForInit, String tempChatFriendName)
    {
        // A null message, or one this user did not send, is refused with a prompt dialog instead
        // of being resent.
        if(message == null || !message.isOutgoing())
        {
            WidgetUtils.showWithDialog(context,
                    context.getResources().getString(R.string.general_prompt),
                    "数据不完整，无法进行消息重发！");
        }
        else
        {
            // getText() holds the text or the local file path for types 0, 1 and 2. Types 5 to 8
            // keep a parsed meta object, which is cast here before use.
            switch(message.getMsgType())
            {
                case 0: // 文本
                    reSendTextMessage(context, tempChatUIDForInit, tempChatFriendName,message.getText());
                    break;
                case 1: // 图片
                    reSendImageMessage(context, tempChatUIDForInit, message.getText());
                    break;
                case 2: // 语音
                    reSendVoiceMessage(context, tempChatUIDForInit, message.getText());
                    break;
                case 5: // 文件
                    // File and short-video resends reuse the original local path and MD5 from the
                    // stored FileMeta.
                    FileMeta fileMeta = (FileMeta)message.getTextObject();
                    reSendFileMessage(context, tempChatUIDForInit, tempChatFriendName,fileMeta.getFilePath(), fileMeta.getFileMd5());
                    break;
                case 6: // 短视频
                    FileMeta videoFileMeta = (FileMeta)message.getTextObject();
                    reSendShortVideoMessage(context, tempChatUIDForInit, tempChatFriendName, videoFileMeta.getFilePath(), videoFileMeta.getFileMd5());
                    break;
                case 8: // 位置
                    reSendLocationMessage(context, tempChatUIDForInit, tempChatFriendName, (LocationMeta)message.getTextObject());
                    break;
                case 7: // 名片
                    reSendContactMessage(context, tempChatUIDForInit, tempChatFriendName, (ContactMeta)message.getTextObject());
                    break;
                // Types without a branch, e.g. 91 for revoke, only produce a dialog that names the
                // type number.
                default:
                    WidgetUtils.showWithDialog(context,
                            context.getResources().getString(R.string.general_prompt),
                            "暂时不支持重发类型为" + message.getMsgType() + "的消息！");
                    break;
            }
        }
    }

}
