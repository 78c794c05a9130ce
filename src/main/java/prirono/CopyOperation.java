package prirono;

import prirono.util.ByteReader;

/**
 * Copies data from a {@link ByteReader} into a channel
 * 
 */
public final class CopyOperation extends ResourceBase {
  private int pendingResult = 40001;
  /**
   * Sets the status used when the buffer is drained: done if enabled, paused otherwise
   */
  public final void setEnabled(boolean enabled) {
    // 40001 finishes the copy when the buffer is drained; 10006 pauses it until resumeIfWaiting.
    pendingResult=enabled ? 40001 : 10006;
    resumeIfWaiting();
  }
  /**
   * Run the operation again if it is paused. Do nothing otherwise
   */
  public final void resumeIfWaiting() {
    if (status == 10006) {
      onStart();
    }
  }
  /**
   * @param buffered a {@link ByteReader} holding the data to send
   * @param seal if true, the source is closed carefully when the copy is done
   */
  public CopyOperation(final Channel source, final ByteReader buffered, boolean seal) {
    super(source.getComponent());
    this.source = source;
    this.buffer = buffered;
    addResource(source);
    this.seal = seal;
    if (seal) addChild(source);
  }
  public CopyOperation(final Channel source, final ByteReader buffered) {
    this(source, buffered, false);
  }
  private final ChannelListener transferHandler
    = new StatusListener(this);
  @Override
  protected final void onStart() {
    // Copies what is available at once; a terminal result finishes, otherwise the handler waits
    // for more data.
    final int n = readAvailable();
    if (StatusCodes.isShutdownStatus(n)) handleResult(n);
    else {
      setRunningStatus(n);
      if (status == 10000) attach(source, transferHandler);
    }
  }
  private void handleResult(int n) {
    // Only a completed copy with seal set closes the source carefully, after detaching it from
    // this operation.
    if (n == 40001 && seal) {
      source.flush();
      detach(source, transferHandler);
      removeResource(this.source);
      CarefulSocketCloser.closeCarefully(this.source);
    }
    finish(n);
  }
  final private ByteReader buffer;
  public int readAvailable() {
    for (;;) {
      if (buffer.available() == 0) return pendingResult;
      int n = source.readAvailable(buffer);
      // No more data for now, or end of stream, is reported as still running.
      if (n <= 0) return 10000;
      bytesTransferred+=n;
    }
  }
  public final long getBytesTransferred() { return bytesTransferred; }
  
  private boolean seal;
  private long bytesTransferred;
  public Runnable onComplete;
  static Channel getSource(CopyOperation l) { return l.source; }
  private final Channel source;
  static int dispatchState(CopyOperation l, int state) {
    return l.setRunningStatus(state);
  }
  static void handleResultOf(CopyOperation l, int n) {
    l.handleResult(n);
  }
  static int getStateOf(CopyOperation l) {
    return l.status;
  }
}
