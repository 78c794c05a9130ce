/*
 * Closes a stream player or pusher: it logs the call, hooks the optional close callback, then
 * stops the session with a closed-by-user cause.
 */
package prirono.osa2;

import prirono.StopCause;
import prirono.client.problem.Problems;

public class CloseStreamTask implements Runnable {
    final StreamSuperClass owner;
    private final Runnable onClose;

    @Override
    public void run() {
        owner.getSession().log("User called close on StreamPlayer/Pusher. (internal id count " + owner.getSession().sessionId + ") ",
                15, "stmsupw");

        if (onClose != null) {
            // The callback is hooked before stop() below, so it is registered before the session
            // stops.
            owner.getSession().onStop(onClose);
        }

        owner.getSession().stop(StopCause.of(Problems.closedByUser()));
    }

    CloseStreamTask(StreamSuperClass owner, Runnable onClose) {
        this.owner = owner;
        this.onClose = onClose;
    }
}
