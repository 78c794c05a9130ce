package prirono.osa2;

/**
 * Passes the statusupdate progress of the stream session on to the progress listener of the
 * stream; the stream is pending until it plays.
 */
public class PullStatusHandler implements prirono.ProgressListener {
    final StreamSessionBase session;

    @Override
    public void onProgress(int permille) {
        StreamSessionBase.setSessionPending(session, true);
        StreamSessionBase.reportProgressOf(session, permille);
    }

    PullStatusHandler(StreamSessionBase session) {
        this.session = session;
    }
}
