package prirono;

import prirono.collect.util.MapCollection;

/**
 * This class is used as basis to create a channel factory.
 */
public abstract class ChannelFactory extends Connection
{
	/**
	 * Creates a handle for use with the factory and applies the given options, if any.
	 */
	public final ChannelHandle create(ComponentContext context, HandleOptions options)
	{
		ChannelHandle handle = createHandle(context);
		// A null options object leaves the handle with its defaults.
		if (options != null)
			handle.configure(options);
		return handle;
	}

	public final PendingConnection attach(SyncTSComponent component)
	{
		// Configuration is looked up with this factory as the key, and no buffer is passed to
		// build.
		ComponentContext context = component.getComponentContext();
		PropertyMapper config = context.getConfig().lookup(this);
		return build(context, config, null);

	}

	public abstract ChannelFactory withConfig(PropertyMapper config);
	
	public abstract PendingConnection build(ComponentContext context, PropertyMapper config, prirono.util.OctoBuffer buffer);
	public abstract StreamHandle createHandle(ComponentContext context);

	/** Whether the address leaves a part open, to be filled in when listening */
	public abstract boolean isWildcard();

	// INTERNAL: Constructor for instances of this factory
	protected ChannelFactory(MapCollection configMap)
	{
		super(configMap);
	}
}
