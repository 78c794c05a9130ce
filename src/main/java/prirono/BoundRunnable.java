package prirono;

/**
 * A Runnable that does nothing and keeps a reference to its owner
 *
 */
public class BoundRunnable implements Runnable {
  @Override
  public void run() {}
  /**
   * The owner is kept only as a reference; run never uses it.
   */
  BoundRunnable(BindingOwner owner) { this.owner = owner; }
  final BindingOwner owner;
}
