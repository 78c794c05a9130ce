/*
 * Shows the next day's esports events in a grid whose column count follows a device setting and
 * the orientation, with a search box that filters the list's adapter. It follows the same flow as
 * TodayFragment. onAttach stores the host MainActivity, and onCreateView reads it and finds the
 * views in fragment_tomorrow. Other code sets a RecyclerAdapterESports on the list from
 * getRecyclerView, then calls setUpAdapterListener so the adapter can switch between the events
 * and the "no events" panel. The menu icon toggles the search box only while allowToSearch is
 * true.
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

public class TomorrowFragment extends Fragment implements SearchView.OnQueryTextListener {
    private MainActivity mActivity;
    private RecyclerView mRecyclerViewESports;
    private SearchView mSearchView;
    /**
     * Public so outside code can show or hide these panels; they are null before onCreateView.
     */
    public LinearLayout noEventsHolder, noConnectionHolder;
    public ProgressBar progressBar;
    /**
     * Starts false and is never set in this class; while false, tapping the search icon has no
     * effect.
     */
    public boolean allowToSearch;

    public TomorrowFragment() {
        // Required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the search icon.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tomorrow, container, false);
        mRecyclerViewESports = (RecyclerView) rootView.findViewById(R.id.recycler_view_tomorrow);
        mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 1));
        // Column rule: portrait_only true gives 1 column; otherwise portrait gives 2 and landscape
        // gives 3.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 1));
        } else {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 2));
            } else {
                mRecyclerViewESports.setLayoutManager(new GridLayoutManager(mActivity, 3));
            }
        }
        noEventsHolder = (LinearLayout) rootView.findViewById(R.id.no_esports_tomorrow);
        noConnectionHolder = (LinearLayout) rootView.findViewById(R.id.no_connection_tomorrow);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_tomorrow_fragment);
        // The search field stays expanded; the menu item hides and shows the view as a whole.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_tomorrow);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity, or it throws ClassCastException.
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Null or empty text filters with "", which clears the filter. The adapter must be a
        // RecyclerAdapterESports. It is set with the first load, and a query restored with the
        // view may come before it.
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
        // Returning false hands the submit to SearchView's default behaviour; results already
        // update as the text changes.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before adding the single search item.
        menu.clear();
        // The empty title leaves only the zoom icon visible; the listener returns true, so
        // onOptionsItemSelected is not used for it.
        MenuItem searchMenuItem = menu.add(0, 0, 0, "");
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setIcon(R.drawable.zoom);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A permitted tap switches the search box between VISIBLE and GONE.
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
        // Only the Fragment default applies here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 2-or-3 column rule after rotation on the existing GridLayoutManager.
        // portrait_only skips this, so the list stays at 1 column.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) mRecyclerViewESports.getLayoutManager()).setSpanCount(2);
                // The span changes even before an adapter exists; once one is set, it is told the
                // orientation and rebound.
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
     * Requires the adapter to be set already, or setEventsListener throws NullPointerException.
     * showEvents clears both panels, but hideEvents only reveals the "no events" panel.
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
     * Null until onCreateView runs.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerViewESports;
    }
}
