package prirono.osa2;

public class ChildSessionClosedTask implements Runnable {
    final StreamSessionBase owner;
    private final StreamSession session;

    @Override
    public void run() {
        owner.log("Stream session stopped: " + session.statusText(), 15, "stmsup");
        // The problem the session stopped with goes to the problem listener of the stream; then a
        // new session is made if the stream is still open.
        prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromSession(session);
        // Nothing is reported when the session ended normally or failed with something other than
        // a Problem.
        if (problem != null) {
            owner.reportProblem(problem);
        }
        // Renewal runs whether or not a problem was reported.
        owner.tryRenewSession();
    }

    ChildSessionClosedTask(StreamSessionBase owner, StreamSession session) {
        this.owner = owner;
        this.session = session;
    }
}
