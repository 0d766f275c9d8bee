/*
 * Gives callers the Application registered with the utilcode Utils helper; all five getters return
 * Utils.getApp(). The nested classes re-export the Utils lifecycle-callback and background-task
 * base types under this name.
 */
package unnamed;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * 全局的 Application 上下文
 */
public final class AppContext {
    private AppContext() {
    }

    public static Application get() {
        return Utils.getApp();
    }

    public static Application getContext() {
        return get();
    }

    public static Application getApp() {
        return get();
    }

    public static Application getAppContext() {
        return get();
    }

    public static Application context() {
        return get();
    }

    /**
     * Activity 生命周期回调, 子类只覆写需要的方法
     */
    public abstract static class LifecycleCallbacks extends Utils.ActivityLifecycleCallbacks {
    }

    /**
     * 后台任务, 完成后在主线程把结果交给 consumer
     */
    public abstract static class Task<Result> extends Utils.Task<Result> {
        public Task(Utils.Consumer<Result> consumer) {
            super(consumer);
        }
    }
}
