/*
 * Writes a message to logcat at debug level, and String.valueOf turns null into the text null.
 */
package unnamed;

import android.util.Log;

/**
 * 调试日志
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
