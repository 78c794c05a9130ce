package prirono.osa2;

/**
 * Pushes (publishes) a stream through the client. Calls are queued on the system thread.
 */
public final class StreamPusher extends StreamSuperClass {
    /**
     * Built in the constructor; this one session serves every queued call of the pusher.
     */
    private final StreamPusherSession core;

    @Override
    protected StreamSessionBase getSession() {
        return core;
    }

    protected StreamPusher(String stream, String publishPassword, String ses, PrironoSystem system) {
        core = new StreamPusherSession(system.core, stream, this, publishPassword, ses);
    }

    /**
     * Starts pushing. The progress listener gets 1000 when the client has sent the ingest
     * parameters.
     */
    public void start() {
        // Queued rather than run here, so start may be called from any thread.
        core.component.scheduleFromAnyThread(new PushStartTask(this));
    }

    static StreamPusherSession getCore(StreamPusher pusher) {
        return pusher.core;
    }

    @Override
    public String toString() {
        // For example, session 7 on stream "live" prints STMPU-7-live.
        return "STMPU-" + core.sessionId + "-" + core.streamId;
    }
}
