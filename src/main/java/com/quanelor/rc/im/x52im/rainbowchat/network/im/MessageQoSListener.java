/*
 * Receives QoS callbacks from the IM SDK and hands them to the helper methods. An acknowledgement
 * is tried against one-to-one chat, then group chat, then the message revoking manager, stopping
 * at the first that claims it. Lost packages trigger a prompt and then go to the one-to-one
 * handler and the group handler in turn, which consume the same list.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.util.Log;

import com.quanelor.rc.im.Const;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils.PromtHelper;

import java.util.ArrayList;

import net.renvovan.mobileimsdk.server.protocal.Protocal;
import net.renvovan.mobileimsdk.android.event.QoSEvents;


/**
 * 消息QoS机制事件实现类，用于实现消息收到应答包或消息发送失败的情况下的QoS事件回调通知。
 *
 */
public class MessageQoSListener implements QoSEvents
{
	private static final String TAG = MessageQoSListener.class.getSimpleName();

	/**
	 * Set once in the constructor and passed to the prompt and to every helper call.
	 */
	private Context context = null;

	public MessageQoSListener(Context context)
	{
		this.context = context;
	}

	/**
	 * 收到应答包时的回调
	 *
	 * @param messagesFingerPrint 应答包的指纹
	 */
	@Override
	public void messagesBeReceived(String messagesFingerPrint)
	{
		if(messagesFingerPrint != null)
		{
			boolean processed = false;

			// The order matters because each later handler runs only if the earlier ones returned
			// false.
			processed = MessageQoSHelper.processMessagesBeReceived_forLoverChat(this.context, messagesFingerPrint);

			if(!processed)
				processed = MessageQoSHelper.processMessagesBeReceived_forGroupChat(this.context, messagesFingerPrint);

			// Acknowledgements for revoke commands are matched last, by the revoking manager.
			if(!processed)
				processed = Const.getMessageRevokingManager().revokeCmdBeRecieved(messagesFingerPrint);

			// 没有找到匹配目标的应答包直接忽略
			if(!processed)
			{
				Log.d(TAG, "【QoS】指纹是"+messagesFingerPrint+"的应答包没有找到匹配目标，意味着目前应用层不用理会此类应答包，忽略之...");
			}
		}
	}

	/**
	 * 发出的消息包未能实时送达时的处理回调.
	 *
	 * @param lostedPackage 尚未被判断为“已送达”的所有消息包
	 */
	@Override
	public void messagesLost(ArrayList<Protocal> lostedPackage)
	{
		String logMsg = "【QoS丢包通知】收到系统的未实时送达消息通知，当前共有"+lostedPackage.size()+
				"个包QoS保证机制结束，判定为【无法实时送达】！";
		Log.d(TAG, logMsg);

		// 显示tixint通知
		PromtHelper.tixintPromt(this.context);


		// 先处理“正式聊天”模块的未送达的消息包，剩下的再交给“群聊”模块处理
		if(lostedPackage != null)
		{
			// The size is checked before each call because the one-to-one handler removes matched
			// packages; if it consumes them all, the group handler is skipped.
			if(lostedPackage.size() > 0)
				MessageQoSHelper.processMessagesLost_forLoverChat(context, lostedPackage);
			if(lostedPackage.size() > 0)
				MessageQoSHelper.processMessagesLost_forGroupChat(context, lostedPackage);
		}
	}

}
