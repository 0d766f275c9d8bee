package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class LifecycleManager implements LifecycleSource {
    /**
     * Weak keys let a listener with no other references drop out without a removeListener call.
     */
    public final Set<LifecycleCallback> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleCallback, Boolean>());
    public boolean isStarted;
    public boolean isDestroyed;

    @Override
    public void removeListener(@NonNull LifecycleCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(@NonNull LifecycleCallback listener) {
        listeners.add(listener);

        // Bring the new listener up to the current state.
        if (isDestroyed) {
            listener.onDestroy();
        } else if (isStarted) {
            listener.onStart();
        } else {
            // A listener added before any start receives onStop.
            listener.onStop();
        }
    }

    public void onDestroy() {
        // Set before notifying, so a listener added during these callbacks also receives
        // onDestroy.
        isDestroyed = true;
        for (LifecycleCallback lifecycleListener : CommonUtils.getSnapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    public void onStart() {
        // isDestroyed still takes priority over this flag in addListener.
        isStarted = true;
        for (LifecycleCallback lifecycleListener : CommonUtils.getSnapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    public void onStop() {
        // Set before notifying, so listeners added meanwhile are brought to the stopped state.
        isStarted = false;
        for (LifecycleCallback lifecycleListener : CommonUtils.getSnapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
