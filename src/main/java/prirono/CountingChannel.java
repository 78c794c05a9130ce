/*
 * Wraps another channel, forwarding each call to it, and adds the byte count of positive reads to
 * a counter supplied by the caller. Only read and readLimited touch the counter; every other
 * method, including readAvailable and readInto, passes straight through. The counter is never
 * reset here, so it keeps a running total across reads and is shared with anyone else holding the
 * same MutableInt.
 */
package prirono;

import prirono.util.ByteReader;
import prirono.util.MutableInt;
import prirono.util.OctoBuffer;

/**
 * Channel wrapper that counts the bytes read through it.
 */

final public class CountingChannel implements Channel {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(OctoBuffer dest) {
		final int len = wrapped.read(dest);
		// Zero and negative results are skipped, so the total only grows: reads returning 100, 0
		// and -1 add exactly 100.
		if (len > 0)
			byteCounter.addAndGet(len);
		return len;
	}


	@Override
	public boolean cancel(Runnable job) {
		return wrapped.cancel(job);
	}

	/**
	 * Neither argument is checked for null; a null wrapped channel fails on the first forwarded
	 * call, while a null counter fails only on the first positive read.
	 */
	public CountingChannel(Channel wrapped, MutableInt byteCounter) {
		this.wrapped = wrapped;
		this.byteCounter = byteCounter;
	} // CountingChannel

	@Override
	public void handleStop(StopCause cause) {
		wrapped.handleStop(cause);
	} // handleStop

	@Override
	public String getLabel() {
		return wrapped.getLabel();
	} // getLabel

	@Override
	public boolean isOpen() {
		return wrapped.isOpen();
	} // isOpen

	@Override
	public void setReadHandler(ReadHandler handler) {
		wrapped.setReadHandler(handler);
	} // setReadHandler

	@Override
	public void clearReadHandler(ReadHandler oldHandler) {
		wrapped.clearReadHandler(oldHandler);
	} // clearReadHandler

	@Override
	public SyncTSComponent getComponent() {
		return wrapped.getComponent();
	} // getComponent

	@Override
	public boolean isQueued(Runnable job) {
		return wrapped.isQueued(job);
	} // isQueued

	@Override
	public int getCount() {
		return wrapped.getCount();
	} // getCount

	@Override
	public int readLimited(OctoBuffer dest, int limit) {
		// Counts the same way as read; the limit goes to the wrapped channel unchanged, and only
		// the returned length is added.
		final int len = wrapped.readLimited(dest, limit);
		if (len > 0)
			byteCounter.addAndGet(len);
		return len;
	}

	@Override
	public boolean isReady() {
		return wrapped.isReady();
	}

	@Override
	public Object getHandle() {
		return wrapped.getHandle();
	}

	@Override
	public boolean isReading() {
		return wrapped.isReading();
	}

	@Override
	public boolean isClosed() {
		return wrapped.isClosed();
	}

	@Override
	public void close() {
		wrapped.close();
	}

	@Override
	public int readAvailable(ByteReader from) {
		// Bytes moved through readAvailable or readInto leave the counter unchanged.
		return wrapped.readAvailable(from);
	}

	@Override
	public int readInto(ByteReader from, int count) {
		return wrapped.readInto(from, count);
	}

	@Override
	public void addListener(ChannelListener l) {
		wrapped.addListener(l);
	}

	@Override
	public void removeListener(ChannelListener l) {
		wrapped.removeListener(l);
	}

	@Override
	public void flush() {
		wrapped.flush();
	}

	@Override
	public int getCapacity() {
		return wrapped.getCapacity();
	}

	@Override
	public boolean isRunning() {
		return wrapped.isRunning();
	}

	@Override
	public boolean addStopListener(Runnable listener) {
		return wrapped.addStopListener(listener);
	}

	@Override
	public boolean removeStopListener(Runnable listener) {
		return wrapped.removeStopListener(listener);
	}

	@Override
	public boolean isStopped() {
		return wrapped.isStopped();
	}

	@Override
	public boolean isShutdown() {
		return wrapped.isShutdown();
	}

	@Override
	public boolean isTerminated() {
		return wrapped.isTerminated();
	}

	@Override
	public boolean shutdown(int status) {
		return wrapped.shutdown(status);
	}

	@Override
	public boolean registerTask(Runnable task) {
		return wrapped.registerTask(task);
	}

	@Override
	public boolean removeTask(Runnable task) {
		return wrapped.removeTask(task);
	}

	@Override
	public boolean addCompleted(Runnable completion) {
		return wrapped.addCompleted(completion);
	}

	@Override
	public boolean unregisterCompleted(Runnable completion) {
		return wrapped.unregisterCompleted(completion);
	}

	@Override
	public boolean execute(Runnable task) {
		return wrapped.execute(task);
	}

	private Channel wrapped;

	private MutableInt byteCounter;

	@Override
	public boolean isFinished() {
		return wrapped.isFinished();
	}
}
