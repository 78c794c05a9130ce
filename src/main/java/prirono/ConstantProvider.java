package prirono;

/**
 * Provider that always returns the same log source.
 */
 
public class ConstantProvider implements LogSourceProvider {
	@Override
	public TimedLogSource getLogSource(Scope scope) {
		// Scope is ignored; every caller gets the same instance created with this provider.
		return this.logSource;
	} // getLogSource
	
	ConstantProvider() {
	} // ConstantProvider
	
	final TimedLogSource logSource = new SystemClock();
} // ConstantProvider
