/*
 * Dispatches ready keys for TCP operations: each pass of run hands the keys in pendingKeys to
 * their SelectorOperations, which set their ready bits and run their handlers, then signals the
 * taskQueue gate. Construction creates the connection manager as a child, registers the gate with
 * addRunnable and starts a SelectThread only when preventShutdown allows it. selectLock guards
 * handlerMap, the task list and the closing flag, shared with SelectorOperation. Stopping wakes
 * the selector, closes the wake handle and makes every registered operation stop and run its
 * handlers once more.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;
import prirono.collect.util.HashSet;
import prirono.collect.util.IIterator;
import prirono.util.Gate;

public final class TcpSelector extends ShutdownManager implements Runnable, Resource {
  private static final Reason FATAL_ERROR
    = ReasonFactory.newReason(40107,
         "Fatal problem with TcpSelector");

  public final ListeningSocket listen(Endpoint target,
                                      boolean reuseAddr) throws IOException {
    return new ListeningSocket(this, network.listen(target, reuseAddr));
  }

  public TcpSelector(final TcpService service, final SyncTSComponent parent) throws IOException {
    super(parent);
    this.service = service;
    this.network = service.socketFactory;
    connector = new ConnectionManager(parent);
    addChild(connector);
    addRunnable(taskQueue);
    worker = new SelectThread(this);
    if (preventShutdown(this)) worker.start();
  }
 
  static Reason getFatalError() { return FATAL_ERROR; }
  @Override
  public void run() {
    if (listener != null) listener.onSelect(pendingKeys.size());
    selecting = true;
    IIterator it = pendingKeys.iterator();
    // Dispatch ends early once the selector is stopped, leaving the remaining keys unhandled.
    while (it.hasNext() && !isStopped()){
      ReadyKey key = (ReadyKey)it.next();
      SelectorOperation operation = (SelectorOperation)key.getOperation();
      operation.setReadyOps(key.getReadyOps());
      operation.runReadyHandlers(); 
    }
    selecting = false;
    // pendingKeys is dropped after each pass, so it must be set again before the next run.
    pendingKeys = null;
    taskQueue.signal();
  }
  
  static SelectorHandle getSelectHandler(TcpSelector selector) {
    return selector.selectHandler;
  }
  
  final static void setWakeHandler(TcpSelector s, SelectorHandle h) { s.wakeHandler = h;}
  SelectThread worker;
  final WaitNotify selectLock = WaitNotify.create(this+" select");
  final TcpService service;
  final SocketFactory network;
  
  /**
   * Operations registered with this selector
   */
  final HashSet handlerMap = new HashSet();
  /**
   * Tasks queued for the select loop
   */
  CallbackList pendingTasks;
  final ConnectionManager connector;
  private void enqueueTask(Runnable r) {
    synchronized (selectLock) {
      // The list is created on first use, and the select handle, if any, is woken after each task
      // is added.
      if (null == pendingTasks) pendingTasks = new CallbackList();
      pendingTasks.registerOrRun(r);
      if (selectHandler != null) selectHandler.wakeup();
    }
  }
  final Gate taskQueue = new Gate();
  boolean selecting = false;
  
  private void wakeSelector() {
    if (wakeHandler != null) wakeHandler.wakeup();
  }
  @Override
  public String toString() {
    return "TCP selector for "+component;
  }
  boolean closing = false;
  private SelectorHandle selectHandler;
  @Override
  public void handleStop(final StopCause reason) {
    // Only a running selector moves to status 10007, wakes through wakeHandler and stops; repeat
    // calls do nothing.
    if (isRunning()) {
      setRunningStatus(10007);
      wakeSelector();
      stop(reason);
    }
  }
  private SelectorHandle wakeHandler;
  @Override
  protected Object rewriteReason(final int newStatus, final Object oldResult) {
    synchronized (selectLock) {
      applyStatus(newStatus, oldResult);
      SelectorHandle wh = wakeHandler;
      if (wh != null) wh.close();
      Object[] keysList = handlerMap.keys();
      for (int i = 0; i < keysList.length; i++) {
        SelectorOperation operation= (SelectorOperation)keysList[i];
        operation.handleStop(getStopCause());
        // A ready set of -1 turns on every bit, so any handler still registered after handleStop
        // runs once.
        operation.setReadyOps(-1);
        operation.runReadyHandlers();
      }
    }
    return super.rewriteReason(newStatus, oldResult);
  }
  SelectListener listener;
  Collection pendingKeys;
  static boolean handleError(final TcpSelector s, Reason reason) {
    return s.stop(reason);
  }
  
  public TcpSocket newServerSocket() throws IOException {
    return new TcpSocket(this, network.newServerChannel(), false);
  }
  static void setSelectHandler(TcpSelector s,  SelectorHandle h){s.selectHandler=h;}
  public TcpSocket newSocket(boolean nonblock, Endpoint via) throws IOException {
    return new TcpSocket(this, network.newChannel(nonblock, via), false);
  }
  static void releasePreventor(TcpSelector s, Object object) {
    s.releasePreventor(object);
  }
  static void enqueue(TcpSelector s, Runnable r) {
    s.enqueueTask(r);
  }
  static void wakeup(TcpSelector s) {
    s.wakeSelector();
  }
  @Override
  public boolean isAlive() {
    return isRunning();
  }
  @Override
  public void release() {
    stop();
  }
}
