package tv.melsator.melsator;

import java.util.List;

/**
 * One day of the week tab: its start in milliseconds, its date and weekday, and its events.
 */
public class ListItemESportsWeek {
    private long mTimeStamp;
    private String mDate, mDayOfWeek;
    private List<ListItemESports> mListOfEvents;

    ListItemESportsWeek(long timeStamp, String date, String dayOfWeek, List<ListItemESports> listOfEvents) {
        mTimeStamp = timeStamp;
        mDate = date;
        mDayOfWeek = dayOfWeek;
        // Keeps the caller's list itself; the list must not be null, or getNumOfEvents throws.
        mListOfEvents = listOfEvents;
    }

    public long getTimeStamp() { return mTimeStamp; }

    public String getDate() { return mDate; }

    public String getDayOfWeek() { return mDayOfWeek; }

    public int getNumOfEvents() { return mListOfEvents.size(); }

    public List<ListItemESports> getListOfEvents() { return mListOfEvents; }
}
