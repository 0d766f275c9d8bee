/*
 * Records group chat messages in the local group message store and keeps the new-message alarm
 * list in step with them. addChatMessageData_incoming handles every received body, including those
 * built by the system-info helpers that follow it. Those helpers build a local text, wrap it in a
 * group system body and pass it on with a null fingerprint, timestamp 0 and tones off. A body of
 * type 91 is sent to the shared revoke handling instead of being stored.
 * addChatMessageData_outgoing stores messages sent by the local user.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_group.utils;

import android.content.Context;
import android.util.Log;

import com.x52im.rainbowchat.http.logic.dto.GroupEntity;
import com.x52im.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.x52im.rainbowchat.im.dto.MsgBody4Group;
import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils.ChatDataHelper;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.MessageExt;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;
import com.quanelor.rc.im.x52im.rainbowchat.utils.ToolKits;

import java.util.ArrayList;

/**
 * 概念同ChatDataHelper，只是这里是针对群聊天信息的聊天记录数据的管理帮助类。<br>
 */
public class GChatDataHelper {
	/**
	 * 本类日志TAG
	 */
	private static final String TAG = "GChatDataHelper";

	/**
	 * 往data provider里增加一条消息（该消息为"收到"的消息包体），并更新消息提醒列表。
	 *
	 * @param fingerPring    该消息的指纹，即用于消息QoS机制的消息id
	 * @param gi             群id
	 * @param groupName      群名称
	 * @param mb4g           消息对象
	 * @param timestamp      消息时间戳，无效（<=0）时使用当前时间戳
	 * @param playTone       是否需要提示音
	 * @param isAppTone      为true且全局和本群的"有新消息"提示音均已开启时，播放提示音
	 */
	public static void addChatMessageData_incoming(Context context, String fingerPring, String gi, String groupName, MsgBody4Group mb4g,
												   long timestamp, boolean playTone, boolean isAppTone)
	{
		// Type 91 is the revoke instruction: the target message is handled by ChatDataHelper with
		// kind 2, and nothing new goes into the store.
		if (mb4g.getTy() == 91) {//若为撤回消息，走另一套逻辑
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType="+mb4g.getTy()
					+"，"+"fingerPrint = "+fingerPring+"，"+"messageContent="+mb4g.getM());

			// 处理撤回逻辑
			ChatDataHelper.processRevokeMessage_incoming(2, fingerPring, gi, mb4g.getM());
			// The revoke still updates the alarm list so the preview changes, always with bubble
			// flag 0. The world chat id uses the BBS alarm slot rather than a per-group entry.
			if (GroupEntity.isWorldChat(gi))
				Const.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(mb4g, 0);
			else
				Const.getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(mb4g.getTy(), gi, groupName, mb4g.getNickName(), mb4g.getM(), timestamp, 0);
			// Returning here skips the store, the tone and the bubble logic below.
			return;
		}

		// A timestamp of 0 or less is replaced by the current time, so the system-info helpers
		// that pass 0 get "now". The prepared message can be null; it is then not stored, but the
		// alarm update below still runs.
		Message msg = MessageExt.prepareChatMessageData_incoming(mb4g.getF(),mb4g.getNickName(), mb4g.getM(), context, (timestamp <= 0 ? ToolKits.getTimeStamp() : timestamp), mb4g.getTy());

		// 往data provider里增加该消息
		if (msg != null) {
			// The protocol fingerprint and the sender's parent fingerprint are kept on the stored
			// message so later lookups by fingerprint, such as revoke or replace, can find it.
			msg.setFingerPrintOfProtocal(fingerPring);
			msg.setFingerPrintOfParent(mb4g.getParentFp());
			Const.getIMClientManager()
					.getGroupsMessagesProvider()
					.putMessage(context,gi, msg);
		}

