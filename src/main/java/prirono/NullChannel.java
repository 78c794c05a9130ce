/*
 * A channel with no real data: capacity is fixed at 1000, and the input and output factories are
 * kept only to return them and for toString. Attaching a reader schedules a PumpLoop, and closing
 * the write side after EOF schedules a shutdown event.
 */
package prirono;

import prirono.util.ByteReader;
import prirono.util.OctoBuffer;

/** A channel which discards all data written to it and never delivers data */
public final class NullChannel extends AbstractChannel {

  @Override
  protected void onReaderAttached() {
    if (reader != null)
      component.schedule(new PumpLoop(this));
  }

  private ChannelFactory inputChannel;

  private ChannelFactory outputChannel;

  public NullChannel(
    SyncTSComponent owner,
    ChannelParent parent,
    ChannelFactory inputChannel,
    ChannelFactory outputChannel
  ) {
    super(owner);
    this.inputChannel    = inputChannel;
    this.outputChannel   = outputChannel;
    attach(parent);
  }

  @Override
  protected void onWriteClosed() {
    if (isEofWritten()) component.schedule(
      createEvent(40103, "Null shutdown because EOF was written")
    );
  }

  @Override
  public int getCapacity() {
    return 1000;
  }

  @Override
  public String toString() {
    return "NullChannel " + inputChannel + " --> " + outputChannel;
  }

  @Override
  public int readInto(ByteReader dst, int count) {
    // Skips count bytes of dst and returns how many were skipped; a closed channel skips nothing
    // and returns 0.
    return isClosed()
      ? 0
      : (int) dst.skip(count);
  }

  @Override
  public int read(OctoBuffer dst, int count) {
    return -1;
  }

  @Override
  public ChannelFactory getOutputChannel() {
    return outputChannel;
  }

  @Override
  public ChannelFactory getInputChannel() {
    return inputChannel;
  }

}
