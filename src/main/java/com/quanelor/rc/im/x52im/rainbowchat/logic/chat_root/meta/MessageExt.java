package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta;

import android.content.Context;

import com.google.gson.Gson;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cs.base.data.data.UserInfoData;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendfile.ReceivedFileHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.io.File;
import java.text.MessageFormat;

import unnamed.FileSizeFormatter;

/**
 * 聊天消息拓展信息处理工具类。
 *
 * @see Message
 */
public class MessageExt {

	/**
	* 生成一个已方表示：位置共享信息的聊天消息实体对象。
	*
	* @param _content 位置数据
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_LOCATION(LocationMeta _content, String fp)
	{
		// The final argument is the message type code, here 8 for location; it must match the case
		// labels in parseMessageContentPreview and prepareChatMessageData_incoming. Outgoing
		// messages always take the current user's id as sender and the time of creation.
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), new Gson().toJson(_content), 8);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：位置共享信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 位置数据
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_LOCATION(String _fromID, String _targetFriendUID, LocationMeta _content, long _dateMills)
	{
		// A time of zero or less means none was given, so the current time is used instead; every
		// incoming builder follows this rule.
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, new Gson().toJson(_content), 8);
		return _out;
	}

	/**
	* 生成一个已方表示：通讯录共享信息的聊天消息实体对象。
	*
	* @param fp 消息指纹
	* @param _content 名片数据
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_CONTACT(ContactMeta _content, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), new Gson().toJson(_content), 7);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：通讯录共享信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 名片数据
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_CONTACT(String _fromID, String _targetFriendUID, ContactMeta _content, long _dateMills)
	{
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, new Gson().toJson(_content), 7);
		return _out;
	}

	/**
	* 生成一个已方表示：短视频信息的聊天消息实体对象。
	*
	* @param fp 消息指纹
	* @param _shortvideo_content 短视频文件信息
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_SHORTVIDEO(FileMeta _shortvideo_content, String fp)
	{
		// Outgoing image, voice, file and short video messages pass an extra trailing 1 that the
		// incoming versions and the other outgoing types omit.
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), new Gson().toJson(_shortvideo_content), 6, 1);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：短视频信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _shortvideo_content 短视频文件信息
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_SHORTVIDEO(String _fromID, String _targetFriendUID, FileMeta _shortvideo_content, long _dateMills)
	{
		// 以接收短视频目录加文件名作为文件路径
		String savePath = ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash() + baseFileName(_shortvideo_content.getFileName());

		// The JSON is built from what setFilePath returns, after the local save path has been
		// applied, so the stored content points at this device's receive directory rather than at
		// the sender's path.
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, new Gson().toJson(_shortvideo_content.setFilePath(savePath)), 6);
		return _out;
	}

	/**
	* 生成一个已方表示：文件信息的聊天消息实体对象。
	*
	* @param fp 消息指纹
	* @param _shortvideo_content 文件信息
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_FILE(FileMeta _shortvideo_content, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), new Gson().toJson(_shortvideo_content), 5, 1);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：文件信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 文件信息
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_FILE(String _fromID, String _targetFriendUID, FileMeta _content, long _dateMills)
	{
		// 以接收文件目录加文件名作为文件路径
		String savePath = ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + baseFileName(_content.getFileName());

		// As for short videos, the stored JSON carries the local save path set just above.
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, new Gson().toJson(_content.setFilePath(savePath)), 5);
		return _out;
	}

	/**
	 * 取文件名中最后一级的名称（去掉其中的目录部分）。
	 */
	private static String baseFileName(String fileName)
	{
		// A null name passes through as null and is not turned into a path.
		if(fileName == null)
			return null;
		// File.getName keeps only the part after the last separator, so a received name such as
		// "x/y/clip.mp4" becomes "clip.mp4" and the file stays inside the receive directory.
		String name = new File(fileName).getName();
		// A bare "." or ".." would point at the receive directory or its parent, so both collapse
		// to an empty name.
		if(name.equals(".") || name.equals(".."))
			return "";
		return name;
	}

