/*
 * Runs after the copy operation ends and branches on its success to finish or fail the pipeliner's
 * connect.
 */
package prirono;

/**
 * On success registers the connected socket with the pipeliner; otherwise reports the failure.
 */
 
public class ConnectCompletion implements Runnable {
	@Override
	public void run() {
		if (this.piper.isSucceeded()) {
			Pipeliner.registerSocket(this.pipeliner, this.socket);
			// The cast needs the socket to implement Upstream as well; if it doesn't, a
			// ClassCastException follows after registerSocket has already run.
			Pipeliner.registerUpstream(this.pipeliner, (Upstream) this.socket);
		} else {
			Log.log("Failed connect to " + Pipeliner.getAddressName(this.pipeliner) + ": piper shut down "
					+ this.piper.getStopCause(), 15, "socksys");
			this.pipeliner.failWith(this.piper, "pipeliner");

			// Skipped when no waiter is set; otherwise a single thread is woken, not all of them.
			if (Pipeliner.getWaiter(this.pipeliner) != null) {
				Pipeliner.getWaiter(this.pipeliner).wakeOne();
			}
		}

	} // run

	ConnectCompletion(Pipeliner pipeliner, CopyOperation piper, SocketHandle socket) {
		this.pipeliner = pipeliner;
		this.piper = piper;
		this.socket = socket;
	} // ConnectCompletion


	final Pipeliner pipeliner;

	private final CopyOperation piper;

	private final SocketHandle socket;
} // ConnectCompletion
