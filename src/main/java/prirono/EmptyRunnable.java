/*
 * Does nothing when run; SocketSystem.start schedules one on its component, with the system kept
 * as owner.
 */
package prirono;

public class EmptyRunnable implements Runnable
{

    final SocketSystem owner;

    EmptyRunnable(SocketSystem aSystem)
    {
        owner = aSystem;
    }

    @Override
    public void run()
    {
    }
}
