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
  BoundRunnable(Owner owner) { this.owner = owner; }
  final Owner owner;
}
