/*
 * Stand-in for Tencent Mars xlog (com.tencent.mars.xlog), which Maven Central does not serve.
 * Only the members the app calls; lines go to the platform log and, once appenderOpen has been
 * called, are also appended (plain text, not encrypted) to <logDir>/<prefix>_<yyyyMMdd>.xlog.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {
    private static File logFile;

    private Log() {
    }

    /**
     * Starts writing log lines to a file in logDir; the file name starts with namePrefix.
     */
    public static synchronized void appenderOpen(String logDir, String namePrefix) {
        File dir = new File(logDir);
        dir.mkdirs();
        // The day is fixed when the appender opens, so lines written after midnight stay in that
        // day's file, whereas Mars xlog starts a new file each day.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        logFile = new File(dir, namePrefix + "_" + day + ".xlog");
    }

    public static synchronized void appenderClose() {
        logFile = null;
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        append("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        append("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        append("E", tag, msg);
    }

    private static synchronized void append(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer out = new FileWriter(logFile, true)) {
            out.write("[" + level + "][" + time + "][" + tag + "] " + msg + "\n");
        } catch (IOException e) {
            android.util.Log.w("xlog", "append failed: " + e);
        }
    }
}
