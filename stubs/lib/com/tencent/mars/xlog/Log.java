/*
 * Stand-in for Tencent Mars xlog (com.tencent.mars.xlog), which Maven Central does not serve.
 * Only the members the app calls; lines go to the platform log.
 */
package com.tencent.mars.xlog;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
