package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.tonicartos.superslim.LayoutManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * The search screen, opened from the action bar: the games of get_top_games, every stream of
 * get_stream_list and the broadcasters of get_broadcasters_az in UniversalAdapterTablet's sections,
 * each under its header. Typing narrows them; the adapter's filter switches this screen to its
 * no-results state (setNoResources) when nothing is left and back (showResources).
 */
public class SearchFragment extends PatternFragment implements SearchView.OnQueryTextListener {

    private MainActivity mActivity;

    private RecyclerView mRecyclerView;
    private UniversalAdapterTablet mAdapter;
    private SearchView mSearchView;
    private ProgressBar mProgressBar;
    private View mErrorDataView;
    private TextView mErrorTextView;
    private View mRefreshTextView;

    /** The requests of the three lists, null when none is in flight. */
    private ListRequest mGames, mStreams, mBroadcasters;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_search);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_search);
        mErrorDataView = rootView.findViewById(R.id.data_error_view_search);
        mErrorTextView = (TextView) rootView.findViewById(R.id.data_error_text_search);
        mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_search);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_search);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

        // The adapter gives its rows section params, which only this layout manager reads.
        mRecyclerView.setLayoutManager(new LayoutManager(mActivity));

        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptAsync();
            }
        });

        restoreActionBar();
        attemptAsync();
        return rootView;
    }

    /**
     * Loads the three lists again; a load still in flight is left to finish.
     */
    public void attemptAsync() {
        // The three fields are always set together and cleared together, so mGames alone tells
        // whether a load is in flight. A refresh tap during a load does nothing.
        if (mGames == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorDataView.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            // "none" is sent as the session id when no session is stored.
            String sesId = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sesId", "none");
            mGames = new ListRequest(new RequestMaker(mActivity.mUrlGames));
            mStreams = new ListRequest(new RequestMaker(mActivity.mUrlStreams, Constants.SES_ID, sesId,
                    Constants.FILTER, "top", Constants.MAX_COUNT, "0"));
            mBroadcasters = new ListRequest(new RequestMaker(mActivity.mUrlBroadcasters, Constants.SES_ID, sesId,
                    "filter_game", ""));
            mGames.mRequest.make();
            mStreams.mRequest.make();
            mBroadcasters.mRequest.make();
        }
    }

    /** One list's request; when the last of the three has answered, the screen shows them. */
    private class ListRequest implements RequestMaker.ResultListener {
        private final RequestMaker mRequest;
        private boolean mDone;
        private JSONObject mAnswer;

        ListRequest(RequestMaker request) {
            mRequest = request;
            request.setResultListener(this);
        }

        @Override
        public void onResult(boolean successful, String result) {
            // Only this list is marked done. The screen is built once all three have answered,
            // whatever order they arrive in.
            mDone = true;
            mAnswer = MainActivity.answerOf(successful, result);
            if (mGames.mDone && mStreams.mDone && mBroadcasters.mDone) {
                JSONObject games = mGames.mAnswer, streams = mStreams.mAnswer, broadcasters = mBroadcasters.mAnswer;
                // The fields are cleared before anything is shown, so a refresh can start a new
                // load even if showResult fails or is skipped.
                mGames = mStreams = mBroadcasters = null;
                // The fragment may be detached by the time the last answer arrives. Its results
                // are then dropped, but the fields are already cleared for the next load.
                if (isAdded()) {
                    showResult(games, streams, broadcasters);
                }
            }
        }

        @Override
        public void onCancelled() {
            // A cancel counts as a failed answer so that the three still complete and the error
            // view can show.
            onResult(false, null);
        }
    }

    /**
     * Shows the lists as the adapter's sections, one item for each game, stream and broadcaster
     * (its filter packs the games and, on tablets, the broadcasters into rows), or the error view
     * with its refresh link when one of them could not be had.
     */
    private void showResult(JSONObject games, JSONObject streams, JSONObject broadcasters) {
        mProgressBar.setVisibility(View.GONE);
        List<UniversalListItem> list = new ArrayList<>();
        // This is set only after all three lists have parsed. A null answer or any JSONException
        // leaves it false, drops the partly built list and shows the error view.
        boolean success = false;
        try {
            if (games != null && streams != null && broadcasters != null) {
                String header = getString(R.string.games_title);
                // Android's org.json getString turns any value into text, so this accepts the
                // field either as an array or as a string holding one.
                JSONArray categories = new JSONArray(games.getString("categories"));
                for (int i = 0; i < categories.length(); i++) {
                    JSONArray jsonGames = new JSONArray(categories.getJSONObject(i).getString("games"));
                    for (int k = 0; k < jsonGames.length(); k++) {
                        JSONObject game = jsonGames.getJSONObject(k);
                        list.add(new UniversalListItem(game.getString("name"), game.getString("poster"), null, null, header));
                    }
                }

                header = getString(R.string.streams_title);
                JSONArray jsonStreams = new JSONArray(streams.getString("streams"));
                for (int i = 0; i < jsonStreams.length(); i++) {
                    JSONObject stream = jsonStreams.getJSONObject(i);
                    UniversalListItem item = new UniversalListItem(stream.getString("login"), stream.getString("url"),
                            stream.getString("thumb"), stream.getString("name"), stream.getString("game"),
                            stream.getInt("viewers_count"), false, stream.getInt("watch_now"), stream.getInt("duration"),
                            stream.getInt("user_id"), stream.getInt("stream_id"), stream.getLong("time_start"),
                            stream.getString("user_avatar_img"), header);
                    item.listOfBitrates = new ArrayList<>();
                    // Each entry goes through toString, so bitrates may come as numbers or as
                    // numeric strings.
                    for (int k = 0; k < stream.getJSONArray("bitrate").length(); k++) {
                        item.listOfBitrates.add(Integer.parseInt(stream.getJSONArray("bitrate").get(k).toString()));
                    }
                    list.add(item);
                }

                header = getString(R.string.broadcasters_title);
                JSONArray jsonBroadcasters = new JSONArray(broadcasters.getString("list"));
                for (int i = 0; i < jsonBroadcasters.length(); i++) {
                    JSONObject bc = jsonBroadcasters.getJSONObject(i);
                    list.add(new UniversalListItem(bc.getString("avatar"), bc.getString("login"), bc.getBoolean("isFollowing"),
                            bc.getInt("userId"), bc.getInt("followers_count"), bc.getString("game"), header));
                }
                success = true;
            }
        } catch (JSONException e) {
            Log.e("JSONException", "Error: " + e.toString());
        }

        if (success) {
            mAdapter = new UniversalAdapterTablet(mActivity, list);
            // The adapter packs rows differently by orientation, so it needs the current
            // orientation before the sections are built.
            mAdapter.setPortraitOrientation(
                    mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            // Builds the sections with their headers from the loaded items, which later filters search.
            mAdapter.setFilterList(mAdapter.sectionNum, "");
            mRecyclerView.setAdapter(mAdapter);
            // If all three lists are empty, the no-results view shows instead of an empty list.
            if (mAdapter.getItemCount() == 0) {
                setNoResources();
            } else {
                showResources();
            }
            // The old query is cleared without submitting. Passing false means onQueryTextSubmit
            // is not called.
            mSearchView.setQuery("", false);
            mSearchView.setVisibility(View.VISIBLE);
        } else {
            mErrorTextView.setText(R.string.data_error_string);
            // Only a failed load shows the refresh link. setNoResources hides it again.
            mRefreshTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorDataView.setVisibility(View.VISIBLE);
        }
    }

    public void setNoResources() {
        mRecyclerView.setVisibility(View.GONE);
        // No-results comes from filtering, not from a failed load, so reloading would not help and
        // the link is hidden.
        mRefreshTextView.setVisibility(View.GONE);
        mErrorTextView.setText(R.string.no_results_string);

        mErrorDataView.setVisibility(View.VISIBLE);
    }

    public void showResources() {
        mRecyclerView.setVisibility(View.VISIBLE);

        mErrorDataView.setVisibility(View.GONE);
    }

    /**
     * Shows a follow or unfollow on the broadcaster's rows: the loaded ones, which the filter
     * shows or packs again, and the rows shown now.
     */
    @Override
    public void refreshUIStateBC(int id, boolean isFollowing) {
        // There is nothing to update before the first successful load.
        if (mAdapter == null) {
            return;
        }
        // The loaded list is kept for later filtering, and the current list holds the rows on
        // screen. Both must change, or the next filter brings back the old follow state.
        for (List<UniversalListItem> items : Arrays.asList(mAdapter.getOrigList(), mAdapter.getCurrentList())) {
            for (UniversalListItem item : items) {
                // A row can hold two broadcasters. A null avatar marks a slot with no broadcaster,
                // whose user id is not compared.
                if (item.getAvatar1() != null && item.getUserId1() == id) {
                    item.setFollowing1(isFollowing);
                }
                if (item.getAvatar2() != null && item.getUserId2() == id) {
                    item.setFollowing2(isFollowing);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void restoreActionBar() {
        String text = mActivity.getResources().getString(R.string.search_title);
        // The plain title goes to the activity, and the styled copy goes to the action bar.
        mActivity.setTitle(text);
        SpannableString s = new SpannableString(text);
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView. Filtering already runs on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The adapter is set with the first load; a query restored with the view may come before it.
        if (mAdapter == null) {
            return true;
        }
        // The adapter's filter matches against lowercased names, so the query is lowercased here.
        mAdapter.getFilter().filter(query.toLowerCase());
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the first load there is no adapter to update. showResult reads the orientation
        // itself when it builds one.
        if (mAdapter != null) {
            mAdapter.setPortraitOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            mAdapter.notifyDataSetChanged();
        }
    }
}
