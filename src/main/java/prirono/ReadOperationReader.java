package prirono;

import prirono.util.OctoBuffer;

/**
 * Reads for a {@link ReadOperation} until it has its minimum, up to its maximum.
 */
public final class ReadOperationReader implements ReadHandler {
  private final ReadOperation owner;

  ReadOperationReader(ReadOperation owner) { this.owner = owner; }

  @Override
  public void onReadable() {
    // Readiness reported after the operation has ended is ignored.
    if (!owner.isRunning()) return;
    OctoBuffer buffer = ReadOperation.getBuffer(owner);
    int want = ReadOperation.getMaxBytes(owner) - buffer.available();
    // Nothing is read once the buffer holds the maximum, so it never grows past it.
    int n = want > 0 ? ReadOperation.getSource(owner).readLimited(buffer, want) : 0;
    if (n < 0) {
      // End of stream before the minimum arrived.
      ReadOperation.complete(owner, 40103);
    } else if (buffer.available() >= ReadOperation.getMinBytes(owner)) {
      // The handler is removed before completing, so no further callbacks arrive.
      ReadOperation.getSource(owner).clearReadHandler(this);
      ReadOperation.complete(owner, 40001);
    }
  }
}
