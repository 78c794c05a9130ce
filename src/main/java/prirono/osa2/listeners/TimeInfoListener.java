package prirono.osa2.listeners;

import prirono.osa2.TimeInfo;

/**
 * Receives the time information of a playing stream. Called on the system thread.
 */
public interface TimeInfoListener {
    /**
     * TimeInfo is abstract; cast to TimeInfoLive or TimeInfoOnDemand to read the values.
     */
    void gotTimeInfo(TimeInfo timeInfo);
}
