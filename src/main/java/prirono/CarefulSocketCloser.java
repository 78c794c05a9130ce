package prirono;

import prirono.util.OctoBuffer;

/**
 * Closes a SocketHandle after having drained it, then waits for
 * a FIN from the peer
 *
 */
public final class CarefulSocketCloser {
  public static void closeCarefully(final Channel dropMe) {
    if (dropMe instanceof SocketHandle) closeCarefully((SocketHandle)dropMe, new OctoBuffer());
    else dropMe.close();
  }
  /**
   * Reads and discards the data available on the channel.
   * @return true iff the peer ended the stream and the channel was closed
   */
  private static boolean drainSocket(final SocketHandle ch, final OctoBuffer drain) {
    for (;;) {
      drain.clear();
      // Reads at most 10000 bytes per call, fewer if the buffer is smaller.
      final int res = ch.readLimited(drain, Math.min(10*1000, drain.capacity()));
      if (res == 0) return false; // nothing more available now
      if (res < 0) { ch.close(); return true;} // end of stream
    }
  }
  public static void closeCarefully(Channel ch, OctoBuffer buf) {
    if (ch instanceof SocketHandle) {
      closeCarefully((SocketHandle)ch, buf);
    } else {
      ch.flush();
      ch.close();
    }
  }
  static boolean isDrained(SocketHandle x, OctoBuffer buf) {
    return drainSocket(x, buf);
  }
  public static void closeCarefully(SocketHandle ch, OctoBuffer buf) {
    ch.flush();
    // If the peer already ended the stream, the channel is closed now and no timeout is needed.
    if (ch.isStopped() || drainSocket(ch, buf)) return;
    SyncTSComponent c = ch.getContext();
    CloserTimeoutTask shutdown = new CloserTimeoutTask(ch);
    // Waits up to 180 seconds for the peer to end the stream; the timeout task is also run when
    // the channel stops.
    c.scheduleDelayed(180*1000, shutdown);
    ch.addStopListener(c.wrap(shutdown));
    c.attachTo(ch);
    ch.setReadHandler(new SocketDrainHandler(ch, buf));
  }
  /** Reported when we waited too long for the FIN
   */
  private final static StopCause FIN_TIMEOUT = 
    new StopCause("CarefulSocketCloser waited in vain for FIN");
  static StopCause getFinTimeout() { return FIN_TIMEOUT; }
}
