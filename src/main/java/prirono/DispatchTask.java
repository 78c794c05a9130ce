/*
 * Defers RequestManager.dispatch with the captured manager, status event and connection until some
 * executor runs this task.
 */
package prirono;

public class DispatchTask implements Runnable {
	@Override
	public void run() {
	RequestManager.dispatch(manager, request, context);
    } // run

    DispatchTask(RequestManager manager, StatusEvent request, Connection context) {
        this.manager = manager;
        this.request = request;
        this.context = context;
    }


    final RequestManager manager;
    
	private final StatusEvent request;
    
	private final Connection context;
}
