/*
 * A single callback that receives an Activity when that activity is destroyed.
 */
package unnamed;

import android.app.Activity;

/**
 * Activity 销毁时收到通知
 */
public interface LifecycleListener {
    void onActivityDestroyed(Activity activity);
}
