/*
 * onCreateView builds the views and calls attemptAsync. mRequest allows only one request in
 * flight, and its listener clears it and, while the fragment is added, passes the body or null to
 * showResult. showResult parses the categories into a new adapter and sets mSuccess. mSuccess
 * gates the search toggle in the options menu. onQueryTextChange and onConfigurationChanged act on
 * the adapter only once a load has set it.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * The Games drawer screen (2): the categories of games from get_top_games, each a row of
 * RecyclerAdapterNewGames with its own strip of games; a game opens its GameUltimateFragment. The
 * search box narrows every category to the games whose name holds the query.
 */
public class GamesFragment extends PatternFragment implements SearchView.OnQueryTextListener {

    private MainActivity mActivity;
    private RecyclerView mRecyclerView;
    private RecyclerAdapterNewGames mAdapter;
    private SearchView mSearchView;
    private ProgressBar mProgressBar;
    private View mErrorDataView;
    private RequestMaker mRequest;
    /**
     * True only after a parse with status 0 finishes; each new attempt resets it to false.
     */
    private boolean mSuccess;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_games, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_games);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_games);
        mErrorDataView = rootView.findViewById(R.id.data_error_view_games);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_games);
        // Shows the search box expanded instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        rootView.findViewById(R.id.refresh_text_view_games).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a load is running does nothing, since attemptAsync skips when
                // mRequest is set.
                attemptAsync();
            }
        });

        // Runs on each view creation, for example when the screen comes back from the back stack.
        attemptAsync();
        return rootView;
    }

    /**
     * Loads the categories again; a load still in flight is left to finish.
     */
    public void attemptAsync() {
        if (mRequest == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorDataView.setVisibility(View.GONE);
            // Reset here, so a failure after an earlier success shows the error view and disables
            // the search toggle.
            mSuccess = false;
            mRequest = new RequestMaker(mActivity.mUrlGames);
            mRequest.setResultListener(new RequestMaker.ResultListener() {
                @Override
                public void onResult(boolean successful, String result) {
                    // Cleared before the isAdded check, so a later attempt can start even when
                    // this result is dropped.
                    mRequest = null;
                    if (isAdded()) {
                        // A failed request is passed as null, so showResult goes straight to the
                        // error view.
                        showResult(successful ? result : null);
                    }
                }

                @Override
                public void onCancelled() {
                    mRequest = null;
                }
            });
            mRequest.make();
        }
    }

    private void showResult(String result) {
        mProgressBar.setVisibility(View.GONE);
        List<ListItemGameCategory> categories = new ArrayList<>();
        if (result != null) {
            try {
                JSONObject answer = new JSONObject(result);
                if (answer.getInt("status") == 0) {
                    // Categories and each category's games arrive as strings holding JSON arrays,
                    // so each is parsed again.
                    JSONArray jsonCategories = new JSONArray(answer.getString("categories"));
                    for (int i = 0; i < jsonCategories.length(); i++) {
                        JSONObject category = jsonCategories.getJSONObject(i);
                        JSONArray jsonGames = new JSONArray(category.getString("games"));
                        List<ListItemNewGame> games = new ArrayList<>();
                        for (int k = 0; k < jsonGames.length(); k++) {
                            games.add(new ListItemNewGame(jsonGames.getJSONObject(k).getString("name"),
                                    jsonGames.getJSONObject(k).getString("poster")));
                        }
                        categories.add(new ListItemGameCategory(category.getString(Constants.CAT_NAME), games));
                    }
                    // Set only after every category is parsed. A JSONException midway leaves it
                    // false and the partial list unused.
                    mSuccess = true;
                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
            }
        }

        // For example, an answer with status 1 never sets mSuccess, so the list is hidden and the
        // error view shown.
        if (mSuccess) {
            mAdapter = new RecyclerAdapterNewGames(mActivity, categories);
            // The portrait layout is used only where rotation is allowed (portrait_only false) and
            // the device is currently in portrait.
            if (!mActivity.getResources().getBoolean(R.bool.portrait_only)
                    && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdapter.setOrientationPortrait(true);
            }
            // Each successful load replaces the adapter, so a filter applied to the old one does
            // not carry over.
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mErrorDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restoreActionBar() {
        String text = mActivity.getResources().getString(R.string.games_title);
        mActivity.setTitle(text);
        SpannableString s = new SpannableString(text);
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the activity's menu items while this screen builds its own, leaving only the
        // search item.
        menu.clear();

        // Item id 0 with an empty title, so only its icon shows.
        MenuItem searchMenuItem = menu.add(Menu.NONE, 0, 0, "");
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setIcon(R.drawable.zoom);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before a successful load the tap is consumed but changes nothing.
                if (mSuccess) {
                    mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The adapter is set with the first load; a query restored with the view may come before it.
        if (mAdapter == null) {
            return true;
        }
        // setFilter matches against lowercased names, so the query is lowercased here.
        mAdapter.setFilter(query.toLowerCase());
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On portrait-only devices the flag keeps its initial value; otherwise it follows the new
        // orientation, and every row is rebound.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only) && mAdapter != null) {
            mAdapter.setOrientationPortrait(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            mAdapter.notifyDataSetChanged();
        }
    }
}
