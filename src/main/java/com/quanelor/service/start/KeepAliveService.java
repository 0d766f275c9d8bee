/*
 * Keeps the app in the foreground with a notification, and doubles as an ARouter provider that
 * starts itself. A caller calls init to store a Context, then startAService, which on Android O
 * and above starts this service with startForegroundService unless it is already running. Each
 * onStartCommand posts the notification through startForeground, and onTrimMemory removes it at
 * TRIM_MEMORY_COMPLETE and re-posts it at lower levels. The static foregroundIsRunning flag stops
 * a second post and is cleared by stopNotification and onDestroy.
 */
package com.quanelor.service.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.quanelor.cmc.provider.IStartServiceProvider;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.AppUtils;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/service/keepAlive")
public class KeepAliveService extends Service implements IStartServiceProvider {

    private static final String TAG = "KeepAliveService";
    private Context context;
    /**
     * Static, so every instance of this class reads and writes the same value.
     */
    private static boolean foregroundIsRunning = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }

    @Override
    public void init(Context context) {
        // startAService builds its Intent from this field, so init must come first.
        this.context = context;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag lets the next started instance post the notification again.
        foregroundIsRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After startForegroundService, Android requires startForeground to be called soon; this
        // call does that unless the flag is already set.
        startNotification();

        // The default Service implementation returns START_STICKY for apps targeting API 5 or
        // later.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory::" + level);
        // TRIM_MEMORY_COMPLETE (80) is the highest trim level: level 10, TRIM_MEMORY_RUNNING_LOW,
        // re-posts the notification, while 80 removes it.
        if (level < TRIM_MEMORY_COMPLETE) {
            startNotification();
        } else {
            stopNotification();
        }
    }

    @Override
    public void startAService() {
        startAService(null);
    }

    @Override
    public void startAService(Intent intent) {
        // Below Android O nothing is started here, and on O and above the call does nothing while
        // ServiceUtils reports the service as running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !ServiceUtils.isServiceRunning(KeepAliveService.class)) {
            // A caller's Intent keeps its action and extras but is pointed at this class.
            if (intent != null) {
                intent.setClass(context, KeepAliveService.class);
            } else {
                intent = new Intent(context, KeepAliveService.class);
            }
            context.startForegroundService(intent);
        }
    }

    private void startNotification() {
        if (!foregroundIsRunning) {
            Log.d(TAG, "创建前台通知");
            // The channel is configured with id "1", name "123" and high importance; the lambda
            // only fills in the title, text and icon on the builder the utility supplies.
            Notification notification = NotificationUtils.getNotification(
                    new NotificationUtils.ChannelConfig("1", "123",
                            NotificationManager.IMPORTANCE_HIGH),
                    (NotificationCompat.Builder builder) -> {
                        builder.setContentTitle(AppUtils.getAppName())
                                .setContentText("正在运行，点击设置")
                                .setSmallIcon(AppUtils.getAppIconId())
                                .build();
                    }
            );
            // Notification id 1 is used because startForeground rejects an id of 0.
            startForeground(1, notification);
            foregroundIsRunning = true;
        }
    }

    private void stopNotification() {
        // Passing true also removes the notification when the service leaves the foreground state.
        stopForeground(true);
        foregroundIsRunning = false;
    }
}
