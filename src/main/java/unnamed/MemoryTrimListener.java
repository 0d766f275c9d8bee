/*
 * Lifecycle and system memory callbacks whose handlers are all empty; onLowMemory forwards to
 * onTrimMemory with the UI-hidden level, so it has no effect either.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Usable only from API 26 (Android O) on, as the annotation requires.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class MemoryTrimListener implements LifecycleListener , ComponentCallbacks2 {

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }
}
