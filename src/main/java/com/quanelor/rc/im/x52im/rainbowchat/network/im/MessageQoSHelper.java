/*
 * Matches QoS acknowledgements and lost-package notices against the pending "ghost" map of a
 * MessagesProvider, which holds unacknowledged messages keyed by fingerprint. One-to-one chat uses
 * getMessagesProvider, and group chat uses getGroupsMessagesProvider, which is skipped when it is
 * null. On a match, the message's send status is updated, observers are notified, and the provider
 * is told through friendReceivedMessage or sendToFriendFaild. The lost handlers remove matched
 * packages from the caller's list, so a handler called later sees only the packages still
 * unmatched.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.util.Log;

import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.impl.MessagesProvider;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.meta.Message;

import java.util.ArrayList;

import net.renvovan.mobileimsdk.server.protocal.Protocal;

/**
 * QoS机制消息应答包反馈回来后的相关处理工具类。
 *
 */
public class MessageQoSHelper
{
	private static final String TAG = MessageQoSHelper.class.getSimpleName();

	/**
	 * “群聊”处理服务器回的应答包（即：本消息包已成功发到对方手机了）。
	 *
	 * @param context 上下文对象
	 * @param messageFingerPrint 应答包的指纹
	 * @return 如果本应答包在待决消息ghost列表里存在则返回true，否则返回false
	 */
	public static boolean processMessagesBeReceived_forGroupChat(Context context, String messageFingerPrint)
	{
		// The group provider may be absent; returning false then lets the caller try its next
		// handler.
		MessagesProvider bbsMessageManager = Const.getIMClientManager().getGroupsMessagesProvider();
		if(bbsMessageManager == null)
			return false;

		boolean imp = false;
		// The fingerprint is the only key used, so an acknowledgement counts as handled only if
		// that exact message is still pending here.
		Message s = bbsMessageManager.getAllFriendsMessagesGhostForNoReceived().get(messageFingerPrint);
		if(s != null)
		{
			// 发送状态1：已送达
			s.setSendStatus(1);
			// Observers are notified after the status change so they read the delivered state.
			bbsMessageManager.notifyAllObserver();
			imp = true;
			Log.d(TAG, "【QoS】[BBS/群聊]指纹是"+messageFingerPrint+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
		}
		else
		{
			Log.w(TAG, "【QoS】[BBS/群聊]指纹是"+messageFingerPrint+"的应答包不在待决聊天消息ghost列表里.");
		}

		// friendReceivedMessage runs only on a hit, after the status is set and observers are
		// notified.
		if(imp) bbsMessageManager.friendReceivedMessage(messageFingerPrint);

		return imp;
	}

	/**
	 * 处理服务器回的应答包（即：本消息包已成功发到对方手机了）。
	 *
	 * @param context 上下文对象
	 * @param messageFingerPrint 应答包的指纹
	 * @return 如果本应答包在待决消息ghost列表里存在则返回true，否则返回false
	 */
	public static boolean processMessagesBeReceived_forLoverChat(Context context, String messageFingerPrint)
	{
		// Looks in the one-to-one chat provider's ghost map; returning false lets the listener go
		// on to the group chat and revoke handlers.
		Message msg = Const.getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(messageFingerPrint);
		boolean imp = false;
		if(msg != null)
		{
			// 成功命中
			// 设置此消息包的发送状态为"已送达"
			msg.setSendStatus(1);
			Const.getIMClientManager().getMessagesProvider().notifyAllObserver();
			imp = true;
			Log.d(TAG, "【QoS】[正式聊天]指纹是"+messageFingerPrint+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
		}
		else
		{
			Log.w(TAG, "【QoS】[正式聊天]指纹是"+messageFingerPrint+"的应答包不在待决聊天消息ghost列表里.");
		}

		if(imp)
			Const.getIMClientManager().getMessagesProvider().friendReceivedMessage(messageFingerPrint);

		return imp;
	}



	/**
	 * 处理“未实时送达事件”通知（即：指定消息包在QoS保证机制里无法实时送达对方）。
	 * 已匹配处理的包会从列表中移除，其余的包留在列表里。
	 *
	 * @param context 上下文对象
	 * @param lostPackages 收到该通知时尚未被判断为“已送达”的所有消息包
	 */
	public static void processMessagesLost_forLoverChat(Context context, ArrayList<Protocal> lostPackages)
	{
		boolean imp = false;
		// Walks backwards so remove(i) never shifts an element not yet visited. For a list of 3
		// where index 2 matches, removing it leaves indices 1 and 0 still valid.
		for(int i = lostPackages.size()-1; i >= 0; i--)
		{
			Protocal p = lostPackages.get(i);
			if(p != null)
			{
				boolean needRemoveFromQoSList = false;

				// 协议类型2：普通数据包
				if(p.getType() == 2)
				{

					String logMsg = "【QoS】[正式聊天]====当前待决消息ghost列表中共有"+Const.getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().size()+"条未决的消息=====";
					Log.d(TAG, logMsg);


					// The ghost map size is read before this lookup, only for the log line above.
					Message msg = Const.getIMClientManager().getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(p.getFp());
					if(msg != null)
					{
						// 设置此消息包的发送状态为"丢包了"
						msg.setSendStatus(2);

						imp = true;
						needRemoveFromQoSList = true;
						Log.d(TAG, "【QoS】[正式聊天]指纹是"+p.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
					}
					else
					{
						Log.w(TAG, "【QoS】[正式聊天][正式聊天]指纹是"+p.getFp()+"的丢包不在AllFriendsMessagesGhostForNoReceived的消息记录里.");
					}
				}
				else
				{
					Log.w(TAG, "【QoS】[正式聊天]目前不能支持协议类型="+p.getType()+"的丢包处理哦~！！");
				}

				if(needRemoveFromQoSList)
				{
					// Removing the package here keeps it out of the group handler that runs
					// afterwards on the same list.
					lostPackages.remove(i);

					// 通知上层此消息包已丢失
					Const.getIMClientManager().getMessagesProvider().sendToFriendFaild(p.getFp());
				}
			}
		}

		// Observers are notified once after the loop rather than once per lost package.
		if(imp)
			Const.getIMClientManager().getMessagesProvider().notifyAllObserver();
	}




	/**
	 * “群聊”处理“未实时送达事件”通知（即：指定消息包在QoS保证机制里无法实时送达对方）。
	 * 已匹配处理的包会从列表中移除，其余的包留在列表里。
	 *
	 * @param context 上下文对象
	 * @param lostPackages 收到该通知时尚未被判断为“已送达”的所有消息包
	 */
	public static void processMessagesLost_forGroupChat(Context context, ArrayList<Protocal> lostPackages)
	{
		// Without a group provider the list is returned untouched.
		MessagesProvider bbsMessageManager = Const.getIMClientManager().getGroupsMessagesProvider();
		if(bbsMessageManager == null)
			return;

		boolean imp = false;
		// Same backward walk as the one-to-one handler, so remove(i) is safe against index shifts.
		for(int i = lostPackages.size()-1; i >= 0; i--)
		{
			Protocal p = lostPackages.get(i);
			if(p != null)
			{
				boolean needRemoveFromQoSList = false;

				// 协议类型2：普通数据包
				if(p.getType() == 2)
				{

					String logMsg = "【QoS】[BBS/群聊]====当前待决消息ghost列表中共有"+bbsMessageManager.getAllFriendsMessagesGhostForNoReceived().size()+"条未决的消息=====";
					Log.d(TAG, logMsg);


					Message msg = bbsMessageManager.getAllFriendsMessagesGhostForNoReceived().get(p.getFp());
					if(msg != null)
					{
						// 设置此消息包的发送状态为"丢包了"
						msg.setSendStatus(2);

						imp = true;
						needRemoveFromQoSList = true;
						Log.d(TAG, "【QoS】[BBS/群聊]指纹是"+p.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
					}
					else
					{
						Log.w(TAG, "【QoS】[BBS/群聊]指纹是"+p.getFp()+"的丢包不在AllFriendsMessagesGhostForNoReceived的消息记录里.");
					}
				}
				else
				{
					Log.w(TAG, "【QoS】[BBS/群聊]目前不能支持协议类型="+p.getType()+"的丢包处理哦~！！");
				}

				if(needRemoveFromQoSList)
				{
					lostPackages.remove(i);

					// 通知上层此消息包已丢失
					bbsMessageManager.sendToFriendFaild(p.getFp());
				}
			}
		}

		if(imp)
			bbsMessageManager.notifyAllObserver();
	}
}
