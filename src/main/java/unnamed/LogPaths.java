/*
 * Both paths are computed once, when the class loads, from AppContext.get().getFilesDir(). The
 * fields are public and not final.
 */
package unnamed;

import java.io.File;

/**
 * 日志目录: 应用私有目录下的 log/running 与 log/crash
 */
public final class LogPaths {
    public static String runningLogDir = new File(AppContext.get().getFilesDir(), "log/running").getPath();
    public static String crashLogDir = new File(AppContext.get().getFilesDir(), "log/crash").getPath();

    private LogPaths() {
    }
}
