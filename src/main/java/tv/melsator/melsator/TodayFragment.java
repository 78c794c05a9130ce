/*
 * Shows one day's esports events in a grid whose column count follows a device setting and the
 * screen orientation, with a search box that filters the list's adapter as the user types. The
 * host MainActivity is captured in onAttach and read in onCreateView, so attaching must come
 * first, as the fragment lifecycle ensures. Other code gets the list through getRecyclerView, sets
 * a RecyclerAdapterESports on it, then calls setUpAdapterListener so the adapter can switch
 * between the list and the "no events" panel. The search toggle does nothing until allowToSearch
 * is set to true, which nothing in this class does.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;

public class TodayFragment extends Fragment implements SearchView.OnQueryTextListener {
    private MainActivity mActivity;
    private RecyclerView mRecyclerViewESports;
    private SearchView mSearchView;
    /**
     * Public so outside code can show or hide these panels; they stay null until onCreateView has
     * run.
     */
    public LinearLayout noEventsHolder, noConnectionHolder;
    public ProgressBar progressBar;
    /**
     * Defaults to false; while false, a tap on the menu icon is consumed without showing or hiding
     * the search box.
     */
    public boolean allowToSearch;

    public TodayFragment() {
        // Required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework never calls onCreateOptionsMenu, so the search icon would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for a fragment
        View rootView = inflater.inflate(R.layout.fragment_today, container, false);
        noEventsHolder = (LinearLayout) rootView.findViewById(R.id.no_esports_today);
        noConnectionHolder = (LinearLayout) rootView.findViewById(R.id.no_connection_today);
        mRecyclerViewESports = (RecyclerView) rootView.findViewById(R.id.recycler_view_today);
        // When portrait_only is true, the list always has 1 column; otherwise it has 2 in portrait
        // and 3 in landscape. For example, with portrait_only false in landscape, 3 events share
        // each row.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 1));
        } else {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 2));
            } else {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 3));
            }
        }
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_today_fragment);
        // Keeps the text field expanded instead of collapsing to an icon, because the menu item
        // shows and hides the whole view.
        mSearchView.setIconifiedByDefault(false);
        // Every keystroke then reaches onQueryTextChange below.
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_today);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty or null query filters with "", so one filter call covers both clearing and
        // narrowing. The cast assumes the adapter is a RecyclerAdapterESports. It is set with the
        // first load, and a query restored with the view may come before it.
        if (mRecyclerViewESports.getAdapter() == null) {
            return true;
        }
        if (TextUtils.isEmpty(s)) {
            ((RecyclerAdapterESports) mRecyclerViewESports.getAdapter()).getFilter().filter("");
        } else {
            ((RecyclerAdapterESports) mRecyclerViewESports.getAdapter()).getFilter().filter(s.toString());
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit to SearchView's default handling, since filtering
        // already happened as the text changed.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever the menu already held, so from this point it holds only the search
        // item.
        menu.clear();
        // Group, id and order are all 0, and the title is empty, so the item shows only its icon.
        // Its own click listener consumes the click.
        MenuItem searchMenuItem = menu.add(0, 0, 0, "");
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setIcon(R.drawable.zoom);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each permitted tap flips the search box between VISIBLE and GONE.
                if (allowToSearch) {
                    if (mSearchView.getVisibility() == View.VISIBLE) {
                        mSearchView.setVisibility(View.GONE);
                    } else {
                        mSearchView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defers to the Fragment default; the search item does not reach here, because its
        // listener returns true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the column rule from onCreateView on rotation by changing the span of the
        // existing GridLayoutManager. With portrait_only true, nothing changes and the list keeps
        // 1 column.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(2);
                // The adapter may not be set yet; the span is still updated, so the first load
                // uses the right column count. notifyDataSetChanged rebinds the rows so they pick
                // up the new orientation flag.
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESports) mRecyclerViewESports.getAdapter()).setOrientationPortrait(true);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();
                }
            } else {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(3);
                if (mRecyclerViewESports.getAdapter() != null) {
                    ((RecyclerAdapterESports) mRecyclerViewESports.getAdapter()).setOrientationPortrait(false);
                    mRecyclerViewESports.getAdapter().notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Call only after an adapter is set; a null adapter makes setEventsListener throw
     * NullPointerException. hideEvents leaves the no-connection panel as it was, while showEvents
     * hides both panels.
     */
    public void setUpAdapterListener() {
        ((RecyclerAdapterESports) mRecyclerViewESports.getAdapter()).setEventsListener(new RecyclerAdapterESports.ESportsAdapterListener() {
            @Override
            public void showEvents() {
                noEventsHolder.setVisibility(View.GONE);
                noConnectionHolder.setVisibility(View.GONE);
                mRecyclerViewESports.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideEvents() {
                mRecyclerViewESports.setVisibility(View.GONE);
                noEventsHolder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns null before onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerViewESports;
    }
}
