/*
 * Holds one broadcaster's row data, set once by the constructor and read through getters.
 */
package tv.melsator.melsator;

/**
 * A broadcaster of a search result, with the game they mostly stream.
 */
public class ListItemBroadcasters {
    private String mAvatar, mLogin, mMainGame;
    private boolean mIsFollowing;
    private int mUserId, mFollowersCount;

    ListItemBroadcasters(String avatar, String login, boolean isFollowing, int userId, int followersCount, String mainGame) {
        mAvatar = avatar;
        mLogin = login;
        mIsFollowing = isFollowing;
        mUserId = userId;
        mFollowersCount = followersCount;
        mMainGame = mainGame;
    }

    public String getAvatar() { return mAvatar; }

    public String getLogin() { return mLogin; }

    /**
     * Fixed at construction with no setter, so a changed follow state needs a new object.
     */
    public boolean isFollowing() { return mIsFollowing; }

    public int getUserId() { return mUserId; }

    public int getFollowersCount() { return mFollowersCount; }

    public String getMainGame() { return mMainGame; }
}
