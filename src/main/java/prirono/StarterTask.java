/*
 * Starts relaying HTTP headers in both directions for a ConnectAttempt. One
 * OperationReadHttpHeaders reads from the attempt's socket and relays to the pipeliner's
 * connection through the read buffer. A second reads from that connection and relays back to the
 * socket through the write buffer. Both relays take their completion from one RefCountedRunnable
 * that wraps the attempt's task for code 40001.
 */
package prirono;

import prirono.util.RefCountedRunnable;

public class StarterTask implements Runnable {
    final ConnectAttempt owner;

    @Override
    public void run() {
        // Each relay gets its own acquire() from this shared runnable, and close() is called only
        // after both operations have started.
        RefCountedRunnable shared = new RefCountedRunnable(ConnectAttempt
                .taskFor(this.owner, 40001));
        ConnectAttempt.setReadLink(this.owner, new OperationReadHttpHeaders(
                ConnectAttempt.getSocket(this.owner), true));
        ConnectAttempt.getReadLink(this.owner).setReadHandler(
                new HeaderRelay(this.owner, ConnectAttempt.getPipeliner(this.owner).getConnection(),
                        ConnectAttempt.getReadLink(this.owner),
                        shared.acquire(), ConnectAttempt
                                .getReadBuffer(this.owner)));

        // Each operation is passed to dispatchTo before either one is started.
        ConnectAttempt.dispatchTo(this.owner, ConnectAttempt
                .getReadLink(this.owner));

        ConnectAttempt
                .setWriteLink(
                        this.owner,
                        new OperationReadHttpHeaders(ConnectAttempt
                                .getPipeliner(this.owner).getConnection(), false));
        ConnectAttempt.getWriteLink(this.owner).setReadHandler(
                new HeaderRelay(this.owner, ConnectAttempt.getSocket(this.owner),
                        ConnectAttempt.getWriteLink(this.owner),
                        shared.acquire(), ConnectAttempt
                                .getWriteBuffer(this.owner)));

        ConnectAttempt.dispatchTo(this.owner, ConnectAttempt
                .getWriteLink(this.owner));

        // The reader on the socket is started before the reader on the connection.
        ConnectAttempt.getReadLink(this.owner).start();
        ConnectAttempt.getWriteLink(this.owner).start();
        shared.close();
    }

    StarterTask(ConnectAttempt owner) {
        this.owner = owner;
    }
}
