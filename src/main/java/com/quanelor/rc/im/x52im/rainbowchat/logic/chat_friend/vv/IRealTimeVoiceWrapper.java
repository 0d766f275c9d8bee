package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_friend.vv;

import android.view.ViewGroup;

/**
 * RealTimeVoiceWrapper的接口定义。
 *
 */
public interface IRealTimeVoiceWrapper
{
    /**
     * 获得“语音交谈”专用UI。
     *
     * @return ViewGroup 语音交谈UI
     */
    ViewGroup getLayoutOfRealTimeVoiceOpr();
    /**
     * 开始语音交谈。
     *
     * @param pReceive 是否为接收语音聊天邀请（true表示是答复收到的聊天请求，否则为发起请求）
     */
    void start(boolean pReceive,String toAccount,int type);

    /**
     * 外部要实现语音聊天的关闭时使用此方法：会在弹出对话框进行用户提示确认结束后，真正关闭语音对讲功能
     */
    void stop(boolean needSendCloseAction);

    /**
     * 直接关闭语音对讲功能，不会给用户提示。
     */
    void stopNoConfirm(boolean needSendCloseAction);

    /**
     * 是否正在进行语音对讲。
     *
     * @return 是否正在进行语音聊天
     * @see #start(boolean,String,int)
     */
    public boolean isTalking();
}