		// 只有在设置中允许App提示音且本群提示音开启时，才播放新消息提示
		if(isAppTone
			&& PreferencesToolkits.isAPPMsgToneOpen(context)
			&& PreferencesToolkits.isGroupMsgToneOpen(context, gi) )
		{
			// The tone needs isAppTone plus both the app-wide and per-group tone settings;
			// playTone plays no part in this check.
			PromtHelper.messagePromt(context);
		}

		// The flag stays true in every case except when this group's chat screen is in front. The
		// playTone branch below only sets it to true again. Example: for group "g1" with "g1" in
		// front the alarm gets 0; with another group in front it gets 1.
		boolean needShowMsgBubbleWhenNeedAlarm = true;

		// 当前正在前台显示该群的聊天界面时，不需要显示消息提醒气泡
		if(Const.getIMClientManager().getCurrentFrontGroupChattingGroupID() != null
			&& Const.getIMClientManager().getCurrentFrontGroupChattingGroupID().equals(gi))
		{
			// The user is already reading this group, so no bubble is shown, but the alarm entry
			// is still updated with flag 0.
			needShowMsgBubbleWhenNeedAlarm = false;
		}
		else
		{
			if(playTone)
			{
				if(PreferencesToolkits.isAPPMsgToneOpen(context)
						&& PreferencesToolkits.isGroupMsgToneOpen(context, gi))
				{
					needShowMsgBubbleWhenNeedAlarm = true;
				}
			}
		}

