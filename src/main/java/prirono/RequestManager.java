package prirono;

/**
 * Handles the requests that arrive on connections.
 */
public abstract class RequestManager
{
	protected abstract void handleRequest(StatusEvent request, Connection context);

	static void dispatch(RequestManager manager, StatusEvent request, Connection context)
	{
		// Lets package code call the protected handler of any manager.
		manager.handleRequest(request, context);
	}
}
