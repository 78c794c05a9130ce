/*
 * When run, logs that the careful closer stopped waiting for FIN and stops the socket with the
 * closer's FIN-timeout cause.
 */
package prirono;

public class CloserTimeoutTask implements Runnable {
	@Override
 	public void run() {
		Log.log("CarefulSocketCloser gives up waiting for FIN on " + socket, 12, "socksys");
		socket.handleStop(CarefulSocketCloser.getFinTimeout());
	} // run

	CloserTimeoutTask(SocketHandle socket) {
		this.socket = socket;
	} // CloserTimeoutTask


	final private SocketHandle socket;

} // CloserTimeoutTask
