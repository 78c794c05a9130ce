package prirono;

/**
 * Shared endpoints.
 */
public final class Endpoints
{
	/**
	 * No address and no port.
	 */
	public static final Endpoint NONE = new Endpoint(0, 0);
}
