/*
 * Holds the data for one row of a mixed list. A row can be a section header, a stream, one or two
 * broadcasters, or two or three games. Each constructor fills only the fields its row kind uses,
 * so the other getters return null, false, 0 or the -1 default. getCountOfBroadcasters and
 * getCountOfGamesInRow work out how many entries a row carries from which name or avatar fields
 * are non-null. After construction, only the following fields change: the following flags (through
 * their setters) and the public fields.
 */
package tv.melsator.melsator;

import java.util.ArrayList;

public class UniversalListItem {
    protected String mNameGames;
    private String mGameName1, mPoster1, mGameName2, mPoster2, mGameName3, mPoster3;
    private String mThumbnailGames;
    /**
     * -1 marks these as not set; the stream constructor sets all three, while the broadcaster
     * constructors set only the first user id. mUserId2 and mUserId3 default to 0 instead.
     */
    private int mUserId1 = -1, mDuration = -1, mStreamId = -1;
    private String mAvatar1, mLogin1;
    private boolean mIsFollowing1;
    /**
     * mWatchNow holds the viewersNow argument, kept apart from mViewersCount; mFollowersCount
     * holds the first broadcaster's count.
     */
    private int mFollowersCount, mViewersCount, mWatchNow;
    private String mUrl, mThumbnail, mName, mGame;
    /**
     * No constructor fills this list, so it is null until some code assigns it.
     */
    public ArrayList<Integer> listOfBitrates;
    private String mGame2;
    private String mAvatar2, mLogin2;
    private boolean mIsFollowing2;
    private int mUserId2;
    private int mFollowersCount2;
    /**
     * Only the header constructor sets this; every other row keeps 0.
     */
    public int sectionFirstPosition = 0;
    private String mStringHeader;

    private long mTimeStart;
    private String mBCAvatar;

    private String mAvatar3, mLogin3;
    private boolean mIsFollowing3;
    private int mUserId3;

    /**
     * Header row: every field except the header text and the first position keeps its default, so
     * getUserId1 returns -1 and getName returns null.
     */
    UniversalListItem(String stringHeader, int firstPosition) {
        mStringHeader = stringHeader;
        sectionFirstPosition = firstPosition;
    }

    /**
     * This constructor builds a stream row. streamDescription is stored as the name, so getName()
     * returns it here.
     */
    UniversalListItem(String userLogin, String streamUrl,String imageUrl, String streamDescription, String game, int viewersCount, boolean forFrag, int viewersNow, int duration, int userId, int streamId, long timeOfStartStreaming, String bCAvatar, String stringHeader) {
        // The login goes into the same field that broadcaster rows use, so getLogin1 works for
        // both row kinds. forFrag is accepted but not stored.
        mLogin1 = userLogin;
        mUrl = streamUrl;
        mThumbnail = imageUrl;
        mName = streamDescription;
        mGame = game;
        mViewersCount = viewersCount;
        mStringHeader = stringHeader;
        mWatchNow = viewersNow;
        mDuration = duration;
        mUserId1 = userId;
        mStreamId = streamId;
        mTimeStart = timeOfStartStreaming;
        mBCAvatar = bCAvatar;
    }

    /**
     * One-broadcaster row: mAvatar2 stays null, so getCountOfBroadcasters returns 1. The game
     * streamed goes into mGame, which getGame also uses for stream rows.
     */
    UniversalListItem(String userAvatarUrl, String userLogin, boolean isFollowing, int userId, int countOfFollowers, String gameStreaming, String stringHeader) {
        mAvatar1 = userAvatarUrl;
        mLogin1 = userLogin;
        mIsFollowing1 = isFollowing;
        mUserId1 = userId;
        mFollowersCount = countOfFollowers;
        mGame = gameStreaming;
        mStringHeader = stringHeader;
    }

    /**
     * Three-game row: a non-null name3 makes getCountOfGamesInRow return 3; a null name3 falls
     * back to 2 or 1.
     */
    UniversalListItem(String gameName1, String pictureOfGame1, String gameName2, String pictureOfGame2, String name3, String poster3, String stringHeader) {
        mGameName1 = gameName1;
        mPoster1 = pictureOfGame1;
        mGameName2 = gameName2;
        mPoster2 = pictureOfGame2;
        mGameName3 = name3;
        mPoster3 = poster3;
        mStringHeader = stringHeader;
    }

    /**
     * Two-game row: mGameName3 stays null, so the count is 2 when gameName2 is non-null and 1
     * otherwise.
     */
    UniversalListItem(String gameName1, String pictureOfGame1, String gameName2, String pictureOfGame2, String stringHeader) {
        mGameName1 = gameName1;
        mPoster1 = pictureOfGame1;
        mGameName2 = gameName2;
        mPoster2 = pictureOfGame2;
        mStringHeader = stringHeader;
    }

