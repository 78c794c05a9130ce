package prirono;

public class BroadcastTask implements Runnable {
	@Override
	public void run() {
		// Every channel is completed with the same result before the selector handles the error
		// and releases the hold of its select thread.
		for (int i = 0; i < this.channels.length; i++)
			this.channels[i].complete(this.result);
		TcpSelector.handleError(SelectThread.getSelector(this.owner), this.result);
		TcpSelector.releasePreventor(SelectThread.getSelector(this.owner), SelectThread.getSelector(this.owner));
	} // run

	BroadcastTask(SelectThread owner, SelectorOperation[] channels, Reason result) {
		this.owner = owner;
		this.channels = channels;
		this.result = result;
	}
	

	final SelectThread owner;

	private final SelectorOperation[] channels;

	private final Reason result;
} // BroadcastTask
