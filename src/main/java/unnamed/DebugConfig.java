/*
 * Reports debug mode from the app's debuggable flag, and logs key-value pairs only in that mode.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 调试开关: 应用可调试时为调试模式
 */
public final class DebugConfig {
    private DebugConfig() {
    }

    public static boolean isDebug(boolean defaultValue) {
        try {
            // Any exception while reading the flag returns the caller's default instead.
            return (AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void trace(String key, String value) {
        // false is the fallback, so a failure to read the flag stops tracing.
        if (isDebug(false)) {
            Log.d("DebugConfig", key + "=" + value);
        }
    }

    public static boolean resolve(boolean value) {
        return value;
    }
}
