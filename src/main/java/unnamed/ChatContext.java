/*
 * Wraps ActivityUtils to reach the top Activity, the activity list, the launcher class name,
 * activity starts and lifecycle callbacks. All the top-activity getters return the same
 * ActivityUtils.getTopActivity result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * 当前界面上下文: 栈顶 Activity, 没有时用 Application
 */
public final class ChatContext {
    private ChatContext() {
    }

    /**
     * Falls back to the Application from Utils.getApp when no Activity is on top. The result is an
     * Activity only while one is on top.
     */
    public static Context getContext() {
        Activity top = getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    public static Activity getCurrentContext() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity getActivity() {
        return getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static List<Activity> getActivities() {
        return ActivityUtils.getActivityList();
    }

    public static String getLauncherClassName() {
        return ActivityUtils.getLauncherActivity();
    }

    public static void startActivity(Intent intent) {
        ActivityUtils.startActivity(intent);
    }

    /**
     * Callbacks added here stay registered until removeLifecycleCallbacks is called with the same
     * instance.
     */
    public static void addLifecycleCallbacks(AppContext.LifecycleCallbacks callbacks) {
        ActivityUtils.addActivityLifecycleCallbacks(callbacks);
    }

    public static void removeLifecycleCallbacks(AppContext.LifecycleCallbacks callbacks) {
        ActivityUtils.removeActivityLifecycleCallbacks(callbacks);
    }
}
