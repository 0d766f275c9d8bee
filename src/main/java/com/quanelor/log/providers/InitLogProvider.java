/*
 * Routed service whose init opens the xlog running log and writes a header line with the package,
 * version and device details. It also installs a process-wide uncaught exception handler. That
 * handler writes each crash's thread name and stack trace to a timestamped file in the crash log
 * directory. It then passes the exception on to the handler that was installed before, so the
 * earlier crash behaviour still runs.
 */
package com.quanelor.log.providers;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.LogPaths;

/**
 * 日志初始化 (同意隐私政策后由启动流程调用): 打开运行日志文件并写入文件头,
 * 未捕获的异常写入崩溃日志目录
 */
@Route(path = "/log/init")
public class InitLogProvider implements IProvider {

    private static final String TAG = "InitLogProvider";

    @Override
    public void init(Context context) {
        // The directory is created up front because the crash handler writes into it without
        // checking.
        new File(LogPaths.crashLogDir).mkdirs();
        Log.appenderOpen(LogPaths.runningLogDir, "running");
        Log.i(TAG, "log opened: " + AppUtils.getAppPackageName() + " " + AppUtils.getAppVersionName()
                + " (" + AppUtils.getAppVersionCode() + "), " + DeviceUtils.getManufacturer() + " "
                + DeviceUtils.getModel() + ", Android " + DeviceUtils.getSDKVersionName());

        // Captured before replacement so the chain can continue. If it is null, nothing runs after
        // the crash file is written.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // Resolution is one second, so two crashes within the same second map to the same
            // crash_<time>.xlog name, and the later one replaces the earlier.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(LogPaths.crashLogDir, "crash_" + time + ".xlog")))) {
                out.println("thread: " + thread.getName());
                throwable.printStackTrace(out);
            } catch (Exception e) {
                Log.e(TAG, "crash log not written: " + e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
