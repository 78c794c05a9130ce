package prirono.util;

import prirono.Owner;

/**
 * Removes a listener from an owner when run.
 */
final class ListenerRemover implements Runnable {
  private final Owner owner;
  private final Runnable listener;

  ListenerRemover(Owner owner, Runnable listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void run() {
    owner.removeListener(listener);
  }
}
