/*
 * Holds the state behind one system connection: the system, problem and progress listeners, the
 * session factory and key, the stream sessions, the added players and the XML socket connection.
 * openSocket marks the system opened and starts the connection through a launcher.
 * setSessionFactory stores the factory and calls openSystem, which acts only after both have
 * happened and then notifies the system listener and gives each registered stream session a
 * client. connectPrepareSocket separately sends a one-off HTTP prepare request over its own TCP
 * socket, which PrepareConnectTask finishes.
 */
package prirono.osa2;

import prirono.EventOperation;
import prirono.OctoIP;
import prirono.IpUrl;
import prirono.Lifecycle;
import prirono.Log;
import prirono.ProtocolRequest;
import prirono.RequestEncoder;
import prirono.SocketConnector;
import prirono.SyncTSComponent;
import prirono.TcpAddress;
import prirono.UrlPath;
import prirono.client.ClientSession;
import prirono.client.SessionFactory;
import prirono.client.problem.Problems;
import prirono.collect.util.CircularBuffer;
import prirono.collect.util.HashSet;
import prirono.collect.util.MapCollection;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.ByteReader;
import prirono.util.OctoException;
import prirono.util.MiscUtil;

public final class PrironoSystemCore extends EventOperation {
    protected final String name;
    protected final String hexId;

    private String prepareId = null;
    private final String logTag;
    private XmlSocketConnection connection;
    private HashSet sessions = new HashSet();
    /**
     * Set by openSocket, even when a connection is already running, and never cleared in this
     * class; openSystem does nothing while it is false.
     */
    private boolean opened = false;
    private final CircularBuffer players = new CircularBuffer();

    private SessionFactory sessionFactory;
    private String sessionKey;

    protected ProblemListener problemListener;

    protected PrironoSystemListener systemListener;

    protected ProgressListener progressListener;

    /**
     * With stop true, this fails the operation with the given problem, or with a generic one when
     * the problem is null. Only non-null problems reach the problem listener, wrapped in a
     * Problem, whether or not stop is set.
     */
    protected void handleProblem(final prirono.client.problem.Problem problem, final boolean stop) {
        if (problem == null) {
            if (stop) {
                fail(Problems.create("No problem to shut down with."));
            }
        } else {
            if (stop) {
                fail(problem);
            }

            if (problemListener != null) {
                problemListener.gotProblem(new Problem(problem));
            }
        }
    }

    /**
     * An OctoException from the host or the path aborts with a log line and no socket. For stamp
     * 42 and credential abc, the path is /ms2/42/abc, with the parameter prepareonly=true added.
     */
    protected void connectPrepareSocket(final String host, final int port, final long stamp, final String credential) {
        IpUrl prepareUrl;
        UrlPath preparePath;

        try {
            prepareUrl = new IpUrl(new OctoIP(host), port);
            preparePath = new UrlPath("/ms2/" + stamp + "/" + credential);
        } catch (OctoException e) {
            log("Could not construct prepare URL from provided arguments: " + e, 15, "josa2");
            return;
        }

        preparePath.addParameter("prepareonly", "true");
        ProtocolRequest prepareIpp = new ProtocolRequest("HTTP", prepareUrl, preparePath);
        RequestEncoder encoder = new RequestEncoder();

        encoder.add(prepareIpp);

        final ByteReader buf = encoder.encode();

        final SocketConnector connector = new TcpAddress(prepareUrl).connect(component);
        log("Prepare socket starting to connect to " + prepareUrl, 15, "josa2");

        // The task runs when the connector stops, whether or not it connected; PrepareConnectTask
        // checks isConnected itself.
        connector.onStop(new PrepareConnectTask(this, connector, buf));
    }

    public PrironoSystemCore(SyncTSComponent env, String inputName) {
        super(env);

        // A null or rejected name becomes the empty string, which then appears in every session
        // tag.
        if (!isValidName(inputName)) {
            name = "";
        } else {
            name = inputName;
        }
        // Builds a random eight-digit hex id from 0x10000000 up; it only tags log lines and session
        // tags, so uniqueness is not checked.
        hexId = Long.toHexString((long) (0x10000000 + MiscUtil.random.nextDouble() * 0xEFFFFFFFL)).toUpperCase();
        logTag = "os-" + hexId;
    }

