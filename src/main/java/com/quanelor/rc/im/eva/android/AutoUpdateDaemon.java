/*
 * Downloads a new APK on a background AsyncTask and, if the download returns without an error,
 * hands the file to the system installer as a content URI from ReaderLauncher.contentUri. doUpdate
 * checks the URL on the calling thread. The download outcome, an exception or null, is passed to
 * onPostExecute, which runs on the main thread and either shows an error toast or starts the
 * install intent.
 */
package com.quanelor.rc.im.eva.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.quanelor.rc.im.eva.android.widget.WidgetUtils;

import java.io.File;

import unnamed.ReaderLauncher;

/**
 * 新版 APK 的下载与安装：下载到应用的外部文件目录后打开系统安装界面。
 */
public class AutoUpdateDaemon {
    private static final String TAG = AutoUpdateDaemon.class.getSimpleName();
    private final Activity activity;
    private final int versionCode;
    private final long fileSize;
    private final String apkUrl;

    public AutoUpdateDaemon(Activity activity, int versionCode, long fileSize, String apkUrl) {
        this.activity = activity;
        this.versionCode = versionCode;
        this.fileSize = fileSize;
        this.apkUrl = apkUrl;
    }

    public void doUpdate() throws Exception {
        if (apkUrl == null) {
            throw new IllegalArgumentException("没有新版的下载地址");
        }
        // The version code is part of the file name, so versionCode 42 gives update_42.apk in the
        // app's external files directory, and later calls for the same version use the same path.
        File apk = new File(activity.getExternalFilesDir(null), "update_" + versionCode + ".apk");
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    HttpFileDownloadHelper.download(apkUrl, apk, null);
                    return null;
                } catch (Exception e) {
                    // The exception is returned instead of thrown, so onPostExecute can report it
                    // on the main thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e != null) {
                    Log.w(TAG, "新版下载失败：" + e);
                    WidgetUtils.showToast(activity, "新版下载失败", WidgetUtils.ToastType.ERROR);
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(ReaderLauncher.contentUri(activity, apk), "application/vnd.android.package-archive");
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI it is
                // given.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            }
        }.execute();
    }
}
