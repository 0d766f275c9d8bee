/*
 * Singleton that creates MediaPlayer instances for raw sound resources and can play a short sound
 * fire-and-forget. It keeps the application context, so the singleton holds no Activity.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放 res/raw 中的提示音。
 */
public class MediaPlayerHelper {
    private static final String TAG = MediaPlayerHelper.class.getSimpleName();
    private static MediaPlayerHelper instance = null;
    private final Context context;

    private MediaPlayerHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept. Later arguments are ignored.
     */
    public static synchronized MediaPlayerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerHelper(context);
        }
        return instance;
    }

    /** 创建指定提示音的播放器（由调用者开始和释放），失败时返回 null */
    public MediaPlayer createMediaPlayer(int rawResId) {
        return MediaPlayer.create(context, rawResId);
    }

    /** 播放一次提示音，播完后释放 */
    public void play(int rawResId) {
        // Errors during creation or start are logged and swallowed, so a failed sound never
        // reaches the caller.
        try {
            MediaPlayer mp = createMediaPlayer(rawResId);
            if (mp != null) {
                // Release on completion frees the player without the caller keeping a reference.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception e) {
            Log.w(TAG, "提示音播放失败：" + e);
        }
    }
}
