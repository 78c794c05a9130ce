package prirono.client;

import prirono.collect.util.HashMap;

/**
 * Dispatched by {@link XmlSessionRouter#clearSessions()} on a stopped router: closes the sessions
 * still registered in it and forgets them, so the router starts again from no sessions.
 */
final class ClearSessionsTask implements Runnable {

    ClearSessionsTask(XmlSessionRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        HashMap sessions = XmlSessionRouter.getSessions(router);
        // The values are copied before closing, so a close cannot disturb the iteration; the map
        // is cleared only after all sessions are closed.
        Object[] all = sessions.values();
        for (int i = 0; i < all.length; i++) {
            ((Session) all[i]).close();
        }
        sessions.clear();
    }

    final XmlSessionRouter router;
}
