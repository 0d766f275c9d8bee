/*
 * Process-wide singleton that keeps a stack of Activities registered with addActivity and dropped
 * with removeActivity, so finishAllActivity or AppExit can finish every open one and then empty
 * the stack.
 */
package com.quanelor.rc.im.eva.android;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 记录打开着的界面，用于退出应用时关闭全部界面。
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Activities already finishing are skipped. The stack is cleared afterwards, whether or
        // not each Activity has removed itself yet.
        for (Activity a : activityStack) {
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activityStack.clear();
    }

    /** 关闭全部界面 */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
