/*
 * Reads from a ReadSource into an OctoBuffer as an operation that holds the source as a resource;
 * the byte bounds and buffer kept here are reached by the ReadOperationReader through the static
 * accessors. onStart runs the reader once and, if the operation is still running afterwards,
 * attaches it to the source for later readiness.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Operation that reads from a {@link ReadSource} into a buffer
 */
public final class ReadOperation extends ResourceBase {
  public ReadOperation(ReadSource source, int size) {
    // The initial buffer is capped at 64 bytes, so size 10 gives a 10-byte buffer and size 1000 a
    // 64-byte one, while both bounds equal size.
    this(source, new OctoBuffer(size<64 ? size : 64), size, size);
  }
  public final OctoBuffer getBuffer() { return buffer; }
  /** Stops the read if it has not completed within the time */
  public final void setTimeout(int millis) {
    component.scheduleDelayed(millis, stopTask(TIMEOUT));
  }
  private static final StopCause TIMEOUT = new StopCause("Read timed out");
  protected void onDone() {}
  public ReadOperation(final ReadSource s,
                         final OctoBuffer b, final int minBytes, final int maxBytes) {
    super(s.getComponent());
    // When the lower bound exceeds the upper, Assert.checkCondition logs the failure and throws.
    if (minBytes > maxBytes) Assert.checkCondition(false, "prirono.syncexec2.operations.OperationRead.java(OperationRead.java:68)");
    source = s;
    buffer = b;
    this.minBytes = minBytes;
    this.maxBytes = maxBytes;
    addResource(s);
  }
  @Override
  protected final void onStart() {
    reader.onReadable();
    if (isRunning()) attachHandler(source, reader);
  }
  private final ReadHandler reader = new ReadOperationReader(this);
  private OctoBuffer buffer;
  static ReadSource getSource(ReadOperation op) { return op.source;} 
  private final ReadSource source;
  private int minBytes, // minimum number of bytes to read
    maxBytes; // maximum number of bytes to accept
  static int getMinBytes(ReadOperation op) { return op.minBytes; }
  static void setMaxBytes(ReadOperation op, int value) { op.maxBytes = value; }
  static void setMinBytes(ReadOperation op, int value) { op.minBytes = value; }
  static boolean complete(ReadOperation op, int status) { return op.finish(status); }
  static int getMaxBytes(ReadOperation op) { return op.maxBytes; }
  static OctoBuffer getBuffer(ReadOperation op) { return op.buffer; }
}
