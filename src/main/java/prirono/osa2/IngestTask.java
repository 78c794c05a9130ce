package prirono.osa2;

/**
 * Runs when the client has sent the ingest parameters of a push: the stream is pushing.
 */
public class IngestTask implements Runnable {
    final StreamPusherSession session;

    @Override
    public void run() {
        session.log("Got ingest parameters; pushing.", 15, "stmpu");
        StreamSessionBase.getOwner(session).setStatus((byte) 2);
        // Progress is reported for this session, the status on the stream owning it.
        StreamSessionBase.reportProgressOf(session, 1000);
    }

    IngestTask(StreamPusherSession session) {
        this.session = session;
    }
}
