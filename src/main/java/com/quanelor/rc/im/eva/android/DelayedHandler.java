/*
 * Schedules fireRun once on the main thread, delay milliseconds after construction. stop removes
 * the pending run if it has not fired yet.
 */
package com.quanelor.rc.im.eva.android;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时执行：构造后过 delay 毫秒在主线程调用一次 {@link #fireRun()}，{@link #stop()} 可取消。
 */
public abstract class DelayedHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable = this::fireRun;

    public DelayedHandler(long delay) {
        // Posting starts in the constructor, so creating an instance is what arms it; there is no
        // separate start call.
        handler.postDelayed(runnable, delay);
    }

    public abstract void fireRun();

    public void stop() {
        handler.removeCallbacks(runnable);
    }
}
