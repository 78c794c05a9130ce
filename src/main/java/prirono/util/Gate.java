package prirono.util;

import prirono.Shutdown;
import prirono.WaitNotify;

/**
 * A one-waiter latch: signal opens it, and awaitAndReset consumes the opening.
 */
public final class Gate extends WaitNotify implements Shutdown {

	private boolean open;

	/**
	 * Signals made before anyone waits are not lost, since open stays true until consumed; several
	 * signals collapse into one.
	 */
	public synchronized void signal() {
		this.open = true;
		wakeOne();
	}

	@Override
	public void run() {
		signal();
	}

	/**
	 * Creates a gate in the closed state.
 	 */
	public Gate() {
		this(false);
	}
	
	/**
	 * Creates a gate in the given initial state.
	 */
	public Gate(boolean initiallyOpen) {
		this.open = initiallyOpen;
	}


	/**
	 * Waits until the gate is open, then sets it to closed. 
 	 */	
	public synchronized void awaitAndReset() {
		// Loops to guard against spurious wakeups.
		while ( !open ) {
            awaitIndefinitely();
		}	
		open = false;
	}


}
