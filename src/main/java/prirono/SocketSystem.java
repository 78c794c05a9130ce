/*
 * Holds shared socket state for a component: settings read from the configuration, the transport,
 * listener, peer info, an optional connect queue, and a dispatch map with its lock. The
 * constructor takes all of these from the Config and the platform. start registers the system in
 * the config's registry and schedules an empty task on the component, both only on its first call.
 */
package prirono;

import prirono.collect.util.HashMap;
import prirono.util.OctoException;

public final class SocketSystem implements SocketService
{
    /**
     * Shared fallback; settings is replaced only after the XML parses without an OctoException, so
     * a bad configuration keeps these values.
     */
    private static final SocksConfig defaultSettings = new SocksConfig(null);

    @Override
    public ServerEndpoint createServer()
    {
        return new DefaultServerEndpoint(0, this);
    }

    final public TcpDispatcher dispatcher;
    final Config config;
    public SocksConfig settings = defaultSettings;
    public final HashMap dispatchers = new HashMap();
    public final WaitNotify dispatchLock = WaitNotify.create("prefixstream dispatchers");
    public final SyncTSComponent context;
    private boolean started = false;
    public final TransportFactory transport;
    public final ConnectQueue cache;
    public final ConnectionListener listener;
    public final PeerInfo peerInfo;
    private final boolean hasOverride;
    public final EventSink sink;

    public SocketSystem(Config config, TransportFactory transport, ConnectionListener listener, SocketOverrides props, EventSink sink, OctoIP hint)
    {
        this.config = config;
        this.context = config.getComponent();
        this.listener = listener;
        this.transport = transport;
        PeerInfo info = prirono.platform.Platforms.getPlatform().getPeerInfo(config.getXml());
        // A platform that returns no peer info yields PeerInfo.DEFAULT, so peerInfo is never null.
        this.peerInfo = info != null ? info : PeerInfo.DEFAULT;
        this.hasOverride = props != null;
        this.sink = sink;
        try {
            this.settings = new SocksConfig(config.getXml(), hasOverride);
        } catch (OctoException ex) {
            Log.logTitled(ex.getMessage() + "\nDefault values will be used for all settings", "Bad socket system configuration", 5, "socksys");
        }

        this.dispatcher = null;

        int mb = prirono.platform.Platforms.getPlatform().getConnectCacheSize();
        // A size of zero or below means no queue; TcpAddress then runs connect tasks directly
        // instead of enqueuing them.
        if (mb > 0) {
            cache = new ConnectQueue(mb);
        } else {
            cache = null;
        }
    }

    public void start()
    {
        if (!started) {
            started = true;
            config.getRegistry().register(context, this);
            context.scheduleFromAnyThread(new EmptyRunnable(this));
        }
    }

    static SocksConfig getDefaultSettings()
    {
        return defaultSettings;
    }
}
