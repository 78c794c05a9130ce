package tv.melsator.melsator;

/**
 * An eSports event. The timestamp is in seconds; poster and avatar are paths relative to the
 * image host; isEventAdded tells whether the event is in the device's calendar.
 */
public class ListItemESports {
    private String mTitle, mPoster, mAvatar, mLogin, mPrizePool, mDay;
    private int mUserId;
    private long mTimeStamp;
    /**
     * No constructor sets it; it stays false until setEventIsAdded is called.
     */
    private boolean mEventIsAdded;

    ListItemESports(String title, String poster, String avatar, String login, int userId, long timeStamp,
                    String prizePool, String day) {
        mTitle = title;
        mPoster = poster;
        mAvatar = avatar;
        mLogin = login;
        mUserId = userId;
        // Seconds, so multiply by 1000 before comparing with Calendar milliseconds, as
        // fillSchedule does.
        mTimeStamp = timeStamp;
        mPrizePool = prizePool;
        mDay = day;
    }

    public String getTitle() { return mTitle; }

    public String getPoster() { return mPoster; }

    public String getAvatar() { return mAvatar; }

    public String getLogin() { return mLogin; }

    public int getUserId() { return mUserId; }

    public long getTimeStamp() { return mTimeStamp; }

    public String getPrizePool() { return mPrizePool; }

    public String getDay() { return mDay; }

    public boolean isEventAdded() { return mEventIsAdded; }

    public void setEventIsAdded(boolean eventIsAdded) { mEventIsAdded = eventIsAdded; }
}