	/**
	* 生成一个已方表示：送礼消息的聊天消息实体对象。
	*
	* @param groupid_name 礼物id
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_GIFT$FOR$SEND(String groupid_name, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), groupid_name, 3);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：送礼消息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 礼物id
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$SEND(String _fromID, String _targetFriendUID, String _content, long _dateMills)
	{
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _content, 3);
		return _out;
	}

	/**
	* 生成一个已方表示：礼物消息的聊天消息实体对象。
	*
	* @param groupid_name 礼物id
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_GIFT$FOR$GET(String groupid_name, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), groupid_name, 4);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：礼物消息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 礼物id
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_GIFT$FOR$GET(String _fromID, String _targetFriendUID, String _content, long _dateMills)
	{
		Message _out = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _content, 4);
		return _out;
	}

	/**
	* 生成一个已方表示：图片信息的聊天消息实体对象。
	*
	* @param imageURLsAsGroup 图片内容
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_IMAGE(String imageURLsAsGroup, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), imageURLsAsGroup, 1, 1);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：图片信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 图片内容
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_IMAGE(String _fromID, String _targetFriendUID, String _content, long _dateMills)
	{
		Message entity = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _content, 1);
		return entity;
	}

	/**
	* 生成一个已方表示：语音信息的聊天消息实体对象。
	*
	* @param _contentImageAndVoice_as_groupId_VoiceDu 语音内容
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_VOICE(String _contentImageAndVoice_as_groupId_VoiceDu, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), _contentImageAndVoice_as_groupId_VoiceDu, 2, 1);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：语音信息的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _contentImageAndVoice_as_groupId_VoiceDu 语音内容
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_VOICE(String _fromID, String _targetFriendUID, String _contentImageAndVoice_as_groupId_VoiceDu, long _dateMills)
	{
		Message entity = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _contentImageAndVoice_as_groupId_VoiceDu, 2);
		return entity;
	}

	/**
	* 生成一个已方表示：文本聊天的聊天消息实体对象。
	*
	* @param _text_content 文本内容
	* @param fp 消息指纹
	* @return Message对象
	*/
	public static Message createChatMsgEntity_OUTGO_TEXT(String _text_content, String fp)
	{
		Message _out = new Message(UserInfoData.getUserId(), "我", ToolKits.getTimeStamp(), _text_content, 0);
		_out.setFingerPrintOfProtocal(fp);
		return _out;
	}

	/**
	* 生成一个彩虹表示：文本聊天类型的聊天消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的接收者
	* @param _content 文本内容
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createChatMsgEntity_INCOME_TEXT(String _fromID, String _targetFriendUID, String _content, long _dateMills)
	{
		Message entity = new Message(_fromID, _targetFriendUID, (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _content, 0);
		return entity;
	}

	/**
	* 生成一个系统消息类型的聊天消息实体对象（接收者为空）。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _content 系统消息的内容
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @return Message对象
	*/
	public static Message createSystemMsgEntity_TEXT(String _fromID, String _content, long _dateMills)
	{
		// System messages always get an empty target and type 90, which
		// prepareChatMessageData_incoming maps back to this method.
		Message entity = new Message(_fromID, "", (_dateMills <= 0) ? ToolKits.getTimeStamp() : _dateMills, _content, 90);
		return entity;
	}

	/**
	  * 将消息内容解析成用于显示的预览内容。
	  * 如你的消息内容字段真正存储的是图片时，实际聊天界面预览中不可能显示出一张
	  * 对于服务器端的图片数据预览，你可以替换为[对方发来了图片]、[你发出了图片]或[图片资源数据]等类似字段
	  *
	  * @param type 消息类型
	  * @return 用于正常显示的字符串
	  */
	public static String parseMessageContentPreview(Context _context, String _content, int type)
	{
		// A null content yields an empty preview for every type, including 91, before any resource
		// lookup.
		if(_content == null)
			return "";

		String content = "";
		switch(type)
		{
			case 2:
			{
				content = "[" + _context.getString(R.string.general_voice_desc) + "]";
				break;
			}
			case 1:
			{
				content = "[" + _context.getString(R.string.general_image_desc) + "]";
				break;
			}
			case 3:
			{
				content = "[" + _context.getString(R.string.general_gift_send_desc) + "]";
				break;
			}
			case 4:
			{
				content = "[" + _context.getString(R.string.general_gift_get_desc) + "]";
				break;
			}
			case 5:
			{
				FileMeta entity = FileMeta.fromJSON(_content);
				// The file name is appended after a space only when the content parses as a
				// FileMeta.
				content = "[" + _context.getString(R.string.general_bigfile_desc) + "]" + ((entity != null)?" " + entity.getFileName():"");
				break;
			}
			case 6:
			{
				content = "[" + _context.getString(R.string.general_shortvideo_desc) + "]";
				break;
			}
			case 7:
			{
				content = "[" + _context.getString(R.string.general_contact_desc) + "]";
				break;
			}
			case 8:
			{
				LocationMeta entity = LocationMeta.fromJSON(_content);
				// The location title is appended with no separating space, and only when it is not
				// blank.
				String d = (entity != null && !FileSizeFormatter.isBlank(entity.getLocationTitle(), true))?entity.getLocationTitle():"";
				content = "[" + _context.getString(R.string.general_location_desc) + "]" + d;
				break;
			}
			// 消息撤回
			case 91:
			{
				RevokedMeta entity = RevokedMeta.fromJSON(_content);
				// Type 91 is handled only in the preview; prepareChatMessageData_incoming has no
				// case for it.
				content = getMessageContentPreviewForRevoked(_context, entity);
				break;
			}
			default:
			{
				// Text (0), system (90) and any unlisted type show the raw content unchanged.
				content = _content;
				break;
			}
		}

		return content;
	}

