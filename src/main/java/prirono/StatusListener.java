/*
 * On each status change, a shutdown status goes to CopyOperation.handleResultOf. Any other status
 * that differs from the recorded state is dispatched, and unless it is 10000 the listener
 * re-attaches to the source and runs onComplete if set.
 */
package prirono;

public class StatusListener implements ChannelListener {

  @Override
  public void statusChanged() {
    int streamStatus = owner.readAvailable();
    if (StatusCodes.isShutdownStatus(streamStatus)) CopyOperation.handleResultOf(owner, streamStatus);

    else if (streamStatus != (CopyOperation.getStateOf(owner))) {
      CopyOperation.dispatchState(owner, streamStatus);
      if (streamStatus != 10000) {
        owner.attach(CopyOperation.getSource(owner), this);
        if (owner.onComplete != null) owner.onComplete.run();
      }
    }
  }

  /** The containing object */
  final CopyOperation owner;

  StatusListener(CopyOperation l) {
    super();
    this.owner = l;
  }

}
