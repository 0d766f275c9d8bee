/*
 * Re-sends an outgoing chat message by reading its type and payload and handing them to the
 * matching sender. Text, gift, contact and location go to MessageHelper, while file, short video,
 * voice and image go to their processors with the friend-chat type. The MessageHelper paths
 * generate a fresh fingerprint and save a new outgoing record, so a resend shows up as a new
 * message, and no completion callback is passed to them.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils;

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

public class ReSendHelper {

    public static void reSend(Activity fp, Message message, String chatUid) {
        // A null message or an incoming one is refused with a dialog, since only the user's own
        // sends can be repeated.
        if (message == null || !message.isOutgoing()) {
            WidgetUtils.showWithDialog(fp, fp.getResources().getString(R.string.general_prompt), "数据不完整，无法进行消息重发！");
            return;
        }

        // Types 0 to 8 are handled; anything else, such as the recall type 90, shows an
        // unsupported-type dialog.
        switch (message.getMsgType()) {
            //文本消息
            case 0:
                // Text, image, voice and gift payloads are read from getText, while types 5 to 8
                // need the parsed object from getTextObject.
                reSendTextMessage(fp, chatUid, message.getText());
                break;
            //图片消息
            case 1:
                reSendImageMessage(fp, chatUid, message.getText());
                break;
            //语音消息
            case 2:
                reSendVoiceMessage(fp, chatUid, message.getText());
                break;
            //礼物消息-送出
            case 3:
                reSendGift$For$Send(fp, chatUid, message.getText());
                break;
            //礼物消息-获得
            case 4:
                reSendGift$For$Get(fp, chatUid, message.getText());
                break;
            //文件
            case 5:
                // Assumes getTextObject holds a FileMeta for type 5; any other object there makes
                // the cast throw ClassCastException.
                FileMeta fileMeta = (FileMeta) message.getTextObject();
                reSendFileMessage(fp, chatUid, fileMeta.getFilePath(), fileMeta.getFileMd5());
                break;
            //小视频
            case 6:
                FileMeta shortVideoMeta = (FileMeta) message.getTextObject();
                reSendShortVideoMessage(fp, chatUid, shortVideoMeta.getFilePath(), shortVideoMeta.getFileMd5());
                break;
            //名片
            case 7:
                // Types 7 and 8 likewise rely on getTextObject holding the matching meta class.
                ContactMeta contactMeta = (ContactMeta) message.getTextObject();
                reSendContactMessage(fp, chatUid, contactMeta);
                break;
            //位置
            case 8:
                LocationMeta locationMeta = (LocationMeta) message.getTextObject();
                reSendLocationMessage(fp, chatUid, locationMeta);
                break;
            default:
                WidgetUtils.showWithDialog(fp, fp.getResources().getString(R.string.general_prompt), "暂时不支持重发类型为" + message.getMsgType() + "的消息！");
                break;
        }
    }

    private static void reSendContactMessage(Activity fp, String chatUid, ContactMeta contactMeta) {
        MessageHelper.sendContactMessageAsync(fp, chatUid, contactMeta, null);
    }

    private static void reSendLocationMessage(Activity fp, String chatUid, LocationMeta locationMeta) {
        MessageHelper.sendLocationMessageAsync(fp, chatUid, locationMeta, null);
    }

    private static void reSendShortVideoMessage(Context fp, String chatUid, String filePath, String fileMd5) {
        // null fills the third parameter and the chat type is fixed to friend chat, so this helper
        // serves only one-to-one chats.
        SendShortVideoProcessor.doSendLogic(fp, chatUid, null, Const.CHAT_TYPE_FREIDN$CHAT, filePath, fileMd5);
    }

    private static void reSendFileMessage(Context fp, String chatUid, String filePath, String fileMd5) {
        SendFileProcessor.doSendLogic(fp, chatUid, null, Const.CHAT_TYPE_FREIDN$CHAT, filePath, fileMd5);
    }

    private static void reSendGift$For$Get(Activity fp, String chatUid, String gitfId) {
        MessageHelper.sendGift$For$GetMessageAsync(fp, chatUid, gitfId, null);
    }

    private static void reSendGift$For$Send(Activity fp, String chatUid, String gitfId) {
        MessageHelper.sendGift$For$SendMessageAsync(fp, chatUid, gitfId, null);
    }

    private static void reSendVoiceMessage(Context fp, String chatUid, String text) {
        // The stored text is handed back as-is to the voice processor.
        SendVoiceProcessor.doSendLogic(fp, chatUid, Const.CHAT_TYPE_FREIDN$CHAT, text);
    }

    private static void reSendImageMessage(Context fp, String chatUid, String text) {
        PreviewAndSendActivity.doSendLogic(fp, chatUid, Const.CHAT_TYPE_FREIDN$CHAT, text);
    }

    private static void reSendTextMessage(Activity fp, String chatUid, String text) {
        // sendPlainTextMessageAsync generates a new fingerprint, so the resend is saved as a
        // separate outgoing record.
        MessageHelper.sendPlainTextMessageAsync(fp, chatUid, text, null);
    }
}
