package prirono;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

/**
 * Registration of a channel with a selector. Operation bits: 1 accept, 2 connect, 4 read, 8 write.
 */
public final class ReadyKey {
  private final SelectionKey key;
  private Object operation;
  private int readyOps;

  ReadyKey(SelectionKey key) { this.key = key; }

  public void attach(Object operation) { this.operation = operation; }

  public Object getOperation() { return operation; }

  /** Ready operations as of the last select */
  public int getReadyOps() { return readyOps; }

  /**
   * Maps this class's bits to the java.nio ones; other bits are ignored, e.g. 12 becomes OP_READ |
   * OP_WRITE.
   */
  public void setInterestOps(int ops) {
    int nio = 0;
    if ((ops & 1) != 0) nio |= SelectionKey.OP_ACCEPT;
    if ((ops & 2) != 0) nio |= SelectionKey.OP_CONNECT;
    if ((ops & 4) != 0) nio |= SelectionKey.OP_READ;
    if ((ops & 8) != 0) nio |= SelectionKey.OP_WRITE;
    try {
      key.interestOps(nio);
    } catch (CancelledKeyException e) {
      // A cancelled key selects nothing any more.
    }
  }

  public void cancel() { key.cancel(); }

  /**
   * Takes the ready operations from the selected key.
   * @return false if the key is no longer valid
   */
  boolean ready(SelectionKey k) {
    // A key cancelled after the select is reported as invalid and skipped.
    int nio;
    try {
      nio = k.readyOps();
    } catch (CancelledKeyException e) {
      return false;
    }
    // The reverse mapping: a key ready for read and write gives 4 | 8 = 12.
    int ops = 0;
    if ((nio & SelectionKey.OP_ACCEPT) != 0) ops |= 1;
    if ((nio & SelectionKey.OP_CONNECT) != 0) ops |= 2;
    if ((nio & SelectionKey.OP_READ) != 0) ops |= 4;
    if ((nio & SelectionKey.OP_WRITE) != 0) ops |= 8;
    readyOps = ops;
    return true;
  }
}
