/*
 * Plain holder for one list row, filled by one of three package-private constructors and read
 * through getters. Among the private fields, only the follow state can change after construction.
 */
package tv.melsator.melsator;

import java.util.ArrayList;

/**
 * One row model for two row kinds: a stream (the first constructor) or a user (the other two).
 * The fields of the other kind stay at null, 0 or false; the game of a user row is "" when unset.
 */
public class ListItem {
    /**
     * The "" initializer runs before each constructor body, so only the second constructor keeps
     * it. The first and third overwrite it, possibly with null.
     */
    private String mLogin, mUrl, mThumbnail, mName, mGame = "", mAvatar;
    private int mViewersCount, mViewersNow, mDuration, mUserId, mStreamId, mFollowersCount;
    private long mTimeStart;
    private boolean mIsFollowing, mIsBC;
    /**
     * No constructor sets these two, so they stay null and false until a caller assigns them.
     */
    public ArrayList<Integer> listOfBitrates;
    public boolean isFeatured;

    /**
     * timeStart comes in as an int and is widened into the long field, so only values within int
     * range can be passed.
     */
    ListItem(String login, String url, String thumbnail, String name, String game, int viewersCount,
             int viewersNow, int duration, int userId, int streamId, int timeStart, String avatarBC) {
        mLogin = login;
        mUrl = url;
        mThumbnail = thumbnail;
        mName = name;
        mGame = game;
        mViewersCount = viewersCount;
        mViewersNow = viewersNow;
        mDuration = duration;
        mUserId = userId;
        mStreamId = streamId;
        mTimeStart = timeStart;
        mAvatar = avatarBC;
    }

    /**
     * The user row that marks a broadcaster; its game stays "".
     */
    ListItem(String avatar, String login, boolean isFollowing, int userId, int followersCount, boolean isBC) {
        mAvatar = avatar;
        mLogin = login;
        mIsFollowing = isFollowing;
        mUserId = userId;
        mFollowersCount = followersCount;
        mIsBC = isBC;
    }

    /**
     * The user row that carries a game; mIsBC stays false.
     */
    ListItem(String avatar, String login, boolean isFollowing, int userId, int followersCount, String game) {
        mAvatar = avatar;
        mLogin = login;
        mIsFollowing = isFollowing;
        mUserId = userId;
        mFollowersCount = followersCount;
        mGame = game;
    }

    public String getLogin() { return mLogin; }

    public String getUrl() { return mUrl; }

    public String getThumbnail() { return mThumbnail; }

    public String getName() { return mName; }

    public String getGame() { return mGame; }

    public int getViewersCount() { return mViewersCount; }

    public int getViewersNow() { return mViewersNow; }

    public int getDuration() { return mDuration; }

    public int getUserId() { return mUserId; }

    public int getStreamId() { return mStreamId; }

    public long getTimeStart() { return mTimeStart; }

    public String getAvatar() { return mAvatar; }

    public int getFollowersCount() { return mFollowersCount; }

    public boolean isFollowing() { return mIsFollowing; }

    /**
     * Lets a row show a changed follow state without rebuilding the item.
     */
    public void setIsFollowing(boolean isFollowing) { mIsFollowing = isFollowing; }

    public boolean isBC() { return mIsBC; }
}
