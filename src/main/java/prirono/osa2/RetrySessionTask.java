/*
 * Scheduled retry that asks the stream session to try renewing its client session.
 */
package prirono.osa2;

public class RetrySessionTask implements Runnable {
    final StreamSessionBase owner;

    @Override
    public void run() {
        owner.tryRenewSession();
    }

    RetrySessionTask(StreamSessionBase session) {
        this.owner = session;
    }
}
