package prirono.util;

import prirono.Owner;

/**
 * Tells an owner that its component has shut down when run.
 */
final class OwnerNotifier implements Runnable {
  private final Owner owner;

  OwnerNotifier(Owner owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.notifyShutdown();
  }

  @Override
  public String toString() {
    return "shutdown notice to " + owner;
  }
}
