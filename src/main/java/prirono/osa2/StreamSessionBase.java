/*
 * Base for a stream session that manages one stream's client session on the system component.
 * Starting it registers it with the system and takes a client if a factory exists. When its
 * StreamSession has stopped, tryRenewSession makes a replacement at most once per ten seconds,
 * otherwise scheduling the shared retry task for the remainder. Progress and problems go to
 * listeners the owner sets, and status changes are pushed to the owning stream object.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.client.ClientSession;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

public abstract class StreamSessionBase extends EventOperation {
    protected final String streamId;
    protected final String sessionId;
    /**
     * A single instance, so that isScheduled and getScheduledTime can find the pending retry.
     */
    private final Runnable retryTask = new RetrySessionTask(this);
    private final prirono.ProgressListener pullListener = new PullStatusHandler(this);
    private final StreamSuperClass owner;

    protected ProgressListener progressListener;
    protected ProblemListener problemListener;

    /**
     * Starting at 0 makes the first renewal run at once, since the current millis are far above
     * 10000.
     */
    private long lastInitTime = 0;
    private boolean sessionPending = false;

    private StreamSession streamSession;
    protected final PrironoSystemCore system;
    private static int sessionCounter = 0;
    protected final String sessionTag;

    /**
     * Side effect: a session that has not started is started here, and the result is false for
     * that call. True only if the stream session has stopped and a factory exists.
     */
    private boolean needsNewSession() {
        boolean ret = false;

        if (isStopped()) {
            // already stopped
        } else if (!isStarted()) {
            start();
        } else {
            // A null stream session, or no factory yet, gives false.
            if (findStreamSession() != null && findStreamSession().isStopped()
                    && system.hasSessionFactory()) {
                ret = true;
            }
        }

        return ret;
    }

    protected StreamSessionBase(String stream, PrironoSystemCore system, StreamSuperClass owner) {
        super(system.component);

        this.system = system;
        sessionId = nextSessionId();
        streamId = stream;
        this.owner = owner;
        sessionTag = system.hexId + "-" + sessionId + "," + system.name;
        onStop(new SessionStoppedTask(this));
    }

    private void reportProgress(int i) {
        if (progressListener != null) {
            progressListener.gotProgress(i);
        }
    }

    public final void reportProblem(final prirono.client.problem.Problem problem) {
        if (problemListener != null) {
            problemListener.gotProblem(new Problem(problem));
        }
    }

    protected abstract void useClient(ClientSession client);

    protected abstract StreamSession findStreamSession();

    /**
     * Milliseconds until the pending retry runs, or -1 if none is scheduled: a retry due at 15000
     * with stored time 12000 gives 3000.
     */
    protected final long getRemainingRetryTime() {
        return component.isScheduled(retryTask)
                ? component.getScheduledTime(retryTask) - component.getStoredTime() : -1;
    }

    protected final void tryRenewSession() {
        if (needsNewSession()) {
            owner.setStatus((byte) 1);

            long currentTime = System.currentTimeMillis();

            long diff = currentTime - lastInitTime;

            // Example: last init at 100000 and now 104000 gives diff 4000, so the retry is
            // scheduled 6000 ms later.
            if (diff >= 10000L) { // 10 secs or more
                // Try immediately
                log("Making new session now since it is more than 10 secs since we last internally initialized.",
                        15, "stmsup");
                lastInitTime = currentTime;
                makeNewSession();
            } else { // less than 10 seconds since last time
                log("Making new session in a " +
                        (10000L - diff) + " millis, " +
                        "since it is only "
                        + diff + " millis since we last internally initialized.", 15, "stmsup");

                // lastInitTime is not updated here, so when RetrySessionTask fires,
                // tryRenewSession runs again and the diff is then at least 10000.
                component.scheduleDelayed(10000L - diff, retryTask);
            }
        }
    }

    /**
     * Re-checks the need, then asks for a fresh client only when the stopped session has a problem
     * that is not of type "connect"; with a connect problem or no problem, nothing changes.
     */
    protected final void makeNewSession() {
        if (!needsNewSession()) {
            return;
        }

        system.log("Making new session.", 15, "stmsup");
        owner.setStatus((byte) 1);

        prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromSession(findStreamSession());

        if (problem != null && !problem.isType("connect")) {
            streamSession = findStreamSession();

            useClient(system.createClient(streamId));
        }
    }

    /**
     * createSession adds this session to the system's set. With no factory yet, the client is null
     * and openSystem supplies one later.
     */
    @Override
    protected final void onStart() {
        owner.setStatus((byte) 1);

        ClientSession client = system.createSession(this);

        if (client != null) {
            useClient(client);
        }
    }

    /**
     * Reports progress 1000 once for each time the pending flag was set through setSessionPending.
     */
    protected void reportPendingCompletion() {
        if (sessionPending) {
            sessionPending = false;

            reportProgress(1000);
        }
    }

    /**
     * The new session reports its status through pullListener and, as a child, is watched by
     * ChildSessionClosedTask when it stops.
     */
    protected final void setSocketConnection(StreamSession session) {
        system.log("Setting new sockec connection. And making new PullSession. ", 15, "stmsup");
        session.statusHandler = pullListener;

        system.log("Getting new pull session ... ", 15, "stmsup");

        addChild(session);
        session.onStop(new ChildSessionClosedTask(this, session));
    }

    protected final StreamSession getStreamSession() {
        return streamSession;
    }

    protected final void log(String message, int level, String context) {
        system.log(message, level, context);
    }

    /**
     * Pre-increment, so the ids are "1", "2", "3", and so on, in creation order across every
     * session in the process.
     */
    protected static String nextSessionId() {
        return String.valueOf(++sessionCounter);
    }

    static StreamSuperClass getOwner(StreamSessionBase session) {
        return session.owner;
    }

    static boolean checkNeedsNewSession(StreamSessionBase session) {
        return session.needsNewSession();
    }

    static void reportProgressOf(StreamSessionBase session, int progress) {
        session.reportProgress(progress);
    }

    static void setSessionPending(StreamSessionBase session, boolean pending) {
        session.sessionPending = pending;
    }
}
