/*
 * Resends a failed outgoing group-chat message by replaying the send path that matches its type.
 * reSend is the only public entry point, and it picks a private helper for each message type. Each
 * helper passes the group id and the stored payload to an existing sender. Text, location and
 * contact cards go to GMessageHelper, while image, voice, file and short video go to a send
 * processor tagged with Const.CHAT_TYPE_GROUP$CHAT. No state is kept between calls.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils;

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
public class GReSendHelper {

	private static void reSendContactMessage(Activity context, String gid, ContactMeta contactMeta)
	{
		// A null observer is passed, so nothing extra runs after the resend succeeds.
		GMessageHelper.sendContactMessageAsync(context, gid, contactMeta, null);
	}

	private static void reSendFileMessage(Context context, String gid, String fileLocalPath, String fileMd5)
	{
		// null fills the slot that guest resends use for the peer nickname, since a group has no
		// single peer.
		SendFileProcessor.doSendLogic(context, gid, null, Const.CHAT_TYPE_GROUP$CHAT, fileLocalPath, fileMd5);
	}



	private static void reSendImageMessage(Context context, String gid, String localFilePath)
	{
		PreviewAndSendActivity.doSendLogic(context, gid, Const.CHAT_TYPE_GROUP$CHAT, localFilePath);
	}

	private static void reSendLocationMessage(Activity context, String gid, LocationMeta locationMeta)
	{
		GMessageHelper.sendLocationMessageAsync(context, gid, locationMeta, null);
	}

	private static void reSendShortVideoMessage(Context context, String gid, String videoPathLocal, String videoMd5)
	{
		SendShortVideoProcessor.doSendLogic(context, gid, null, Const.CHAT_TYPE_GROUP$CHAT, videoPathLocal, videoMd5);
	}

	private static void reSendTextMessage(Activity context, String gid, String text)
	{
		GMessageHelper.sendPlainTextMessageAsync(context, gid, text, null);
	}

	private static void reSendVoiceMessage(Context context, String gid, String localPath)
	{
		SendVoiceProcessor.doSendLogic(context, gid, Const.CHAT_TYPE_GROUP$CHAT, localPath);
	}

	public static void reSend(Activity context, Message message, String gid)
	{
		// A message that is null, or that this user did not send, cannot be resent, so only a
		// prompt dialog is shown.
		if(message == null || !message.isOutgoing())
		{
			WidgetUtils.showWithDialog(context,
                    context.getResources().getString(R.string.general_prompt),
                    "数据不完整，无法进行消息重发！");
		}
		else
		{
			// Text, image and voice keep their payload (the text or the local file path) in
			// getText(). File, short video, location and contact messages keep a parsed object in
			// getTextObject(), which is cast here to the matching meta type.
			switch(message.getMsgType())
			{
				case 0: // 文本
					reSendTextMessage(context, gid, message.getText());
					break;
				case 1: // 图片
					reSendImageMessage(context, gid, message.getText());
					break;
				case 2: // 语音
					reSendVoiceMessage(context, gid, message.getText());
					break;
				case 5: // 文件
					FileMeta fileMeta = (FileMeta)message.getTextObject();
					reSendFileMessage(context, gid, fileMeta.getFilePath(), fileMeta.getFileMd5());
					break;
                case 6: // 短视频
                    FileMeta videoFileMeta = (FileMeta)message.getTextObject();
                    reSendShortVideoMessage(context, gid, videoFileMeta.getFilePath(), videoFileMeta.getFileMd5());
                    break;
				case 8: // 位置
					reSendLocationMessage(context, gid, (LocationMeta)message.getTextObject());
					break;
				case 7: // 名片
					reSendContactMessage(context, gid, (ContactMeta)message.getTextObject());
					break;
				// Any other type, e.g. 91, only shows a dialog that names the unsupported type
				// number.
				default:
					WidgetUtils.showWithDialog(context,
							context.getResources().getString(R.string.general_prompt),
							"暂时不支持重发类型为" + message.getMsgType() + "的消息！");
					break;
			}
		}
	}
}
