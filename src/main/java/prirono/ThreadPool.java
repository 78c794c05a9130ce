package prirono;

import prirono.collect.util.DoublyLinkedList;
import prirono.collect.util.IIterator;
import prirono.util.CharArrayBuilder;

/** Pool of reusable threads */
public final class ThreadPool {

  /* If any idle thread is available it is reused, otherwise a new thread is started.
   */

  // ---- creation and internals ------------------------------------------

  /** Lock guarding the pool state */
  private final WaitNotify lock;

  /** Set of idle reusable threads (synchronized on lock) */
  private final DoublyLinkedList idleThreads;

  /**
   * Every thread this pool has started and not yet forgotten, idle or busy; describeThreads walks
   * it (synchronized on lock).
   */
  private final DoublyLinkedList allThreads;

  /** Whether the pool is currently pooling its threads (if not threads will be finished when released) */
  private boolean pooling;

  /** Count of total threads created since this object was created (synchronized on lock) */
  private int createdCount = 0;

  /**
   * Incremented on every borrow; no code here ever decrements it.
   */
  private int activeCount = 0;

  /**
   * Stored and returned by getMaxThreads only; borrow does not consult it.
   */
  private final int maxThreads;

  /** Obtains an idle thread or starts a new one */
  ReusableThread borrow() {
    // Both paths count the thread as active and hand it out, so the caller owns it until it calls
    // release.
    ReusableThread thread;
    synchronized (lock) {
      // Re-use previously used thread if possible:
      if (pooling && idleThreads.size() != 0) {
        activeCount += 1;
        thread = (ReusableThread) idleThreads.removeHead();

        // Otherwise start a new thread:
      } else {
        // A new thread is registered in allThreads before it starts, so describeThreads can see it
        // at once.
        thread = new ReusableThread(this);
        allThreads.add(thread);
        thread.start();
        createdCount += 1;
        activeCount += 1;
      }
    }
    return thread;
  }

  /** Submits a ReusableThread for reuse, or finishes it if the pool is not pooling.
   *
   * @param thread the thread to release
   */
  void release(ReusableThread thread) {
    synchronized (lock) {
      // Idle threads are put at the head, where borrow takes from, so the thread idle for the
      // shortest time is reused first.
      if (pooling) idleThreads.addFirst(thread);
      else         thread.finish();
    }
  }

  /** Get a describing text from pool */
  String describeThreads() {
    synchronized (lock) {
      CharArrayBuilder sb = new CharArrayBuilder();
      IIterator i = allThreads.listIterator();
      while (i.hasNext()) {
        ReusableThread t = (ReusableThread) i.next();
        OctoThread task = t.getTask();
        if (task == null) {
          sb.writeString("Sleeping Thread (0x").writeString(Long.toHexString(t.getCpuTime())).writeString(")\n\n");
        }
        else {
          sb.writeString("Thread: ").writeString(task.getName()).writeString(" (0x")
            .writeString(Long.toHexString(t.getCpuTime())).writeString(")\n");
          sb.writeString("Stacktrace:\n").writeString(task.stackTrace()).writeString("\n\n");
        }
      }
      return sb.toString();
    }
  }

  /** Package visible constructor */
  ThreadPool(int maxThreads) {
    this.lock         = WaitNotify.create("ThreadPool");
    this.idleThreads  = new DoublyLinkedList();
    this.allThreads   = new DoublyLinkedList();
    this.pooling      = true;
    this.maxThreads   = maxThreads;
  }

  /**
   * Drops a thread from both lists, whether idle or busy; removing a thread that is absent leaves
   * the lists unchanged.
   */
  void forget(ReusableThread thread) {
    synchronized (lock) {
      idleThreads.removeValue(thread);
      allThreads.removeValue(thread);
    }
  }

  int getMaxThreads() {return maxThreads;}
}
