package prirono.osa2;

/**
 * Probes the status of the stream session of a player or pusher; without one the listener is
 * told at once that nothing runs.
 */
public class ProbeStatusTask implements Runnable {
    final StreamSuperClass owner;
    private final boolean logEnabled;
    private final StatusListener listener;

    @Override
    public void run() {
        final StreamSession session = owner.getSession().findStreamSession();
        if (session == null || !session.isRunning()) {
            // Decisive with level 0, so this report always reads as error whatever a registry
            // says.
            final ProbeReport report = new ProbeReport(owner.toString(), (byte) 0);
            report.setStatus("Not started. ", 0, "No stream session is open. ", true);
            listener.onStatus(report);
        } else {
            // No report is passed in, so the session builds its own for the listener.
            session.probeStatus(logEnabled, null, listener);
        }
    }

    ProbeStatusTask(StreamSuperClass owner, boolean logEnabled, StatusListener listener) {
        this.owner = owner;
        this.logEnabled = logEnabled;
        this.listener = listener;
    }
}
