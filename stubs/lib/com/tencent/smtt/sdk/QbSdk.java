/*
 * Stand-in for the Tencent X5 (TBS) SDK's QbSdk. The real SDK downloads and loads the X5 core
 * (native code) from Tencent at run time, which cannot run on the JVM host. Here there is no X5
 * core: initialisation finishes at once and reports that the system WebView is used.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class QbSdk {
    private static boolean downloadWithoutWifi;
    private static boolean initX5Environment;

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        // Only kept for the getter; the SDK uses it to allow fetching the X5 core off Wi-Fi, this
        // stub downloads nothing.
        downloadWithoutWifi = allowed;
    }

    public static boolean getDownloadWithoutWifi() {
        return downloadWithoutWifi;
    }

    public static boolean getIsInitX5Environment() {
        return initX5Environment;
    }

    /**
     * Reports both init steps on the main thread, as the SDK does once its core is ready.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initX5Environment = true;
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
