/*
 * Contract for a data channel: reading into a ByteReader, listeners told of status changes,
 * flushing, closing and a capacity query.
 */
package prirono;

import prirono.util.ByteReader;

/** A data channel */
public interface Channel extends ChannelBase {

  int readAvailable(ByteReader to);

  int readInto(ByteReader to, int count);

  public void addListener(ChannelListener l);

  public void removeListener(ChannelListener l);

  @Override
  public void close();

  public void flush();

  int getCapacity();

}
