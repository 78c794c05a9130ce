/*
 * Logs a stopped stream session with its status text, then marks the stream that owns it as
 * closed.
 */
package prirono.osa2;

public class SessionStoppedTask implements Runnable {
    final StreamSessionBase session;

    @Override
    public void run() {
        session.log("Stream closed: " + session.statusText(), 15, "stmsup");
        // 3 is the closed status that getStatus reports.
        StreamSessionBase.getOwner(session).setStatus((byte) 3);
    }

    SessionStoppedTask(StreamSessionBase session) {
        this.session = session;
    }
}