		// 加入到消息提醒列表数据集（以便新消息提示界面能够正确显示哪些谁发的新消息条数等）
		if(GroupEntity.isWorldChat(gi))
			Const.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(mb4g, needShowMsgBubbleWhenNeedAlarm ? 1 : 0);
		else
			Const.getIMClientManager().getAlarmsProvider()
				.addAGroupChatMsgAlarm(mb4g.getTy()
						, gi
						, groupName
						, mb4g.getNickName()
						, mb4g.getM()
						, timestamp
						, (needShowMsgBubbleWhenNeedAlarm ? 1 : 0));
	}

	/**
	 * 往data provider里增加一条消息（该消息为"发送"出去的消息包体）。
	 *
	 * @param gi      群id
	 * @param message 要增加的消息
	 * @return 处理完本方法后，本方法返回经过处理过的消息对象本身，调用者也许有需要这个对象
	 */
	public static Message addChatMessageData_outgoing(Context context, String gi, Message message) {
		// 设置该消息的parent
		message.setFingerPrintOfParent(message.getFingerPrintOfProtocal());
		// The parent fingerprint is set to the message's own fingerprint before storing, so
		// outgoing messages carry a parent value just as incoming ones do. The same object is
		// returned to callers that need it.
		Const.getIMClientManager().getGroupsMessagesProvider().putMessage(context, gi, message);
		return message;
	}

	/**
	 * 往data provider里增加一条系统信息类型的消息（该消息为"收到"的消息包体）。
	 *
	 * @param gi 群id
	 * @param groupName 群名称
	 * @param systemInfo 系统信息内容
	 * @param timestamp 消息时间戳
	 * @param playTone 是否需要提示音
	 * @param isAppTone 是否允许播放"有新消息"提示音
	 */
	public static void addSystemInfoData(Context context
			, String gi
			, String groupName
			, String systemInfo
			, long timestamp
			, boolean playTone
			, boolean isAppTone)
	{
		// The fingerprint is null because the system body has no protocol packet behind it.
		addChatMessageData_incoming(context
				, null
				, gi
				, groupName
				, MsgBody4Group.constructGroupSystenMsgBody(gi, systemInfo)
				, timestamp
				, playTone
				, isAppTone);
	}

	/**
	 * 当群名称成功修改为新的名称时，产生一条系统信息消息并放到本地聊天数据集中（要显示给本地用户看）。
	 * 显示的消息内容为形如：“你已将群名修改为"我的新群名"”。
	 *
	 * @param idOfGroup 群id
	 * @param newGroupName 群的新名称
	 */
	public static void addSystemInfo_groupNameChangedForLocalUser(Context context, String idOfGroup, String newGroupName)
	{
		// 在界面上显示的内容很简单：你已将群名修改为"我的新群名"
		String systenInfo = "你已将群名修改为\""+newGroupName+"\"";

		// Passing 0 makes the stored message use the current time, but the alarm entry gets 0 as
		// it is. Both tone flags are false, so no sound plays.
		addSystemInfoData(context, idOfGroup, newGroupName, systenInfo, 0, false, false);
	}

	/**
	 * 邀请新成员成功后，产生一条系统信息消息并放到本地聊天数据集中（要显示给本地用户看）。
	 * 显示的消息内容为形如：“你邀请"张三"加入了群聊”。
	 *
	 * @param inviteeMeDataSourceList 本次成功邀请的新人信息
	 * @param idOfGroup 群id
	 * @param groupName 群名称
	 */
	public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context
			, ArrayList<GroupMemberEntity> inviteeMeDataSourceList, String idOfGroup, String groupName)
	{
		int addedSize = inviteeMeDataSourceList != null ? inviteeMeDataSourceList.size() : 0;

		// A null or empty list adds nothing.
		if(inviteeMeDataSourceList != null && addedSize > 0)
		{
			// 在界面上显示的内容很简单：你邀请"张三"加入了群聊
			String nickName = addedSize>1?("\"" + inviteeMeDataSourceList.get(0).getNickname() + " 等\" "+addedSize+"人"):("\"" + inviteeMeDataSourceList.get(0).getNickname() + "\"");
			// Example: three invitees whose first nickname is A give 你邀请"A 等" 3人加入了群聊. A single
			// invitee A gives 你邀请"A"加入了群聊.
			String systenInfo = "你邀请"+nickName+"加入了群聊";

			addSystemInfoData(context, idOfGroup, groupName, systenInfo, 0, false, false);
		}
	}

	/**
	 * 移除成员成功后，产生一条系统信息消息并放到本地聊天数据集中（要显示给本地用户看）。
	 * 显示的消息内容为形如：“你将"张三"移出了本群”。
	 *
	 * @param removedMeDataSourceList 本次成功被移除的成员信息
	 * @param idOfGroup 群id
	 * @param groupName 群名称
	 */
	public static void addSystenInfo_removeMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity> removedMeDataSourceList, String idOfGroup, String groupName)
	{
		int removedSize = removedMeDataSourceList != null ? removedMeDataSourceList.size() : 0;

		if(removedMeDataSourceList != null && removedSize > 0)
		{
			// 在界面上显示的内容很简单：你将"张三"移出了本群
			String nickName = removedSize>1?("\"" + removedMeDataSourceList.get(0).getNickname() + " 等\" "+removedSize+"人"):("\"" + removedMeDataSourceList.get(0).getNickname() + "\"");
			// The count works the same way as for invites: two removed members with the first
			// named B give 你将"B 等" 2人移出了本群.
			String systenInfo = "你将"+nickName+"移出了本群";

			addSystemInfoData(context, idOfGroup, groupName, systenInfo, 0, false, false);
		}
	}

	/**
	 * 群主转让成功后，产生一条系统信息消息并放到本地聊天数据集中（要显示给本地用户看）。
	 * 显示的消息内容为形如：“你已将群主权限转让给"李四"”。
	 *
	 * @param newOwner_nickName 成功被转让给的新的群主昵称
	 * @param idOfGroup 群id
	 * @param groupName 群名称
	 */
	public static void addSystenInfo_transferSucessForLocalUser(Context context, String newOwner_nickName, String idOfGroup, String groupName)
	{
		// A null nickname adds no system message.
		if(newOwner_nickName != null)
		{
			// 在界面上显示的内容很简单：你已将群主权限转让给"李四"
			String systenInfo = "你已将群主权限转让给\""+newOwner_nickName+"\"";

			addSystemInfoData(context, idOfGroup, groupName, systenInfo, 0, false, false);
		}
	}
}
