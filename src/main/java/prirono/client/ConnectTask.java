package prirono.client;

/**
 * Runs when an {@link XmlConnect} has completed. A session that never sent its open is unknown to
 * the peer, so it is removed from the router here; an opened one is removed once the close packets
 * of both ends have passed.
 */
final class ConnectTask implements Runnable {

    ConnectTask(XmlConnect connect, XmlSessionRouter router, String id) {
        this.connect = connect;
        this.router = router;
        this.id = id;
    }

    @Override
    public void run() {
        // An opened session stays registered here, since its close packets still have to pass both
        // ways.
        if (!XmlConnect.isOpened(connect)) {
            router.unregisterSession(id);
        }
    }

    private final XmlConnect connect;
    private final XmlSessionRouter router;
    private final String id;
}
