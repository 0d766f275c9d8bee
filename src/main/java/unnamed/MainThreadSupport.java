package unnamed;

import android.os.Looper;
import org.greenrobot.eventbus.EventBus;

public class MainThreadSupport implements ThreadSupport {

    @Override
    public EventPoster createPoster(EventBus eventBus) {
        // Events are posted on the main looper. The value 10 passes to LooperPoster unchanged.
        return new LooperPoster(eventBus, Looper.getMainLooper(), 10);
    }

    @Override
    public boolean isMainThread() {
        // True only on the thread that owns the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
