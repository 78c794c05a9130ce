package prirono.osa2;

import prirono.client.ClientSession;
import prirono.client.XmlSession;

/**
 * The session of a StreamPusher, on the system thread. Each client it gets carries a push session
 * (PushSession).
 */
public final class StreamPusherSession extends StreamSessionBase {
    private final String publishPassword;
    private final String ses;
    /**
     * Null until a client is given, and replaced for each client.
     */
    private PushSession push;

    StreamPusherSession(PrironoSystemCore system, String stream, StreamPusher owner, String publishPassword, String ses) {
        super(stream, system, owner);
        this.publishPassword = publishPassword;
        this.ses = ses;
    }

    /**
     * The publish password goes out as ppsw, ses as localput; the stream as given is the url.
     */
    @Override
    protected void useClient(ClientSession client) {
        // The stream is passed both as the stream and as the url.
        push = new PushSession(component, (XmlSession) client, streamId, null, publishPassword, streamId, null, "stmpu");
        // Set after construction, so push.streamId ends up as ses rather than the stream.
        push.streamId = ses;
        // The ingest task is set before start, so it is in place when the client reports the
        // parameters set.
        push.setOnParamsSet(new IngestTask(this));
        setSocketConnection(push);
        push.start();
    }

    @Override
    protected StreamSession findStreamSession() {
        return push;
    }
}
