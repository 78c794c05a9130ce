package prirono;

import prirono.util.ByteReader;
import prirono.util.ByteSource;
import prirono.util.OctoBuffer;
import prirono.util.Runnables;

/**
 * A connected TCP socket as an operation of a component: it stops when the socket closes, and
 * closes the socket when it is stopped.
 */
public class AsyncSocket extends EventOperation implements WriteHandler, Runnable {
  private static final StopCause SOCKET_CLOSED = new StopCause("Socket closed");

  final SocketHandle socket;

  /** Told when the socket can take more data */
  private ChannelListener writeListener;

  /** Holds data of sources that cannot be written from directly */
  private OctoBuffer pendingOut;

  private int bytesRead;

  AsyncSocket(SyncTSComponent component, SocketHandle socket) {
    super(component);
    this.socket = socket;
    // Stopping is linked both ways: the socket closing stops this operation, and this operation
    // stopping runs run(), which closes the socket.
    socket.addStopListener(Runnables.stopWith(this, SOCKET_CLOSED));
    addRunnable(this);
  }

  public final void setReadHandler(ReadHandler handler) {
    socket.setReadHandler(handler);
  }

  public final void clearReadHandler(ReadHandler handler) {
    socket.clearReadHandler(handler);
  }

  /**
   * Sets the handler called when the socket can take more data; null removes it.
   */
  public final void setWriteHandler(WriteHandler handler) {
    // Null removes both the listener and the socket's write handler. Any other handler becomes the
    // single listener.
    if (handler == null) {
      writeListener = null;
      socket.clearWriteHandler(null);
    } else addWriteHandler(handler);
  }

  public final void addWriteHandler(WriteHandler handler) {
    addListener(handler);
  }

  public final void addListener(ChannelListener listener) {
    writeListener = listener;
    // The socket calls onWritable on this object, which passes the call to the current listener.
    socket.setWriteHandler(this);
  }

  public final void removeListener(ChannelListener listener) {
    // A listener that is not the current one leaves the socket's write handler in place.
    if (writeListener == listener) {
      writeListener = null;
      socket.clearWriteHandler(this);
    }
  }

  @Override
  public final void onWritable() {
    ChannelListener l = writeListener;
    if (l != null) l.statusChanged();
  }

  /**
   * Reads what is available.
   * @return number of bytes read, or -1 at end of stream
   */
  public final int read(ByteReader into) {
    return readInto(into instanceof OctoBuffer ? (OctoBuffer) into : new OctoBuffer());
  }

  public final int readInto(OctoBuffer into) {
    return count(socket.read(into));
  }

  public final int read(OctoBuffer dest) {
    return readInto(dest);
  }

  public final int readLimited(OctoBuffer dest, int limit) {
    return count(socket.readLimited(dest, limit));
  }

  private int count(int n) {
    // End of stream (-1) and empty reads (0) leave the count unchanged.
    if (n > 0) bytesRead += n;
    return n;
  }

  /**
   * Writes what the socket takes now; the written bytes are consumed from the source.
   * @return number of bytes written
   */
  public final int write(ByteSource from) {
    // A ByteReader is written from directly. Other sources are first copied into pendingOut, which
    // is created once and then reused, and bytes the socket does not take stay there.
    if (from instanceof ByteReader) return socket.write((ByteReader) from);
    if (pendingOut == null) pendingOut = new OctoBuffer();
    pendingOut.readFrom(from);
    return socket.write(pendingOut);
  }

  /** Takes what the socket takes now from the reader */
  public final int readAvailable(ByteReader from) {
    return socket.write(from);
  }

  /** Takes at most count bytes from the reader */
  public final int readInto(ByteReader from, int count) {
    return socket.write(from, count);
  }

  public final void flush() {
    socket.flush();
  }

  /** Closes the socket; this operation stops with it */
  public final void close() {
    socket.close();
  }

  public final boolean isOpen() {
    return socket.isRunning();
  }

  public final boolean isReady() {
    return socket.isRunning();
  }

  public final boolean isReading() {
    return socket.isReading();
  }

  public final int getCapacity() {
    return socket.getMaxSize();
  }

  /**
   * Counts only bytes read, not bytes written.
   */
  public final int getCount() {
    return bytesRead;
  }

  public final Object getHandle() {
    return socket;
  }

  public final String getLabel() {
    return socket.toString();
  }

  public final boolean cancel(Runnable job) {
    return component.cancel(job);
  }

  public final boolean isQueued(Runnable job) {
    return component.isScheduled(job);
  }

  /** Run when this operation stops: closes the socket */
  @Override
  public final void run() {
    socket.close();
  }

  @Override
  public String toString() {
    return "async " + socket;
  }
}
