/*
 * Feeds one-to-one chat messages into the client's in-memory message store, the home-screen alarm
 * (conversation) list and the system notification. An incoming message runs through a chain of
 * overloads that ends in the ten-argument addChatMessageData_incoming. That method either hands a
 * revoke command (type 91) to processRevokeMessage_incoming or stores the message, optionally
 * plays a prompt, writes the alarm entry and pokes a refresh observer. The MsgBodyRoot overload
 * adds a notification after that chain when the sender's chat is not open in front. Revokes update
 * SQLite first and then the matching in-memory message, which is found by protocol fingerprint.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.RosterElementEntity;
import com.x52im.rainbowchat.im.dto.MsgBodyRoot;
import com.x52im.rainbowchat.im.dto.RevokedMeta;
import com.quanelor.cmc.provider.INotificationProvider;
import com.quanelor.cs.base.route.ARouterHelper;
import com.quanelor.cs.base.utils.ProviderUtils;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.ait.data.AitUtils;
import com.quanelor.rc.im.utils.MessageUtils;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.FriendChattingActivity;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.impl.MessageRevokingManager;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.ui.view.QuoteView;

import java.util.Observer;

import unnamed.Logger2;

/**
 * Description: 1 对 1  chatMessage 辅助工具类
 */
public class ChatDataHelper
{
	private static final String TAG = ChatDataHelper.class.getSimpleName();

	/**
	 * Parses the raw sender JSON with MsgBodyRoot.parseFromSender and uses 4 as the chat type
	 * before handing off to the MsgBodyRoot overload.
	 */
	public static void addChatMessageData_incoming(Context ctx, String fp
			, RosterElementEntity re, String messageContent,
			long sendTime, boolean showUnreadNumInTab, boolean saveMessage,
			Observer listUIReFreshObserver)
	{
		//* 构造传送过来的真实消息体对象
		addChatMessageData_incoming(ctx, fp, re, MsgBodyRoot.parseFromSender(messageContent)
				, 4, sendTime, showUnreadNumInTab, saveMessage, listUIReFreshObserver);
	}
	/**
	 * Stores the message under the destination UID in the shared message provider and returns the
	 * same object, so callers can keep working with it.
	 */
	public static Message addChatMessageData_outgoing(Context ctx, String destId,
			Message message)
	{
		//* 正式加入到消息对象集合中
		Const.getIMClientManager().getMessagesProvider().putMessage(ctx, destId, message);

		return message;
	}

	/**
	 * First runs the full incoming path, then builds a message for the same content, prompts and
	 * writes an alarm entry again. Unlike that path, the alarm step here dereferences re without a
	 * null check, so re must be non-null.
	 */
	public static void addRecallChatMessageData_incoming(Context ctx, String fp, RosterElementEntity re
			, MsgBodyRoot messageContentObject, int chatType, long sendTimeStamp, boolean showForegroundNotification, boolean showUnreadNumInTab, Observer listUIReFreshObserver){
		addChatMessageData_incoming(ctx, fp, re, messageContentObject.getM(),
				sendTimeStamp, showForegroundNotification, showUnreadNumInTab, messageContentObject.getTy(), chatType, listUIReFreshObserver);
		//* Step1 构造消息对象
		if(re != null)
		{
			MessageExt.prepareChatMessageData_incoming(re.getUser_uid()
					, re.getNickname(), messageContentObject.getM(),ctx, sendTimeStamp, messageContentObject.getTy());
		}


		//* Step2 进行消息到达提示
		if (showForegroundNotification)
		{
			PromtHelper.messagePromt(ctx);
		}

		//* Step3 将实时消息及时写入到首页“消息”列表的数据源中

		String messageContent = messageContentObject.getM();
		messageContent = MessageExt.parseMessageContentPreview(ctx, messageContent, messageContentObject.getTy());
		// Adds one unread unless this sender's chat is the one currently open in front.
		boolean increaseUreadNum = (Const.getIMClientManager().getCurrentFrontChattingUserUID()==null //没在和前端任何人聊天
				|| !Const.getIMClientManager().getCurrentFrontChattingUserUID().equals(re.getUser_uid())); // 跟非正在聊的那个人发消息
		Const.getIMClientManager().getAlarmsProvider().addChatMessageAlarm(ctx
				, chatType
				, re.getUser_uid()
				, re.getNickname()
				, re.getUserAvatarFileName()
				, QuoteView.getRealMessage(messageContent)
				, increaseUreadNum ? 1:0);

		// The observer receives no data; update(null, null) serves only as a signal to refresh the
		// list.
		if(listUIReFreshObserver != null){
			//消息刷新UI接口
			listUIReFreshObserver.update(null, null);
		}
	}

