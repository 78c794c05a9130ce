package prirono.osa2;

public class SessionClosedTask implements Runnable {
    final PrironoSystemCore system;
    private final StreamSessionBase session;

    @Override
    public void run() {
        // A closed stream gets no client from later openSystem calls.
        PrironoSystemCore.getSessions(system).remove(session);
    }

    /**
     * Holds the core and session so the removal can run later.
     */
    SessionClosedTask(PrironoSystemCore system, StreamSessionBase session) {
        this.system = system;
        this.session = session;
    }
}
