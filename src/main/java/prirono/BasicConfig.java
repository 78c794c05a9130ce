package prirono;

import prirono.platform.PlatformApi;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * A configuration read from an XML element. The system component and the socket system are made
 * when first asked for, unless given.
 */
public final class BasicConfig implements Config
{
	public final Config parent;
	public final String key;
	public final String baseDir;
	public final XmlNode xml;
	/** The local address to connect from, or null */
	public final String sourceIp;
	/** Whether errors in the configuration are fatal */
	public final boolean strict;
	public final DnsLookup resolver;
	public final TaskRunners runner;
	public final NodeLimits limits;
	public final NodeLimits localLimits;
	/** The platform to connect through, or null to connect directly */
	public final PlatformApi proxy;
	public final PlatformApi platform;

	/**
	 * Stays null until getComponent builds it, unless one was passed to the constructor.
	 */
	private SyncTSComponent component;
	private SocketSystem socketSystem;
	private final ModuleRegistry registry = new ModuleRegistry();
	/**
	 * The normal-priority service named "components", from which the services of the components
	 * are created.
	 */
	private final SyncService services = new ComponentService(Thread.NORM_PRIORITY, "components");

	public BasicConfig(Config parent, String key, String baseDir, XmlNode xml, String sourceIp, boolean strict,
			DnsLookup resolver, TaskRunners runner, NodeLimits limits, NodeLimits localLimits, PlatformApi proxy,
			PlatformApi platform, SyncTSComponent component, SocketSystem socketSystem)
	{
		this.parent = parent;
		this.key = key;
		this.baseDir = baseDir;
		this.xml = xml;
		this.sourceIp = sourceIp;
		this.strict = strict;
		this.resolver = resolver;
		this.runner = runner;
		this.limits = limits;
		this.localLimits = localLimits;
		this.proxy = proxy;
		this.platform = platform;
		this.component = component;
		this.socketSystem = socketSystem;
	}

	/**
	 * Hands the configuration to the log.
	 */
	public void init()
	{
		Log.applyConfig(this);
	}

	@Override
	public Clock createClock()
	{
		return Clock.DEFAULT;
	}

	@Override
	public SyncService getServiceProvider()
	{
		return services;
	}

	/**
	 * The system component, started on first use; it never shuts down.
	 */
	@Override
	public synchronized SyncTSComponent getComponent()
	{
		// Synchronized, so concurrent first calls build only one system component.
		if (component == null)
		{
			component = SyncTSComponent.create(this, "system", 0);
			component.setImmortal();
			// The component goes into a tree before it is started with that tree as owner.
			ComponentTree tree = new ComponentTree();
			tree.add(component);
			component.start(tree);
		}
		return component;
	}

	/**
	 * The socket system of the system component, started on first use.
	 */
	@Override
	public synchronized SocketSystem getSocketSystem()
	{
		if (socketSystem == null)
		{
			// Asking for the socket system also starts the system component. A socket system
			// already registered there is preferred over building a new one.
			socketSystem = (SocketSystem) registry.lookup(getComponent(), SocketSystem.class);
			if (socketSystem == null)
			{
				// Kept in the field, so later calls return it without another lookup.
				socketSystem = new SocketSystem(this, new TransportFactory(TcpService.DEFAULT), null, null, null, null);
				socketSystem.start();
			}
		}
		return socketSystem;
	}

	@Override
	public ModuleRegistry getRegistry()
	{
		return registry;
	}

	@Override
	public XmlNode getXml()
	{
		return xml;
	}

	@Override
	public XmlNodeView getConfig()
	{
		// The same XML serves as both the node and the view.
		return xml;
	}
}
