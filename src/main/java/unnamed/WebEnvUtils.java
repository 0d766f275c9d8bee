/*
 * On Android P and later, gives WebView in any process other than the main one its own data
 * directory, named after that process.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView 运行环境: 非主进程里的 WebView 用独立的数据目录
 * (同一数据目录不能被多个进程同时使用)
 */
public final class WebEnvUtils {
    private WebEnvUtils() {
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // The main process's name equals the package name, so it keeps the default directory;
            // the suffix has to be set before any WebView is created in the process.
            if (processName != null && !processName.equals(context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