	/**
	 * The revoke content must parse to a RevokedMeta with a non-null target fingerprint; otherwise
	 * only a warning is logged and nothing is changed.
	 */
	public static void processRevokeMessage_incoming(int chatType, String fpForRevokeCMD, String currentLoginUserUid, String messageContent){
		RevokedMeta meta = RevokedMeta.fromJSON(messageContent);
		if(meta != null && meta.getFpForMessage() != null){
			// SQLite is updated before the chat-type switch, so even an unknown chatType still
			// reaches updateSQLiteForMessage before the method returns.
			long row = MessageRevokingManager.updateSQLiteForMessage(chatType, meta.getFpForMessage(), meta);
			Log.i(TAG, "【消息撤回】被撤回消息时，updateSQLiteForMessage完成，影响row="+row+"。(messageContentObj="+meta+"，fpForRevokeCmd="+fpForRevokeCMD+")");

			Message originalMessage = null;
			// Chat types 0 and 1 look the message up in the friend store by its own fingerprint.
			// Type 2 looks it up in the group store by parent fingerprint. Any other type stops
			// here and leaves the in-memory model untouched.
			switch (chatType){
				case 0:
				case 1:{
					originalMessage = Const.getIMClientManager().getMessagesProvider().findMessageByFingerPrint(currentLoginUserUid, meta.getFpForMessage());
					break;
				}
				case 2:{
					originalMessage = Const.getIMClientManager().getGroupsMessagesProvider().findMessageByParentFingerPrint(currentLoginUserUid, meta.getFpForMessage());
					break;
				}
				default:{
					Log.w(TAG, "【消息撤回】未知的chatType="+chatType+", processRevokeMessage_incoming无法继续！");
					return;
				}
			}
			if(originalMessage != null){
				//通知Model去更新最新内容
				boolean succ = MessageRevokingManager.updateModelForMessage(meta, originalMessage, fpForRevokeCMD, meta.getFpForMessage());
				if(succ){
					Log.i(TAG, "【消息撤回】被撤回消息时，updateModelForMessage成功了。(messageContentObj="+meta+"，fpForRevokeCmd="+fpForRevokeCMD+")");
				}
				else
					Log.w(TAG, "【消息撤回】被撤回消息时，updateModelForMessage失败了！(messageContentObj="+meta+"，originalMessage="+originalMessage+"，fpForRevokeCmd="+fpForRevokeCMD+")");

			}else{
				Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateModelForMessage，但数据为空，originalMessage=null");
			}
		}else{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateSQLiteForMessage等，但数据为空，messageContentObj="+meta);
		}
	}

	public static void addChatMessageData_incoming(Context ctx, String fp, RosterElementEntity re
			, MsgBodyRoot messageContentObject, int chatType, long sendTimeStamp, boolean showForegroundNotification, boolean showUnreadNumInTab, Observer listUIReFreshObserver){
		// Runs the full store, prompt and alarm path first. The system notification below is extra
		// and depends on which chat screen is open.
		addChatMessageData_incoming(ctx, fp, re, messageContentObject.getM(),
				sendTimeStamp, showForegroundNotification, showUnreadNumInTab, messageContentObject.getTy(), chatType, listUIReFreshObserver);

		String targetUid = FriendChattingActivity.getFriendId();
		String senderUid = messageContentObject.getF();
		// The notification is shown when no friend chat is open or an open chat belongs to someone
		// else. For example, open chat "1001" with sender "1002" notifies, and sender "1001" does
		// not.
		if (TextUtils.isEmpty(targetUid) || !targetUid.equals(senderUid)) {
			// The notification service is obtained by route path and may be absent; then the
			// message is still stored but no notification appears.
			INotificationProvider notificationProvider = (INotificationProvider) ARouterHelper.getInstance().build("/notification/notification").navigation();
			if (notificationProvider != null) {
				// The sender's display name is fetched asynchronously. If the lookup fails, the
				// same notification is sent with a fixed label instead. Both branches use the same
				// deep link carrying the sender ID and type=friendChat.
				ProviderUtils.getUserInfoProvider()
						.getUserNameAsync(senderUid)
						.subscribe((senderName) -> {
							notificationProvider.messageNotify(senderName,
									AitUtils.AitDataParser.parser(QuoteView.getRealMessage(MessageUtils.parseMessageForShow(messageContentObject.getM(),
											messageContentObject.getTy()))).toString(),
									Uri.parse("yscsn://quanelor.cs.notification?id=" + senderUid + "&type=friendChat"),
									senderUid);
						}, (Throwable throwable) -> {
							notificationProvider.messageNotify("好友消息",
									AitUtils.AitDataParser.parser(QuoteView.getRealMessage(MessageUtils.parseMessageForShow(messageContentObject.getM(),
											messageContentObject.getTy()))).toString(),
									Uri.parse("yscsn://quanelor.cs.notification?id=" + senderUid + "&type=friendChat"),
									senderUid);
						});
			} else {
				Logger2.log(TAG, "INotificationProvider == null");
			}
		}
	}

