/*
 * Collects the app's sound cues in one place. Each one-shot method reads the message-tone setting
 * through PreferencesToolkits.isAPPMsgToneOpen. It plays its raw resource through the shared
 * MediaPlayerHelper only when that setting is on; otherwise it stays silent. The two calling
 * methods ignore the setting. They get a MediaPlayer from createMediaPlayer, make it loop, start
 * it and return it, so the caller holds the only handle that can end the sound.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.MediaPlayerHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.PreferencesToolkits;

/**
 * 本类用于将项目中各个需要播放提示音的点统一在此进行处理。
 */
public class PromtHelper {

    /**
     * 下拉刷新聊天记录时凡新提入的历史消息时提示声音。
     */
    public static void rapidDidongdidongdiPromt(Context context) {
        // Only the play call sits under this braceless if. The setting is read on every call, so
        // turning tones off silences the very next cue.
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_rapid_didongdidongdi);
    }

    /**
     * 消息呼钤声音。
     */
    public static void messagePromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_msg);
    }

    /**
     * 取音频提示声音。
     */
    public static void tixintPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_prompt);
    }

    /**
     * 跳转到积分的提示声音。
     */
    public static void toJifenPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_tojifen);
    }

    /**
     * 声音停止时的提示声音。
     */
    public static void voiceStopedPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_stoped);
    }

    /**
     * 声音开始录制时的提示声音。
     */
    public static void voiceRecordingPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_recording);
    }

    /**
     * 声音消息发送时的提示声音。
     */
    public static void voiceSendPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_voice_send);
    }

    /**
     * 声音播放完成时的提示声音。
     */
    public static void playendPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_playend);
    }

    /**
     * 成功建立好友关系时的胜利声声音。
     */
    public static void newFriendAddSucessPromt(Context context) {
        if (PreferencesToolkits.isAPPMsgToneOpen(context))
            MediaPlayerHelper.getInstance(context).play(R.raw.audio_new_friend_add_sucess);
    }

    /**
     * 音频对讲呼叫中提示语音（循环播放）。
     */
    public static MediaPlayer callingPromt(Context context) {
        // Looping is set before start, so the tone repeats from its first play and nothing in this
        // class ever stops it. The caller must stop the returned player.
        MediaPlayer mp = MediaPlayerHelper.getInstance(context).createMediaPlayer(R.raw.audio_calling);
        mp.setLooping(true);
        mp.start();
        return mp;
    }

    /**
     * 音频对讲提示语音（循环播放）。
     */
    public static MediaPlayer calling2Promt(Context context) {
        // Same looping behaviour as callingPromt, with the audio_calling2 resource.
        MediaPlayer mp = MediaPlayerHelper.getInstance(context).createMediaPlayer(R.raw.audio_calling2);
        mp.setLooping(true);
        mp.start();
        return mp;
    }
}
