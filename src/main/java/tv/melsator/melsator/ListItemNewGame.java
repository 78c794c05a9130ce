package tv.melsator.melsator;

/**
 * A game with its poster, a path relative to the image host.
 */
public class ListItemNewGame {
    private String mGameName, mPoster;

    /**
     * GamesFragment fills this from the name and poster of each game in get_top_games.
     */
    ListItemNewGame(String gameName, String poster) {
        mGameName = gameName;
        mPoster = poster;
    }

    public String getGameName() { return mGameName; }

    public String getPoster() { return mPoster; }
}
