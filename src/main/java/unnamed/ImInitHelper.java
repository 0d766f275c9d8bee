/*
 * Starts and stops vibration through utilcode VibrateUtils. repeat is Android's index into the
 * pattern, and -1 plays the pattern once.
 */
package unnamed;

import com.blankj.utilcode.util.VibrateUtils;

/**
 * IM 消息提醒的震动
 */
public final class ImInitHelper {
    private ImInitHelper() {
    }

    public static void vibrate(long[] pattern, int repeat) {
        VibrateUtils.vibrate(pattern, repeat);
    }

    public static void cancel() {
        VibrateUtils.cancel();
    }

    /** 新的消息提醒开始前，先停止上一次还在进行的震动 */
    public static void init() {
        VibrateUtils.cancel();
    }
}