	public static void addChatMessageData_incoming(Context ctx, String fp, RosterElementEntity re
			, String messageContent, long sendTimeStamp, boolean showForegroundNotification, boolean showUnreadNumInTab, int msgType, Observer listUIReFreshObserver){
		// Uses 4 as the default chat type when the caller gives none.
		addChatMessageData_incoming(ctx, fp, re, messageContent, sendTimeStamp, showForegroundNotification, showUnreadNumInTab, msgType, 4, listUIReFreshObserver);
	}

	public static void addChatMessageData_incoming(Context ctx, String fp, RosterElementEntity re
			, String messageContent, long sendTimeStamp, boolean showForegroundNotification, boolean showUnreadNumInTab, int msgType, int chatType, Observer listUIReFreshObserver){
		// 对消息撤回指令的识别和处理
		if(msgType == 91){
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType="+msgType+"，fingerPrint = " + fp + "，messageContent="+messageContent);
			processRevokeMessage_incoming(0, fp, re == null ? null : re.getUser_uid(), messageContent);

			String revokePreview = MessageExt.parseMessageContentPreview(ctx, messageContent, msgType);
			// Without a roster entry the revoke still goes through, but no alarm entry is written.
			if(re != null)
				Const.getIMClientManager().getAlarmsProvider().addChatMessageAlarm(ctx
						, re.getUser_uid()
						, re.getNickNameWithRemark()
						, re.getUserAvatarFileName()
						, revokePreview
						, 0);
			return;
		}

		//* step1:构造消息对象并存入消息集合中
		if(re != null)
		{
			// Storage happens only when the sender is known, because the message is keyed by re's
			// UID.
			Message messageForOutgoing = MessageExt.prepareChatMessageData_incoming(re.getUser_uid()
					, re.getNickname(), messageContent, ctx, sendTimeStamp, msgType);
			//指纹
			messageForOutgoing.setFingerPrintOfProtocal(fp);

			Const.getIMClientManager().getMessagesProvider().putMessage(ctx
					, re.getUser_uid(), messageForOutgoing);
		}


		//* step2:进行消息到达提示
		if (showForegroundNotification)
		{
			PromtHelper.messagePromt(ctx);
		}

		//* step3:将实时消息及时写入到首页“消息”列表的数据源中

		//--============== texts to-be displayed in ListView ================
		messageContent = MessageExt.parseMessageContentPreview(ctx, messageContent, msgType); //根据 消息type 优化一下服务器放过来得messageContent
		// The unread count rises by 1 unless this sender's chat is the one open in front. For
		// example, front chat "1001" with sender "1002" gives 1. Sender "1001" gives 0. No front
		// chat gives 1. Without a roster entry there is no sender to list, so no alarm is written.
		if(re != null)
		{
			boolean increaseUreadNum = (Const.getIMClientManager().getCurrentFrontChattingUserUID()==null //没在和前端任何人聊天
					|| !Const.getIMClientManager().getCurrentFrontChattingUserUID().equals(re.getUser_uid())); // 跟非正在聊的那个人发消息
			Const.getIMClientManager().getAlarmsProvider().addChatMessageAlarm(ctx
					, chatType
					, re.getUser_uid()
					, re.getNickname()
					, re.getUserAvatarFileName()
					, QuoteView.getRealMessage(messageContent)
					, increaseUreadNum ? 1:0);
		}

		// The refresh also runs when re is null and nothing was stored, but the revoke path
		// returns before reaching it.
		if(listUIReFreshObserver != null){
			//消息刷新UI接口
			listUIReFreshObserver.update(null, null);
		}
	}
}
