/*
 * A process-wide task queue. The lazily created singleton starts a QueueWorker on its blocking
 * queue in the constructor, and enqueue only appends tasks for that worker to take.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskDispatcher {
    public static TaskDispatcher instance;
    public final BlockingQueue<QueuedTask> queue = new LinkedBlockingQueue<>();

    public TaskDispatcher() {
        new QueueWorker(queue).start();
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                // Checked again under the class lock so that a caller who waited does not build a
                // second dispatcher and worker.
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }
    public void enqueue(QueuedTask task) {
        // The queue is created without a capacity, so add does not wait for space.
        queue.add( task);
    }
}
