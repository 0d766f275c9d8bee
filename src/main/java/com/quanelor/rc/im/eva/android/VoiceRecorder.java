/*
 * Records microphone audio to an AMR narrow-band file and reports progress through two subclass
 * callbacks. start posts a ticker on the main thread that reports elapsed milliseconds and peak
 * amplitude about every 200 ms until stop removes it. stop fixes the final duration and returns
 * the file path. The duration stays readable until resetDuration or the next recording's first
 * tick.
 */
package com.quanelor.rc.im.eva.android;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 录音：录到指定文件，录音期间每 200ms 回调一次时长（毫秒）和音量。
 */
public abstract class VoiceRecorder {
    private static final String TAG = VoiceRecorder.class.getSimpleName();
    protected Context context;
    /**
     * Bound to the main looper, so the callbacks run on the UI thread whichever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder = null;
    private String filePath = null;
    private long startTime = 0;
    private long duration = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A null recorder means stop has run, which ends the loop even if a tick was already
            // queued.
            if (recorder != null) {
                duration = System.currentTimeMillis() - startTime;
                durationChanged(duration);
                try {
                    // getMaxAmplitude gives the peak since the previous call, so each tick reports
                    // the loudest sample of the last interval.
                    volumnCaptured(recorder.getMaxAmplitude());
                } catch (Exception ignored) {
                }
                handler.postDelayed(this, 200);
            }
        }
    };

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    /** 已录时长（毫秒）变化 */
    public abstract void durationChanged(long newDuration);

    /** 当前音量 */
    public abstract void volumnCaptured(double volumn);

    /** 开始录音到 savePath，成功返回 true */
    public boolean start(String savePath) {
        // A recording already in progress is finished first, and its path is discarded.
        stop();
        try {
            filePath = savePath;
            // 录音目录可能还不存在（首次录音）
            new java.io.File(savePath).getParentFile().mkdirs();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(savePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            handler.post(ticker);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "录音失败：" + e);
            recorder = null;
            return false;
        }
    }

    /** 停止录音，返回录音文件路径（没有在录音时返回 null） */
    public String stop() {
        if (recorder == null) {
            return null;
        }
        // Ticks are removed before the release so that no tick reads a released recorder.
        handler.removeCallbacks(ticker);
        duration = System.currentTimeMillis() - startTime;
        try {
            // MediaRecorder.stop throws when too little audio was captured; this is ignored so the
            // recorder is still released and the path returned.
            recorder.stop();
        } catch (Exception ignored) {
        }
        recorder.release();
        recorder = null;
        return filePath;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** 录音时长（毫秒） */
    public long getDuration() {
        return duration;
    }

    public void resetDuration() {
        duration = 0;
    }
}
