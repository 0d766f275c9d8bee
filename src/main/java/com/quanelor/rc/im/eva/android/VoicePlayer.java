/*
 * Plays one audio file at a time per instance, through a MediaPlayer that is created fresh for
 * each play and released on stop. A static reference to the last started player lets an instance
 * built with stopCurrentPlayerWhenPlayAnother stop whichever player is sounding. On natural
 * completion the player releases itself, then notifies both observers with null arguments.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Observer;

/**
 * 语音文件播放器：播放结束时通知 completion 观察者（先通知 setOnCompletionObserver 设置的，再通知构造时给的）。
 */
public class VoicePlayer {
    private static final String TAG = VoicePlayer.class.getSimpleName();
    /** 正在播放的播放器（stopCurrentPlayerWhenPlayAnother 为 true 时，播放新语音前先停止它） */
    private static VoicePlayer current = null;

    protected Context context;
    private final boolean stopCurrentPlayerWhenPlayAnother;
    private final Observer obsAfterCompletion;
    private Observer onCompletionObserver = null;
    private MediaPlayer mediaPlayer = null;

    public VoicePlayer(Context context, Observer obsAfterCompletion) {
        this(context, false, obsAfterCompletion);
    }

    public VoicePlayer(Context context, boolean stopCurrentPlayerWhenPlayAnother, Observer obsAfterCompletion) {
        this.context = context;
        this.stopCurrentPlayerWhenPlayAnother = stopCurrentPlayerWhenPlayAnother;
        this.obsAfterCompletion = obsAfterCompletion;
    }

    public void setOnCompletionObserver(Observer onCompletionObserver) {
        this.onCompletionObserver = onCompletionObserver;
    }

    /** 播放语音文件，开始播放返回 true */
    public boolean play(String filePath) {
        // Even without the flag, this instance's own previous playback is always ended by the stop
        // below.
        if (stopCurrentPlayerWhenPlayAnother && current != null) {
            current.stop();
        }
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(mp -> {
                // Release happens before the observers run, so isPlaying is already false inside
                // them and they may start a new play.
                stop();
                if (onCompletionObserver != null) {
                    onCompletionObserver.update(null, null);
                }
                if (obsAfterCompletion != null) {
                    obsAfterCompletion.update(null, null);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            current = this;
            return true;
        } catch (Exception e) {
            Log.w(TAG, "语音" + filePath + "播放失败：" + e);
            // Releases a half-built player, so a failed play leaves the instance stopped.
            stop();
            return false;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws in states such as never prepared; the error is ignored
                // so that release still runs.
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (current == this) {
            current = null;
        }
    }

    public void release() {
        stop();
    }
}
