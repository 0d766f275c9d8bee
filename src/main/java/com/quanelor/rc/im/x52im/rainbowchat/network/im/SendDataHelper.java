/*
 * Sends a text payload through the SDK's LocalDataSender singleton and returns its result code.
 * When QoS is requested, a fingerprint is generated before delegating to the overload that takes
 * one.
 */
package com.quanelor.rc.im.x52im.rainbowchat.network.im;

import android.content.Context;
import android.util.Log;

import net.renvovan.mobileimsdk.server.protocal.Protocal;
import net.renvovan.mobileimsdk.android.core.LocalDataSender;


public class SendDataHelper
{
	private static final String TAG = SendDataHelper.class.getSimpleName();

	public static int sendMessageImpl(Context context, String to_user_id, String message, boolean QoS, int type)
	{
		String fp = null;

		// Without QoS the fingerprint stays null and is passed on as null.
		if(QoS)
		{
			// 生成指纹
			fp = Protocal.genFingerPrint();
		}

		return sendMessageImpl(context, to_user_id, message, QoS, fp, type);
	}

	/**
	 * Lets a caller pass its own fingerprint rather than have one generated.
	 */
	public static int sendMessageImpl(Context context, String to_user_id, String message, boolean QoS, String fingerPrint, int type)
	{
		Log.d(TAG, "int code = 0;");
		// Stays 0 when the message is null or empty or when getInstance returns null.
		int code = 0;
		// 发送消息
		if(message != null && message.length() > 0)
		{
			LocalDataSender ls = LocalDataSender.getInstance();
			Log.d(TAG, "LocalDataSender ls = LocalDataSender.getInstance();");
			if(ls != null)
			{
				code = ls.sendData(message, to_user_id, QoS, fingerPrint, type);
			}
		}
		else
		{
			Log.w(TAG, "message为null或length<=0，请检查参数.");
		}
		Log.d(TAG, "code = "+code);
		return code;
	}

}
