/*
 * Sends call-control command messages to a friend and reads the matching incoming payloads. Each
 * send method forwards the two user ids to SendDataHelper.sendMessageImpl with the flag true and a
 * fixed integer code of its own, then returns that call's result. The parse methods hand the
 * received payload string back unchanged. Screen handling and message storage stay with the
 * caller.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.utils;

import android.content.Context;

import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;

/**
 * 实时语音/视频聊天业务快捷API。
 * 该类提供的所有发送消息方法只负责进行命令消息的发送，调用者应负责聊天界面的设计、处理与消息的保存。
 */
public class RealTimeVoiceMessageHelper
{
    /**
     * 发起实时语音聊天请求。
     *
     * @param pContext Activity/Application的Context对象.
     * @param pFromUserID 当前登陆用户的user_uid
     * @param pToUserID 语音聊天对象的user_uid
     * @param pShowMessageInChattingUI 本参数当前未被使用
     * @param pSupportOffLineMessage 本参数当前未被使用
     * @return sendMessageImpl()的返回值
     */
    public static int sendRealTimeVoiceRequest$Requestting_from$a(Context pContext, String pFromUserID, String pToUserID, boolean pShowMessageInChattingUI, int pSupportOffLineMessage)
    {
        // The fifth argument, 31, is what sets a request apart from the other senders here, which
        // pass 33 (accept), 34 (reject), 32 (abort) and 35 (end).
        int fingerPrint = SendDataHelper.sendMessageImpl(pContext, pFromUserID, pToUserID, true, 31);
        return fingerPrint;
    }

    /**
     * 解析并返回实时语音聊天请求消息的内容（原样返回）。
     *
     * @param pDataContent 收到的消息包载体内容
     * @return 解析结果
     */
    public static String pareseRealTimeVoiceRequest$Requestting_from$a(String pDataContent)
    {
        // No parsing happens: the payload is returned as is, so a null argument gives null back;
        // the same holds for the other parse methods below.
        return pDataContent;
    }

    /**
     * 解析并返回接受实时语音聊天请求消息的内容（原样返回）。
     *
     * @param pDataContent 收到的消息包载体内容
     * @return 解析结果
     */
    public static String pareseRealTimeVoiceRequest$Accept_to$a(String pDataContent)
    {
        return pDataContent;
    }

    /**
     * 解析并返回拒绝实时语音聊天请求消息的内容（原样返回）。
     *
     * @param pDataContent 收到的消息包载体内容
     * @return 解析结果
     */
    public static String pareseRealTimeVoiceRequest$Reject_to$a(String pDataContent)
    {
        return pDataContent;
    }

    /**
     * 解析并返回中止实时语音聊天请求消息的内容（原样返回）。
     *
     * @param pDataContent 收到的消息包载体内容
     * @return 解析结果
     */
    public static String pareseRealTimeVoiceRequest$Abort_from$a(String pDataContent)
    {
        return pDataContent;
    }

    /**
     * 解析并返回结束实时语音聊天消息的内容（原样返回）。
     *
     * @param pDataContent 收到的消息包载体内容
     * @return 解析结果
     */
    public static String pareseRealTimeVoice$EndChatting_from$a(String pDataContent)
    {
        return pDataContent;
    }


    /**
     * 接受视频聊天请求。
     */
    public static int sendVideoAndVoiceRequest$Accept_to$a(Context pContext, String pFromUserID, String pToUserID, boolean pShowMessageInChattingUI, int pSupportOffLineMessage)
    {
        // Same call shape as the request sender, differing only in code 33; the returned int
        // reaches the caller unchanged.
        int fingerPrint = SendDataHelper.sendMessageImpl(pContext, pFromUserID, pToUserID, true, 33);
        return fingerPrint;
    }

    /**
     * 拒绝视频聊天请求。
     */
    public static int sendVideoAndVoiceRequest$Reject_to$a(Context pContext, String pFromUserID, String pToUserID, boolean pShowMessageInChattingUI, int pSupportOffLineMessage)
    {
        int fingerPrint = SendDataHelper.sendMessageImpl(pContext, pFromUserID, pToUserID, true, 34);
        return fingerPrint;
    }

    /**
     * 中止视频聊天请求。
     */
    public static int sendVideoAndVoiceRequest$Abort_from$a(Context pContext, String pFromUserID, String pToUserID)
    {
        // Unlike accept and reject, abort and end take only the context and the two ids; the call
        // still passes true and its own code, 32 here.
        int fingerPrint = SendDataHelper.sendMessageImpl(pContext, pFromUserID, pToUserID, true, 32);
        return fingerPrint;
    }

    /**
     * 结束当前视频聊天。
     */
    public static int sendVideoAndVoice$EndChatting_from$a(Context pContext, String pFromUserID, String pToUserID)
    {
        int fingerPrint = SendDataHelper.sendMessageImpl(pContext, pFromUserID, pToUserID, true, 35);
        return fingerPrint;
    }
}
