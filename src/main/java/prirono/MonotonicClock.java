/*
 * A clock that is never paused, whose time and system time both come from
 * SystemClock.monotonicTime, so the two always agree.
 */
package prirono;

public class MonotonicClock implements Clock
{
    @Override
    public boolean isPaused()
    {
        return false;
    }

    MonotonicClock()
    {
    }

    @Override
    public long getTime()
    {
        return getSystemTime();
    }

    @Override
    public long getSystemTime()
    {
        return SystemClock.monotonicTime();
    }
}
