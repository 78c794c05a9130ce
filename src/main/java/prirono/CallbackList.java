/*
 * Holds Runnables in a set until run() fires them once. A null callbacks field marks the closed
 * state. After that, register and registerOrRun run the callback at once and return false, and
 * unregister returns false.
 */
package prirono;

import prirono.collect.util.IIterator;

/**
 * A set of callback objects, which allows 'removing' a callback, so it wont be called.
 * <p>
 * The callbacks are run once; callbacks registered after that are run immediately.
 */
public final class CallbackList implements Runnable
{
	private prirono.collect.util.HashArraySet callbacks = new prirono.collect.util.HashArraySet(4);

	public boolean register(Runnable r)
	{
		if (r == null)
			Assert.checkCondition(false, "Cannot add an null as runnable");
		boolean ret;
		if (callbacks == null)
		{
			ret = false;
			r.run();
		}
		else
			ret = callbacks.addFirst(r);
		return ret;
	}

	public boolean registerOrRun(Runnable r)
	{
		if (r == null)
			Assert.checkCondition(false, "Cannot add an null pointer as runnable");
		boolean ret;
		if (callbacks == null)
		{
			ret = false;
			r.run();
		}
		else
			ret = callbacks.addLast(r);
		return ret;
	}

	public boolean unregister(Runnable r)
	{
		boolean ret;
		if (r == null)
			Assert.reportAssertion(false, "Asked to unregister a null pointer?");
		ret = callbacks == null ? false : callbacks.removeKey(r);
		return ret;
	}
	
	@Override
	public void run()
	{
		// The set is cleared before any callback runs, so the list is already closed. A callback
		// that registers another one therefore runs it immediately instead of adding to the set
		// being iterated.
		if (callbacks != null)
		{
			if (callbacks.isEmpty())
				callbacks = null;
			else if (callbacks.size() == 1)
			{
				Runnable actionWithLock = (Runnable) callbacks.getFirstKey();
				callbacks = null;
				actionWithLock.run();
			}
			else
			{
				// The iterator is taken before the field is cleared, so it still walks the
				// registered callbacks.
				IIterator iterator = callbacks.createIterator();
				callbacks = null;
				while (iterator.hasNext())
					((Runnable) iterator.next()).run();
			}
		}
	}

	public boolean isClosed()
	{
		return callbacks == null;
	}
}
