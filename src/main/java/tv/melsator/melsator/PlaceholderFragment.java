/*
 * Builds one drawer screen's stream list. onCreateView wires the views and picks a layout manager,
 * then attemptAsync starts a RequestMaker call with the stored session id and the section's
 * parameters. The result listener clears mRequest and, if the fragment is still added, hands the
 * JSON text to showResult. showResult parses it into ListItem objects and either installs a fresh
 * RecyclerAdapter or shows the error panel with a refresh link. mRequest doubles as the busy flag,
 * so only one load runs at a time; search text and orientation changes reach the adapter once it
 * exists.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * A drawer screen listing streams with RecyclerAdapter: Last live (1), Top channels (4) and Reruns
 * (5) come from get_stream_list, told apart by its filter, and Favorites (8) from get_my_favorites,
 * which the site refuses with NEED_TO_SIGN_IN to a signed-out user. The search box above a loaded
 * list narrows it by login or name.
 */
public class PlaceholderFragment extends PatternFragment implements SearchView.OnQueryTextListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Drawer position of Favorites; every other section is sent to the stream list request
     * instead.
     */
    private static final int FAVORITES = 8;

    private MainActivity mActivity;
    private int mSection;

    private RecyclerView mRecyclerView;
    private RecyclerAdapter mAdapter;
    private SearchView mSearchView;
    private ProgressBar mProgressBar;
    private View mErrorDataView;
    private TextView mErrorTextView;
    private View mRefreshTextView;

    /**
     * The load in flight, or null when none; attemptAsync starts a new one only while this is
     * null, and both listener callbacks reset it.
     */
    private RequestMaker mRequest;

    /**
     * The screen of a drawer position: 1, 4, 5 or 8.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity, whose URLs and action bar it uses; any
        // other host activity throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; a fragment built any other way has none, and
        // getArguments returns null here.
        mSection = getArguments().getInt(ARG_SECTION_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_placeholder, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_placeholder);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_placeholder);
        mErrorDataView = rootView.findViewById(R.id.data_error_view_placeholder);
        mErrorTextView = (TextView) rootView.findViewById(R.id.data_error_text_placeholder);
        mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_placeholder);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_placeholder);
        // Keeps the query field shown at all times instead of collapsing it to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

        // portrait_only devices get one column; otherwise the grid has 2 columns in portrait and 3
        // in landscape, the same counts onConfigurationChanged applies later.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        }

        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptAsync();
            }
        });

        // Each new view starts a load, but if an earlier request is still pending, attemptAsync
        // does nothing.
        attemptAsync();
        return rootView;
    }

    /**
     * Loads the list again; a load still in flight is left to finish.
     */
    public void attemptAsync() {
        if (mRequest == null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorDataView.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            // The session id is read on every load, so a sign-in or sign-out shows on the next
            // refresh; "none" is the default when nothing is stored.
            String sesId = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sesId", "none");
            if (mSection == FAVORITES) {
                mRequest = new RequestMaker(mActivity.mUrlFavorites, Constants.SES_ID, sesId, Constants.MAX_COUNT, "0");
            } else {
                // Section 1 maps to "live" and 4 to "top"; every other non-Favorites section, such
                // as 5, falls through to "reruns".
                String filter = mSection == 1 ? "live" : mSection == 4 ? "top" : "reruns";
                mRequest = new RequestMaker(mActivity.mUrlStreams, Constants.SES_ID, sesId, Constants.FILTER, filter,
                        Constants.MAX_COUNT, "0");
            }
            mRequest.setResultListener(new RequestMaker.ResultListener() {
                @Override
                public void onResult(boolean successful, String result) {
                    // Cleared first so a refresh clicked from the error panel can start a new
                    // request.
                    mRequest = null;
                    // The request may finish after the fragment left its activity; the result is
                    // then dropped and the next view loads again.
                    if (isAdded()) {
                        // A failed request passes null, which showResult treats like unparsable
                        // JSON, leaving status at -1.
                        showResult(successful ? result : null);
                    }
                }

                @Override
                public void onCancelled() {
                    // A cancelled load shows nothing, but clearing the field lets the next
                    // attemptAsync run.
                    mRequest = null;
                }
            });
            mRequest.make();
        }
    }

    /**
     * Reloads the list when this is the Favorites screen, after the player added or removed one.
     */
    public void refreshFavorites() {
        if (mSection == FAVORITES) {
            attemptAsync();
        }
    }

    /**
     * Status -1 stands for no answer or bad JSON, 0 for success; any other status from the site
     * leads to the error panel.
     */
    private void showResult(String result) {
        mProgressBar.setVisibility(View.GONE);
        List<ListItem> list = new ArrayList<>();
        int status = -1;
        if (result != null) {
            try {
                JSONObject answer = new JSONObject(result);
                status = answer.getInt("status");
                if (status == 0) {
                    // "streams" is read as text and parsed again, so it works whether the site
                    // sends the array itself or its JSON text.
                    JSONArray streams = new JSONArray(answer.getString("streams"));
                    for (int i = 0; i < streams.length(); i++) {
                        JSONObject stream = streams.getJSONObject(i);
                        ListItem item = new ListItem(stream.getString("login"), stream.getString("url"),
                                stream.getString("thumb"), stream.getString("name"), stream.getString("game"),
                                stream.getInt("viewers_count"), stream.getInt("watch_now"), stream.getInt("duration"),
                                stream.getInt("user_id"), stream.getInt("stream_id"), stream.getInt("time_start"),
                                stream.getString("user_avatar_img"));
                        item.listOfBitrates = new ArrayList<>();
                        for (int k = 0; k < stream.getJSONArray("bitrate").length(); k++) {
                            // Each bitrate entry goes through toString and Integer.parseInt, so
                            // both 1500 and "1500" give 1500.
                            item.listOfBitrates.add(Integer.parseInt(stream.getJSONArray("bitrate").get(k).toString()));
                        }
                        list.add(item);
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
                // One missing field or wrong type discards the whole list, not only the broken
                // stream.
                status = -1;
            }
        }

        if (status == 0) {
            // A new adapter is made per load, so the filter of the previous list does not carry
            // over.
            mAdapter = new RecyclerAdapter(mActivity, list);
            mAdapter.setFilterListener(new RecyclerAdapter.FilterAdapterListener() {
                @Override
                public void showData() {
                    mErrorDataView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void hideData() {
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorDataView.setVisibility(View.VISIBLE);
                }
            });
            // Only the grid in portrait gets the flag set; landscape and portrait_only devices
            // leave it unset.
            if (!mActivity.getResources().getBoolean(R.bool.portrait_only)
                    && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mAdapter.setOrientation(true);
            }
            mRecyclerView.setAdapter(mAdapter);
            // The error panel doubles as the empty message, shown when the list is empty or when
            // filtering leaves nothing.
            mErrorTextView.setText(R.string.no_streams_string);
            mRefreshTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
            mErrorDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            // Clears any query typed against the previous list so the new one starts unfiltered.
            mSearchView.setQuery("", false);
            mSearchView.setVisibility(View.VISIBLE);
        } else {
            // A Favorites request refused with NEED_TO_SIGN_IN gets its own message; every other
            // failure, status -1 included, shows the general data error.
            mErrorTextView.setText(status == Constants.NEED_TO_SIGN_IN ? R.string.need_to_sign_in_string : R.string.data_error_string);
            mRefreshTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mErrorDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restoreActionBar() {
        // mSection indexes navigation_items directly, so the drawer position must equal the array
        // index; position 8 needs at least nine entries.
        String text = mActivity.getResources().getStringArray(R.array.navigation_items)[mSection];
        mActivity.setTitle(text);
        SpannableString s = new SpannableString(text);
        // The Lato-Bold typeface covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The adapter is set with the first load; a query restored with the view may come before it.
        if (mAdapter == null) {
            return true;
        }
        mAdapter.getFilter().filter(query);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On portrait_only devices the manager is a LinearLayoutManager, so the cast to
        // GridLayoutManager must stay inside this check.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(portrait ? 2 : 3);
            if (mAdapter != null) {
                mAdapter.setOrientation(portrait);
                // Rebinds the visible rows so they pick up the new orientation flag.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