	/**
	  * 被撤回消息的预览内容，根据语言配置而定。
	  */
	public static String getMessageContentPreviewForRevoked(Context _context, RevokedMeta _rvm)
	{
		// Without a context no resource can be read, so the preview is empty.
		if(_context == null)
			return "";

		// With no revoke data, the generic revoked text is returned as is.
		String content = _context.getString(R.string.chat_message_revoked_by_default);
		if(_rvm != null)
		{
			String uid = _rvm.getUid();
			String unickName = _rvm.getNickName();
			String buid = _rvm.getBeUid();
			String bunickName = _rvm.getBeNickName();
			// For example, with current user "C", uid "A" nicknamed Tom and beUid "B" nicknamed
			// Ann, uPart is "\"Tom\" " and bPart is " \"Ann\" 的".
			String uPart = "\"" + unickName + "\" ";
			String bPart = "";
			if(uid != null && uid.equals(UserInfoData.getUserId()))
				uPart = "你";
			// The owner part is filled only when both ids are present and differ, so revoking
			// one's own message leaves bPart empty.
			if(buid != null && uid != null && !buid.equals(uid))
			{
				if(buid.equals(UserInfoData.getUserId()))
					bPart = "你的";
				else
					bPart = " \"" + bunickName + "\" 的";
			}
			// uPart and bPart are passed as the first and second format arguments.
			content = MessageFormat.format(_context.getString(R.string.chat_message_revoked_by_other_for_someone),
					uPart, bPart);
		}

		return content;
	}

	/**
	* 根据消息类型构造一个收到的消息实体对象。
	*
	* <p>注意：此方法不设置指纹码、消息状态等，调用本方法后请自行根据情况设置。</p>
	*
	* @param _fromID 消息的发出者
	* @param _targetFriendUID 消息的目标
	* @param _content 消息内容
	* @param _pContext 未使用
	* @param _dateMills 消息时间，小于等于0时取当前时间
	* @param type 消息类型
	* @return Message对象
	 */
	public static Message prepareChatMessageData_incoming(String _fromID, String _targetFriendUID, String _content, Context _pContext, long _dateMills, int type)
	{
		// Each case must use the same type code as the matching create method; type 0 and any code
		// not listed, including 91, fall through to the text case.
		switch(type)
		{
			case 2:
			{
				return createChatMsgEntity_INCOME_VOICE(_fromID, _targetFriendUID, _content, _dateMills);
			}
			case 1:
			{
				return createChatMsgEntity_INCOME_IMAGE(_fromID, _targetFriendUID, _content, _dateMills);
			}
			case 3:
			{
				return createChatMsgEntity_INCOME_GIFT$FOR$SEND(_fromID, _targetFriendUID, _content, _dateMills);
			}
			case 4:
			{
				return createChatMsgEntity_INCOME_GIFT$FOR$GET(_fromID, _targetFriendUID, _content, _dateMills);
			}
			case 5:
			{
				FileMeta entity = FileMeta.fromJSON(_content);
				return createChatMsgEntity_INCOME_FILE(_fromID, _targetFriendUID, entity, _dateMills);
			}
			case 6:
			{
				FileMeta entity = FileMeta.fromJSON(_content);
				return createChatMsgEntity_INCOME_SHORTVIDEO(_fromID, _targetFriendUID, entity, _dateMills);
			}
			case 7:
			{
				ContactMeta entity = ContactMeta.fromJSON(_content);
				return createChatMsgEntity_INCOME_CONTACT(_fromID, _targetFriendUID, entity, _dateMills);
			}
			case 8:
			{
				LocationMeta entity = LocationMeta.fromJSON(_content);
				return createChatMsgEntity_INCOME_LOCATION(_fromID, _targetFriendUID, entity, _dateMills);
			}
			case 90:
			{
				// Type 90 drops _targetFriendUID, since the system entity always has an empty
				// target.
				return createSystemMsgEntity_TEXT(_fromID, _content, _dateMills);
			}
			default:
			{
				return createChatMsgEntity_INCOME_TEXT(_fromID, _targetFriendUID, _content, _dateMills);
			}
		}
	}
}
