/*
 * Keeps a shared pool of at most 10000 spare messages: obtain reuses the most recently recycled
 * one, refilled with the given object and handler and a cleared next link, or allocates when the
 * pool is empty, and recycle wipes a message and returns it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Message2 {
  public static final List<Message2> POOL = new ArrayList<>();

  public Object obj;
  public Handler2 target;
  public Message2 next;

  public Message2(Object obj, Handler2 target) {
    this.obj = obj;
    this.target = target;
  }

  public static Message2 obtain(Handler2 handler, Object obj) {
    List<Message2> pool = POOL;
    synchronized (pool) {
      int size = pool.size();
      if (size > 0) {
        Message2 msg = pool.remove(size - 1);
        msg.obj = obj;
        msg.target = handler;
        msg.next = null;
        return msg;
      }
    }
    return new Message2(obj, handler);
  }

  public static void recycle(Message2 msg) {
    msg.obj = null;
    msg.target = null;
    msg.next = null;
    List<Message2> pool = POOL;
    synchronized (pool) {
      if (pool.size() < 10000) {
        pool.add(msg);
      }
    }
  }
}
