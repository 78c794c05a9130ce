/*
 * Builds a LogEntry for each logged message and passes it to a ConsoleLogger over an in-memory
 * buffer. Sequence numbers are handed out under lock, writes to the pipeline are serialized by
 * sendLock, and flush takes lock instead. applyConfig only stores the log element of the setup,
 * and applyLogConfig merges directives into listeners.
 */
package prirono;

import prirono.util.TextUtil;
import prirono.util.xml.XmlNodeView;

/**
 * Coordinator of receiving and transmitting {@link LogEntry}s
 *
 */
public final class SimpleLogInstance implements ConfigSink {
  private final WaitNotify lock = WaitNotify.create(this);
  private final WaitNotify sendLock = WaitNotify.createNamed(this, "send");
  private final LogConfig listeners = LogConfig.defaults();
  private final LogBuffer buffer;
  private final LogSink  pipeline;
  private XmlNodeView config = null;
  private long sequence = 0;
  /**
   * Initialize for logging
   */
  public SimpleLogInstance() {
    buffer = new MemoryLogBuffer();
    pipeline = new ConsoleLogger(buffer, null);
  }
  /**
   * Keeps the log element of the configuration, if there is one
   */
  @Override
  public void applyConfig(Setup setup) {
    Log.log("SimpleLogInstance started", 20, "SLogInst");
    if (setup != null) {
      XmlNodeView sXML = setup.getConfig();
      if (sXML != null) {
        XmlNodeView logConfig = sXML.child("log", (XmlNodeView)null);
        if (logConfig != null) config = logConfig;        
      }
    }
  }
  
  private boolean enabled = true;
  
  @Override
  public void logMessage(final Object source, final String moduleName,
                         int loglevelMask, final String  message) {
    String currThreadName
      = WorkerThread.currentName();
    // The low seven bits give the level; bit 0x80 is tested separately below to force a stack
    // capture.
    int logLevel = loglevelMask & 0x7f;
    long seq;
    synchronized (lock) {
      // The counter advances before the enabled check, so every call consumes a sequence number.
      seq = sequence++;
      if (!enabled) return;
    }
    LogEntry  la;
    la = new LogEntry(Clock.DEFAULT,
                           seq,
                           TextUtil.firstLine(currThreadName),
                           TextUtil.firstLine(WorkerThread.currentDetails()),
                           source, TextUtil.firstLine(message), 
                           moduleName,
                           loglevelMask);
    // Since && binds tighter than ||, a trace is captured when the level is below 10 and the entry
    // has none yet, or whenever bit 0x80 is set; a mask of 0x85 gives level 5 and a capture.
    if (logLevel < 10 && la.stackTrace == null || (loglevelMask & 0x80)!= 0) {
      la.stackTrace = new StackCapture();
    }
    append(la);
  }
 
  /**
   * Merges new configuration directives, for example a remote listener
   * @param newDirectives directives to merge; ignored if null
   */
  @Override
  public void applyLogConfig(LogConfig newDirectives) {
    if (newDirectives != null) listeners.merge(newDirectives);
  }
  @Override
  public void flush() {
    synchronized (lock) {
      pipeline.flush();
    }
  }
  private void append(final LogEntry entry) {
    synchronized (sendLock) {
      pipeline.log(entry);
    }
  }
}
