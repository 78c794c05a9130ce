package prirono;

import prirono.util.NumberUtil;

/**
 * Adds a fixed offset to the current time. By default the offset is random.
 */
public final class OffsetClock implements TimeSource
{
    public final long offset;

    public OffsetClock()
    {
        // The mask keeps the random offset non-negative and below 2^58, leaving room before
        // overflow when added to the time.
        this(NumberUtil.nextRandomLong() & 0x3ffffffffffffffL);
    }

    public OffsetClock(long offset)
    {
        this.offset = offset;
    }

    @Override
    public long getTime()
    {
        return SystemTime.millis() + offset;
    }
}
