/*
 * Counts elapsed time on the main thread. start records the start time and posts tick. tick
 * formats the elapsed seconds as "mm:ss", calls timerChanged and reposts itself a second later,
 * until stop clears the flag and removes pending ticks.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * 通话计时：start 后每秒回调一次 {@link #timerChanged(String)}（"mm:ss"），stop 停止。
 */
public abstract class TimerViewWrapper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime = 0;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // 125 seconds elapsed gives "02:05"; minutes are not wrapped into hours, so 3700
            // seconds gives "61:40".
            long s = (System.currentTimeMillis() - startTime) / 1000;
            timerChanged(String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public TimerViewWrapper(Context context) {
    }

    public abstract void timerChanged(String newTimerValue);

    public void start() {
        // Stopping first removes any queued tick, so a second start never leaves two tick chains
        // running.
        stop();
        running = true;
        startTime = System.currentTimeMillis();
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
