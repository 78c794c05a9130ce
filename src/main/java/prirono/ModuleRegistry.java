package prirono;

import prirono.collect.util.HashMap;

/**
 * The modules registered for the components, one per component and kind.
 */
public final class ModuleRegistry
{
	private final HashMap modules = new HashMap();

	public synchronized void register(SyncTSComponent component, Object module)
	{
		// The key is the module's own class, so a lookup must pass that exact class, not a
		// superclass or interface. A second module of the same class for a component replaces the
		// first.
		modules.put(new ModuleKey(component, module.getClass()), module);
	}

	/**
	 * The module of the kind registered for the component, or null.
	 */
	public synchronized Object lookup(SyncTSComponent component, Class<?> kind)
	{
		return modules.get(new ModuleKey(component, kind));
	}

	private static final class ModuleKey
	{
		private final SyncTSComponent component;
		private final Class<?> kind;

		ModuleKey(SyncTSComponent component, Class<?> kind)
		{
			this.component = component;
			this.kind = kind;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof ModuleKey && ((ModuleKey) o).component == component && ((ModuleKey) o).kind == kind;
		}

		@Override
		public int hashCode()
		{
			// The identity hash matches the identity comparison of components in equals.
			return System.identityHashCode(component) ^ kind.hashCode();
		}
	}
}
