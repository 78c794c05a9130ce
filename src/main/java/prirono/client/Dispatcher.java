package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/**
 * Runs when an {@link XmlConnect} stops: once its open was sent, the peer is told with a close
 * packet that carries the problem the session stopped with.
 */
final class Dispatcher implements Runnable {

    Dispatcher(XmlConnect connect, String id, XmlSessionRouter router) {
        this.connect = connect;
        this.id = id;
        this.router = router;
    }

    @Override
    public void run() {
        // A session whose open was never sent is unknown to the peer, so it gets no close.
        if (XmlConnect.isOpened(connect)) {
            XmlNode node = new XmlNode("e").setAttr("id", id).setAttr("cmd", "close");
            // With the router stopped, a session lacking its own problem is reported as
            // interrupted.
            Problem.addTo(node, Problem.forSession(connect, !router.isStopped()));
            router.send(node);
        }
    }

    /**
     * Queues the task on the component of its router, so it runs after the stop in progress.
     */
    static void dispatch(ClearSessionsTask task) {
        task.router.getComponent().scheduleFromAnyThread(task);
    }

    private final XmlConnect connect;
    private final String id;
    private final XmlSessionRouter router;
}