    /**
     * The first six arguments fill the same fields as the one-broadcaster constructor; the rest
     * fill the second broadcaster's fields. A null userAvatarUrl2 makes the row count as 1
     * broadcaster, even though the other second-broadcaster fields are set.
     */
    UniversalListItem(String userAvatarUrl, String userLogin, boolean isFollowing, int userId, int countOfFollowers, String gameStreaming, String userAvatarUrl2, String userLogin2, boolean isFollowing2, int userId2, int countOfFollowers2, String gameStreaming2, String stringHeader) {
        mAvatar1 = userAvatarUrl;
        mLogin1 = userLogin;
        mIsFollowing1 = isFollowing;
        mUserId1 = userId;
        mFollowersCount = countOfFollowers;
        mGame = gameStreaming;
        mStringHeader = stringHeader;

        mAvatar2 = userAvatarUrl2;
        mLogin2 = userLogin2;
        mIsFollowing2 = isFollowing2;
        mUserId2 = userId2;
        mFollowersCount2 = countOfFollowers2;
        mGame2 = gameStreaming2;
    }

    /**
     * Checks the highest slot first. Example: a two-broadcaster row with a non-null second avatar
     * gives 2, and the same row with a null second avatar gives 1. The result is never below 1,
     * even for non-broadcaster rows.
     */
    public int getCountOfBroadcasters() {
        int countOfBroadcasters = 1;
        if (mAvatar3 != null) {
            countOfBroadcasters = 3;
        } else if (mAvatar2 != null) {
            countOfBroadcasters = 2;
        }
        return countOfBroadcasters;
    }

    /**
     * Same highest-first check using game names. A three-game row with all names set gives 3; a
     * stream row has no game names and still gives 1.
     */
    public int getCountOfGamesInRow() {
        int countOfGames = 1;
        if (mGameName3 != null) {
            countOfGames = 3;
        } else if (mGameName2 != null) {
            countOfGames = 2;
        }
        return countOfGames;
    }

    public String getAvatarBC(){
        return mBCAvatar;
    }

    public int getFollowersCount() {
        return mFollowersCount;
    }

    public int getFollowersCount2() {
        return mFollowersCount2;
    }

    public String getAvatar1() {
        return mAvatar1;
    }

    public String getLogin1() {
        return mLogin1;
    }

    public String getAvatar2() {
        return mAvatar2;
    }

    public String getLogin2() {
        return mLogin2;
    }

    public String getAvatar3() {
        return mAvatar3;
    }

    public String getLogin3() {
        return mLogin3;
    }

    public boolean isFollowing1() {
        return mIsFollowing1;
    }

    /**
     * The following flags are mutable, so a follow toggle can update the item in place without
     * building a new one.
     */
    public void setFollowing1(boolean isFollowing) {
        mIsFollowing1 = isFollowing;
    }

    public void setFollowing2(boolean isFollowing) {
        mIsFollowing2 = isFollowing;
    }

    public void setFollowing3(boolean isFollowing) {mIsFollowing3 = isFollowing;}

    public boolean isFollowing2() {
        return mIsFollowing2;
    }

    public boolean isFollowing3() {return mIsFollowing3; }

    public int getUserId1() {
        return mUserId1;
    }

    public int getUserId2() {
        return mUserId2;
    }

    public int getUserId3() {return mUserId3; }

    public String getUrl() {
        return mUrl;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    /**
     * For stream rows this is the stream description; other row kinds return null.
     */
    public String getName() {
        return mName;
    }

    /**
     * Stream rows return the game being streamed; broadcaster rows return the first broadcaster's
     * main game.
     */
    public String getGame() {
        return mGame;
    }

    public String getGame2() {
        return mGame2;
    }

    /**
     * Every constructor stores this value, though a caller may pass null.
     */
    public String getHeaderString() {
        return mStringHeader;
    }

    public int getViewersCount() {
        return mViewersCount;
    }

    public int getViewersNow(){
        return mWatchNow;
    }

    public int getDuration(){return mDuration;}

    public int getStreamId(){return mStreamId;}

    /**
     * Set only by the stream constructor; other rows return 0.
     */
    public long getTimeStart(){return mTimeStart;}

    public String getGameName1() {
        return mGameName1;
    }

    public String getPoster1() {
        return mPoster1;
    }

    public String getGameName2() {
        return mGameName2;
    }

    public String getPoster2() {
        return mPoster2;
    }

    public String getGameName3() {
        return mGameName3;
    }

    public String getPoster3() {
        return mPoster3;
    }
}
