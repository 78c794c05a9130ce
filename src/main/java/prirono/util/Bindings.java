package prirono.util;

import prirono.Attachable;
import prirono.Owner;

/**
 * Runnables that tie the parts attached to a component to the component's owner.
 */
public final class Bindings {

  /**
   * Shuts the child down with status 40025 (SHUTDOWN) when run; the owner runs it when the
   * component shuts down.
   */
  public static Runnable stopper(final Attachable child, final Owner owner) {
    return new Runnable() {
      @Override
      public void run() {
        // Each run shuts the child down again, always with status 40025.
        child.shutdown(40025);
      }
    };
  }

  /**
   * Removes the listener from the owner when run, so a child that stopped by itself is not kept.
   */
  public static Runnable remover(Owner owner, Runnable listener) {
    return new ListenerRemover(owner, listener);
  }

  /**
   * Tells the owner that its component has shut down.
   */
  public static Runnable shutdownNotifier(Owner owner) {
    return new OwnerNotifier(owner);
  }

  /**
   * No instances; only the static factories are used.
   */
  private Bindings() {
  }
}
