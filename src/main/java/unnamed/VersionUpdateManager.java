/*
 * Application-wide singleton for app updates. checkUpdate sends this package name and version code
 * to the latest-version endpoint and calls the UpdateListener on the main thread. startUpdate
 * enqueues the APK with the system DownloadManager, registers a receiver for download completion,
 * and opens the installer on the downloaded file's Uri. downloadId links enqueue and receiver: a
 * receiver acts only on a broadcast carrying the id of the newest enqueued download.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 版本更新: 向后台查询最新版本, 有更新时交给监听者; 确认更新后用系统下载管理器下载安装包,
 * 下载完成后打开安装界面
 */
public final class VersionUpdateManager {
    private static final String TAG = "VersionUpdateManager";
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile VersionUpdateManager instance;

    public interface Service {
        @GET("baas/appVersion/getLatest")
        Observable<VersionBean> getLatest(@Query("packageName") String packageName,
                                          @Query("versionCode") int versionCode);
    }

    private final Context context;
    /**
     * -1 means nothing has been enqueued yet. Each startUpdate overwrites it, and every registered
     * receiver reads it only when a broadcast arrives.
     */
    private long downloadId = -1;

    private VersionUpdateManager(Context context) {
        // Keeps the application context, so the singleton holds no activity; context arguments to
        // later getInstance calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static VersionUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VersionUpdateManager.class) {
                if (instance == null) {
                    instance = new VersionUpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 查询最新版本; 结果在主线程回调. 查询失败只记日志
     */
    public void checkUpdate(UpdateListener listener) {
        // On failure only the log is written, and neither listener method is called.
        HttpClientConfig.getInstance().create(Service.class)
                .getLatest(AppUtils.getAppPackageName(), AppUtils.getAppVersionCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // An update is offered only when the server reports success with a strictly
                    // greater versionCode. With installed version 12, a reply of 12 calls
                    // onNotUpdate and a reply of 13 calls onUpdate with the bean's url.
                    if (bean.isSuccess() && bean.getVersionCode() > AppUtils.getAppVersionCode()) {
                        listener.onUpdate(bean, bean.getUrl());
                    } else {
                        listener.onNotUpdate();
                    }
                }, throwable -> Logger2.error(TAG, throwable.toString()));
    }

    /**
     * 下载新版本安装包, 下载完成后打开安装
     */
    public void startUpdate(VersionBean versionBean) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(versionBean.getUrl()));
        request.setTitle(AppUtils.getAppName() + " " + versionBean.getVersionName());
        request.setDescription(versionBean.getVersionInfo());
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the app's external Downloads directory under a name like
        // pkg-2.1.0.apk, so a repeat download of the same version aims at the same name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "-" + versionBean.getVersionName() + ".apk");
        // The id is stored before the receiver is registered, so the receiver can compare against
        // it.
        downloadId = downloadManager.enqueue(request);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without the extra gives -1, which matches no real download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != downloadId) {
                    return;
                }
                // Unregistering on the first matching broadcast makes each receiver act once. It
                // uses the same application context it was registered with.
                context.unregisterReceiver(this);
                // getUriForDownloadedFile gives null when the download did not succeed, and then
                // nothing is opened.
                Uri apk = downloadManager.getUriForDownloadedFile(id);
                if (apk != null) {
                    // NEW_TASK is needed because an application context starts the activity, and
                    // the read grant lets the installer open the content Uri.
                    Intent install = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(apk, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 registerReceiver takes an export flag; EXPORTED lets the completion
        // broadcast from the download manager, which runs outside this app, reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
