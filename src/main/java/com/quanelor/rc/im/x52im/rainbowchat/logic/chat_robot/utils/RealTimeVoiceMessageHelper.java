/*
 * Helpers for real-time voice and video call signalling. The five parse methods return their
 * content argument unchanged. Each of the five send methods passes the context, fingerprint and
 * tamPU string to SendDataHelper.sendMessageImpl with the flag true and its own fixed message type
 * code, and returns that call's int result.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_robot.utils;

import android.content.Context;

import com.quanelor.rc.im.x52im.rainbowchat.network.im.SendDataHelper;

public class RealTimeVoiceMessageHelper {
    public static String pareseRealTimeVoice$EndChatting_from$a(String content) {
        return content;
    }

    public static String pareseRealTimeVoiceRequest$Abort_from$a(String content) {
        return content;
    }

    public static String pareseRealTimeVoiceRequest$Accept_to$a(String content) {
        return content;
    }

    public static String pareseRealTimeVoiceRequest$Reject_to$a(String content) {
        return content;
    }

    public static String pareseRealTimeVoiceRequest$Requestting_from$a(String content) {
        return content;
    }

    /**
     * Sends type 31. The methods below use 35 for ending a chat, 32 for abort, 33 for accept and
     * 34 for reject, so each signal is told apart only by this code.
     */
    public static int sendRealTimeVoiceRequest$Requestting_from$a(Context context, String fpForMessage, String tamPU, boolean send, int samplingRate) {
        return SendDataHelper.sendMessageImpl(context, fpForMessage, tamPU, true, 31);
    }

    public static int sendVideoAndVoice$EndChatting_from$a(Context context, String fpForMessage, String tamPU) {
        return SendDataHelper.sendMessageImpl(context, fpForMessage, tamPU, true, 35);
    }

    public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String fpForMessage, String tamPU) {
        return SendDataHelper.sendMessageImpl(context, fpForMessage, tamPU, true, 32);
    }

    public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, String fpForMessage, String tamPU, boolean send, int voicePort) {
        return SendDataHelper.sendMessageImpl(context, fpForMessage, tamPU, true, 33);
    }

    public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String fpForMessage, String tamPU, boolean send, int voicePort) {
        return SendDataHelper.sendMessageImpl(context, fpForMessage, tamPU, true, 34);
    }
}
