package prirono;

import prirono.util.MutableInt;

/**
 * Operation that connects a socket to an address through a pipeliner.
 */

final public class ConnectAttempt extends EventOperation {
	/**
	 * Create and start up pipeliner.
	 */

	@Override
	protected void onStart() {
		// The pipeliner connects to the address on this component and is attached before start,
		// so its events reach this operation.
		this.pipeliner = new Pipeliner(this.component, this.address);
		this.addChildAndRegister(this.pipeliner);
		this.pipeliner.start(new StarterTask(this));
	} // onStart

	/**
	 * @param component
	 *            Component which will be responsible for satisfying the request.
	 */
	 
	public ConnectAttempt(SyncTSComponent component, SocketHandle socket, Endpoint address,
			BufferHolder readBuffer, BufferHolder writeBuffer, MutableInt readCounter,
			MutableInt writeCounter) {
		super(component);
		this.socket = socket;
		this.address = address;
		this.readBuffer = readBuffer;
		this.writeBuffer = writeBuffer;
		this.readCounter = readCounter;
		this.writeCounter = writeCounter;
	} // ConnectAttempt

	/**
	 * The read and write links stay null until set through these methods.
	 */
	static void setReadLink(ConnectAttempt attempt, OperationReadHttpHeaders readLink) {
		attempt.readLink = readLink;
	}


	static void setWriteLink(ConnectAttempt attempt, OperationReadHttpHeaders writeLink) {
		attempt.writeLink = writeLink;
	}

	private Endpoint address;

	private MutableInt readCounter, writeCounter;

	private BufferHolder readBuffer, writeBuffer;

	private OperationReadHttpHeaders readLink;

	private OperationReadHttpHeaders writeLink;

	private Pipeliner pipeliner;

	private SocketHandle socket;


	static SocketHandle getSocket(ConnectAttempt attempt) {
		return attempt.socket;
	}


	static MutableInt getReadCounter(ConnectAttempt o) {
		return o.readCounter;
	}


	static MutableInt getWriteCounter(ConnectAttempt o) {
		return o.writeCounter;
	}


	static OperationReadHttpHeaders getReadLink(ConnectAttempt o) {
		return o.readLink;
	}


	static OperationReadHttpHeaders getWriteLink(ConnectAttempt o) {
		return o.writeLink;
	}


	static BufferHolder getReadBuffer(ConnectAttempt o) {
		return o.readBuffer;
	}


	static BufferHolder getWriteBuffer(ConnectAttempt o) {
		return o.writeBuffer;
	}


	static Pipeliner getPipeliner(ConnectAttempt o) {
		return o.pipeliner;
	}


	static boolean forwardTo(ConnectAttempt attempt, ChildComponent target) {
		return attempt.addChildAndRegister(target);
	}


	static Runnable taskFor(ConnectAttempt member, int priority) {
		return member.createDefaultEvent(priority);
	}


	static boolean dispatchTo(ConnectAttempt member, ChildComponent target) {
		return member.addChildAndRegister(target);
	}
}
