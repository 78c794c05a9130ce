/*
 * Runs when a StreamConnector's connection attempt is done, and does nothing if the connector has
 * stopped. Otherwise an unfinished connection finishes the connector with status 40001, and a
 * finished one makes it connect again.
 */
package prirono;

public class ConnectCheck implements Runnable
{

    final StreamConnector owner;

    ConnectCheck(StreamConnector aConnector)
    {
        owner = aConnector;
    }

    @Override
    public void run()
    {
        if (!owner.isStopped()) {
            Completable conn = StreamConnector.getConnectionOf(owner);
            if (!conn.isFinished()) {
                StreamConnector.stopWithStatus(owner, 40001);
            } else {
                StreamConnector.connectNow(owner);
            }
        }
    }
}
