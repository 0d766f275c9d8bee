/*
 * Creates threads named prefix-n, where n counts up from 0 per factory, so with prefix io they are
 * io-0, io-1 and so on. Each thread sets its own Android priority when it starts.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger();
    public final String namePrefix;
    public final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                // Process.setThreadPriority(int) acts on the calling thread, so it has to run here
                // inside the new thread rather than in newThread.
                Process.setThreadPriority(priority);
                super.run();
            }
        };
    }
}
