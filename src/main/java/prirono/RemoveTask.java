package prirono;

/** Removes a component from the component tree. */
public class RemoveTask implements Shutdown {

  @Override
  public void run() {

    // Removal holds the tree's lock so it does not race other tree changes.
    synchronized (ComponentTree.getLock(owner)) {
      ComponentTree.getTree(owner).remove(c);
    }

  }

  /* Implementation
   */

  RemoveTask(ComponentTree owner, SyncTSComponent c) {
    super();
    this.owner = owner;
    this.c = c;
  }

  private final SyncTSComponent c;

  /** Owner */
  final ComponentTree owner;

}
