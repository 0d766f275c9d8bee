/*
 * Player for voice messages in chat: it passes VoicePlayer an Observer that plays the
 * voice-stopped cue from PromtHelper each time the parent notifies it. That cue still obeys the
 * message-tone setting. Both constructors build that observer with the same factory and differ
 * only in the flag they pass up.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils;

import android.content.Context;

import com.quanelor.rc.im.eva.android.VoicePlayer;

import java.util.Observable;
import java.util.Observer;

/**
 * 增加声音播放结束完成后的提示声音的VoicePlayer子类，此类用于专门播放
 * 聊天内容中的声音消息。
 */
public class VoicePlayerEx extends VoicePlayer {

    public VoicePlayerEx(final Context context) {
        super(context, createObsAfterCompletion(context));
    }

    public VoicePlayerEx(Context context, boolean stopCurrentPlayerWhenPlayAnother) {
        super(context, stopCurrentPlayerWhenPlayAnother, createObsAfterCompletion(context));
    }

    /**
     * Static because it is evaluated inside the super(...) argument list, before the instance
     * exists. The observer captures the context it is given.
     */
    private static Observer createObsAfterCompletion(final Context context) {
        Observer obs = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // 提示声音播放完成
                PromtHelper.voiceStopedPromt(context);
            }
        };
        return obs;
    }
}