    /**
     * Accepts only ASCII digits (codes 48-57) and letters (65-90, 97-122): "Radio1" passes,
     * "my-name" fails at the '-', and null fails at once.
     */
    private boolean isValidName(String candidate) {
        boolean ret = false;

        if (candidate == null) {
            return ret;
        }

        for (int loop = 0; loop < candidate.length(); loop++) {
            char checker = candidate.charAt(loop);

            // Should be just cf ascii alfanum formula ...
            if ((checker > 47 && checker < 58) || (checker > 64 && checker < 91)
                    || (checker > 96 && checker < 123)) {
                // does nothing, is valid
            } else {
                return ret;
            }
        }

        ret = true;

        return ret;
    }

    /**
     * internal method for generating all the log messages
     */
    protected void log(final String msg, final int level, final String category) {
        // The category argument only prefixes the message; every line goes to Log under "josa2",
        // so category stmsup with message X logs "stmsup: X".
        Log.log(category + ": " + msg, level, "josa2");
    }

    /**
     * Called before openSocket, this only stores the factory and key, because openSystem returns
     * early until opened is set.
     */
    public void setSessionFactory(final SessionFactory msf, final String key) {
        log("Setting session factory. ", 15, logTag);
        sessionFactory = msf;
        sessionKey = key;

        openSystem();
    }

    /**
     * Returns null until a session factory is set; onStart skips a null client.
     */
    protected ClientSession createClient(String streamId) {
        return (hasSessionFactory() ? sessionFactory.create(streamId, MapCollection.EMPTY) : null);
    }

    public boolean hasSessionFactory() {
        return sessionFactory != null;
    }

    public void openSystem() {
        if (!opened || sessionFactory == null) {
            return;
        }

        log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ", 15, logTag);
        log(" - doing open.", 15, logTag);
        if (systemListener != null) {
            systemListener.onConnect(sessionKey);
        }

        // Every session registered through createSession, including those created before the
        // factory arrived, gets a client here.
        Object[] sessionValues = this.sessions.keys();

        StreamSessionBase streamSession = null;

        for (int session = 0; session < sessionValues.length; session++) {
            streamSession = (StreamSessionBase) sessionValues[session];
            streamSession.useClient(createClient(streamSession.streamId));
        }
    }

    /**
     * Opens the socket through the given launcher
     */
    public void openSocket(final PrironoLauncher launcher) {
        // A null launcher fails this core through handleProblem with stop set, and opened stays
        // false.
        if (launcher == null) {
            log("Open socket called with null argument", 15, logTag);
            handleProblem(Problems.create("Wrong open method called on PrironoSystem"), true);
            return;
        }

        // This is set before the running-connection check, so a repeated call still marks the
        // system opened.
        opened = true;

        // Only a running connection is kept; a missing or stopped one is replaced by a new
        // connection.
        if (connection != null && connection.isRunning()) {
            log("Open socket called but we already had a connection, so we do nothing. ",
                    15, logTag);
            return;
        } else {
            log("Open socket called", 15, logTag);
        }

        connection = new XmlSocketConnection(component, launcher, this);

        addChild(connection);
        connection.onStop(new ConnectionClosedTask(this, connection));
        // The listener is copied as it stands now, so the connection holds its own reference.
        connection.progressListener = progressListener;

        connection.open();
    }

    /**
     * The hexId parameter shadows the field, so the log line shows the caller's value, not this
     * core's id.
     */
    protected void addPlayer(String id, String hexId, String type, String inputRadioId, boolean socksSupport, boolean allowOctolink) {
        log("User adding player " + hexId + ", id: " + id + ", version: " + type,
                15,
                logTag);

        final PlayerType cl = new PlayerType(id, hexId, type, inputRadioId, socksSupport, allowOctolink);
        players.add(cl);
    }

    protected PlayerType[] getPlayers() {
        final PlayerType[] ret = new PlayerType[players.size()];
        players.keys(ret);
        return ret;
    }

    /**
     * Registers the session so openSystem can reach it later, and returns null when no factory is
     * set yet.
     */
    protected ClientSession createSession(StreamSessionBase streamSession) {
        sessions.add(streamSession);

        addChild(streamSession);
        streamSession.onStop(new SessionClosedTask(this, streamSession));

        return createClient(streamSession.streamId);
    }

    protected String getPrepareId() {
        return this.prepareId;
    }

    static boolean registerChild(PrironoSystemCore system, Lifecycle child) {
        return system.addChild(child);
    }

    static String getLogTag(PrironoSystemCore system) {
        return system.logTag;
    }

    /**
     * Returns the live set itself, not a copy.
     */
    static HashSet getSessions(PrironoSystemCore system) {
        return system.sessions;
    }
}
