/*
 * Shows the followers of the user given by userId as a searchable grid. attemptAsync starts a
 * GetFollowersTask, which posts the saved session id and the user id to the endpoint picked in
 * onCreate from the saved zone. The task reads the reply on a worker thread, then on the main
 * thread parses the JSON list into ListItem objects and installs a RecyclerAdapterFollowers. The
 * search box and refreshBroadcasterState both go through that adapter's filter, and mQueryText
 * carries the current query so it can be applied again. The grid has 1 column when portrait_only
 * is set, otherwise 4 in portrait and 5 in landscape, and onConfigurationChanged keeps this in
 * step.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the search box's listener, so every text change is routed to the adapter's filter.
 */
public class FollowersBCFragment extends Fragment implements SearchView.OnQueryTextListener {
    private MainActivity mActivity;
    private RecyclerView mRecyclerView;
    private GetFollowersTask mGetFollowersTask;
    private String mUrlFollowers;
    private SearchView mSearchView;
    private TextView mDataNotFoundText;
    private ImageView mDataNotFoundImage;
    private ProgressBar mProgressBar;
    /**
     * Read by the worker thread when the request is built, so it must be set before attemptAsync
     * runs.
     */
    public int userId;
    /**
     * Last text typed in the search box, empty at first. It is applied again after a follow state
     * changes so the filtered view stays consistent.
     */
    private String mQueryText = "";
    private RelativeLayout mErrorDataView;
    private View mRefreshTextView;

    /**
     * Checked in onPostExecute so a reply that arrives after detach does not touch views or the
     * activity.
     */
    private boolean mIsDetached;
    /**
     * True only after a reply with status 0 has been parsed and shown. Until then the zoom menu
     * item does nothing.
     */
    private boolean mSuccess;

    private RecyclerAdapterFollowers mAdapterFollowers;

    private String mUrlRequest;

    /**
     * Hides the spinner and shows the error view without touching the list. It needs onCreateView
     * to have run, because both views are looked up there.
     */
    public void showNoConnection() {
        mProgressBar.setVisibility(View.GONE);
        mErrorDataView.setVisibility(View.VISIBLE);
    }

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the zoom item that toggles search
        // never appears.
        setHasOptionsMenu(true);

        // mActivity is already set here, because onAttach runs before onCreate.
        SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int zone = sharedPref.getInt("zone_type", 0);

        // Pick the API server for the selected zone
        switch (zone) {
            // Zones 0 to 2 share one endpoint and zone 3 uses another.
            case 0:
                mUrlFollowers = "https://api.service.example/api/get_followers";
                break;
            case 1:
                mUrlFollowers = "https://api.service.example/api/get_followers";
                break;
            case 2:
                mUrlFollowers = "https://api.service.example/api/get_followers";
                break;
            case 3:
                mUrlFollowers = "https://api.service-kr.example/api/get_followers";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_followers_bc, container, false);

        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view_broadcaster_followers);

        // For example, when portrait_only is false and the device is in landscape, the grid gets 5
        // columns.
        if (mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        } else {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
            }
        }

        mProgressBar = (ProgressBar)rootView.findViewById(R.id.broadcaster_progress_bar_followers);
        mErrorDataView = (RelativeLayout)rootView.findViewById(R.id.data_error_view_broadcaster_followers);

        mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_broadcaster_followers);

        mDataNotFoundImage = (ImageView)rootView.findViewById(R.id.data_not_found_followers_bc_image);
        mDataNotFoundText = (TextView)rootView.findViewById(R.id.data_not_found_followers_bc_text);

        // A tap on refresh re-runs the load; attemptAsync ignores the tap while a request is still
        // in flight.
        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptAsync();
            }
        });

        mSearchView = (SearchView)rootView.findViewById(R.id.search_view_broadcaster_followers);
        // Keeps the field expanded, so the zoom item's visibility toggle shows or hides the whole
        // input at once.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity)getActivity();
        mIsDetached = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mIsDetached = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, so the zoom item is the only one shown while this
        // fragment is active.
        menu.clear();
        MenuItem zoomMenuItem = menu.add(0, 0, 0, "");
        zoomMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        zoomMenuItem.setIcon(R.drawable.zoom);
        zoomMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The click is consumed either way, but the search box only toggles once a list
                // has loaded.
                if (mSuccess)
                    mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the first item whose id matches as followed or not followed. It prefers the adapter's
     * getOrigList and falls back to getCurrentList when that returns null. It then re-runs the
     * filter with mQueryText so the visible rows reflect the change. It does nothing before the
     * first successful load, and removeItem is not read here.
     */
    void refreshBroadcasterState(int userId, boolean isFollowing, boolean removeItem) {
        if (mAdapterFollowers != null) {
            List<ListItem> listOrigBroadcasters = mAdapterFollowers.getOrigList();
            if (listOrigBroadcasters == null) {
                listOrigBroadcasters = mAdapterFollowers.getCurrentList();
            }

            if (listOrigBroadcasters != null) {
                for (ListItem listItem: listOrigBroadcasters) {
                    if (listItem.getUserId() == userId) {
                        listItem.setIsFollowing(isFollowing);
                        break;
                    }
                }
            }
            mAdapterFollowers.notifyDataSetChanged();
            // A null or empty query both become "", which gives the adapter's filter one form for
            // no query.
            if (TextUtils.isEmpty(mQueryText)) {
                mAdapterFollowers.getFilter().filter("");
            } else {
                mAdapterFollowers.getFilter().filter(mQueryText);
            }
        }
    }

    public void attemptAsync() {
        // At most one request runs at a time; onPostExecute clears mGetFollowersTask on every
        // path, including detach, so a later tap on refresh can start a new one.
        if (mGetFollowersTask == null) {
            // Disables the search toggle until this load finishes.
            mSuccess = false;
            mProgressBar.setVisibility(View.VISIBLE);
            mGetFollowersTask = new GetFollowersTask();
            mGetFollowersTask.execute((Void) null);
        }
    }

    /**
     * Holds inputStream and result, which pass from doInBackground to onPostExecute. A new
     * instance is made for each load, so mList always starts empty.
     */
    private class GetFollowersTask extends AsyncTask<Void, Void, Boolean> {

        InputStream inputStream = null;
        String result = null;

        /**
         * Filled in onPostExecute and handed to the adapter as its data.
         */
        private List<ListItem> mList = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... params) {
            ArrayList<NameValuePair> param = new ArrayList<>();

            // Any failure while sending returns false, and onPostExecute turns that into the error
            // view. The two IOException subclasses must stay caught above IOException itself, or
            // the code will not compile.
            try {
                HttpClient httpClient = new DefaultHttpClient();

                // When no session is stored, the literal "none" is sent as sesid.
                SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                String sesidValue = sharedPref.getString("sesId", "none");

                param.add(new BasicNameValuePair("sesid", sesidValue));
                param.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
                param.add(new BasicNameValuePair("sort_type", "byName"));
                param.add(new BasicNameValuePair("max_count", "0"));

                HttpPost httpost = new HttpPost(mUrlFollowers);
                httpost.setEntity(new UrlEncodedFormEntity(param));

                // Blocks until the response arrives, which is acceptable here because this runs on
                // the AsyncTask worker thread.
                HttpResponse response = httpClient.execute(httpost);
                HttpEntity entity = response.getEntity();

                inputStream = entity.getContent();

            } catch (UnsupportedEncodingException e1) {
                Log.e("UnsupportedEncodingException", e1.toString());
                e1.printStackTrace();
                return false;
            } catch (ClientProtocolException e2) {
                Log.e("ClientProtocolException", e2.toString());
                e2.printStackTrace();
                return false;
            } catch (IllegalStateException e3) {
                Log.e("IllegalStateException", e3.toString());
                e3.printStackTrace();
                return false;
            } catch (IOException e4) {
                Log.e("IOException", e4.toString());
                e4.printStackTrace();
                return false;
            }
            try {
                // Decodes the body as UTF-8 and rebuilds it line by line, adding back a newline
                // after each line. The 8 is the reader's buffer size in characters.
                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder sBuilder = new StringBuilder();
                String line;
                while ((line = bReader.readLine()) != null) {
                    sBuilder.append(line + "\n");
                }
                inputStream.close();
                result = sBuilder.toString();
            } catch (Exception e) {
                Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Skips all view work once the fragment is detached.
            if (mIsDetached) {
                mGetFollowersTask = null;
                return;
            }

            // result is set only after the whole body has been read, so a false or null here means
            // the request or the read failed.
            if (result != null && success) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // Only status 0 is treated as success. Any other status shows the error view,
                    // just as a network failure does.
                    if (jsonObject.getInt("status") == 0) {

                        JSONArray jArray = new JSONArray(jsonObject.getString("list"));

                        for (int i=0; i < jArray.length(); i++) {
                            // Every entry must have all six keys with the right types. A missing
                            // or mistyped key throws JSONException, and the whole load then shows
                            // the error view, with no adapter built from the entries parsed before
                            // it.
                            mList.add(new ListItem(jArray.getJSONObject(i).getString("avatar"),
                                    jArray.getJSONObject(i).getString("login"),
                                    jArray.getJSONObject(i).getBoolean("isFollowing"),
                                    jArray.getJSONObject(i).getInt("userId"),
                                    jArray.getJSONObject(i).getInt("followers_count"),
                                    jArray.getJSONObject(i).getBoolean("is_broadcaster")));
                        }

                        mAdapterFollowers = new RecyclerAdapterFollowers(mActivity, mList);
                        // The adapter calls these: showData reveals the list and hides the error
                        // view, and hideData does the reverse.
                        mAdapterFollowers.setFilterListener(new RecyclerAdapterFollowers.FilterAdapterListener() {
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

                        // setOrientation(true) is called only for a multi-column grid in portrait.
                        // Portrait_only devices and landscape leave the adapter's default in
                        // place.
                        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                mAdapterFollowers.setOrientation(true);
                            }
                        }

                        mRecyclerView.setAdapter(mAdapterFollowers);

                        // The error view also serves as the empty state, so from here on its image
                        // and text say that there are no users.
                        mDataNotFoundImage.setImageResource(R.drawable.no_broadcasters);
                        mDataNotFoundText.setText(mActivity.getResources().getString(R.string.no_users_string));

                        // An empty list shows the no-users view with the refresh link hidden. A
                        // non-empty list hides that view and shows the grid.
                        if (mList.size() == 0) {
                            mRefreshTextView.setVisibility(View.GONE);
                            mErrorDataView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        } else {
                            mErrorDataView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }

                        mSuccess = true;

                    } else {
                        // A status other than 0 shows the error view, and the refresh link stays
                        // visible for another attempt.
                        mRecyclerView.setVisibility(View.GONE);
                        mErrorDataView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException jEx) {
                    Log.e("JSONException", "Error: " + jEx.toString());
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorDataView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            } else {
                mRecyclerView.setVisibility(View.GONE);
                mErrorDataView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            // Reached on every non-detached path, including both error branches above.
            mGetFollowersTask = null;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is left to SearchView's default handling, because filtering already happens
        // on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored before the null check, so refreshBroadcasterState can still apply a query typed
        // before the first load.
        mQueryText = newText;
        // The adapter is set with the first load; a query restored with the view may come before it.
        if (mAdapterFollowers == null) {
            return true;
        }
        if (TextUtils.isEmpty(newText)) {
            mAdapterFollowers.getFilter().filter("");
        } else {
            // newText is already a String, so this filters with the same text as before.
            mAdapterFollowers.getFilter().filter(newText.toString());
        }

        return true;
    }

    /**
     * Android calls this only when the host activity handles orientation changes itself. Otherwise
     * the fragment is rebuilt and onCreateView picks the column count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On portrait_only devices the single column stays unchanged. The casts below hold because
        // onCreateView always installs a GridLayoutManager.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(4);

                // Before the first load there is no adapter, so only the column count changes.
                if (mAdapterFollowers != null) {
                    mAdapterFollowers.setOrientation(true);
                    mAdapterFollowers.notifyDataSetChanged();
                }
            } else {
                ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(5);

                // Going back to landscape resets the adapter's flag that onPostExecute or the
                // portrait branch may have set.
                if (mAdapterFollowers != null) {
                    mAdapterFollowers.setOrientation(false);
                    mAdapterFollowers.notifyDataSetChanged();
                }
            }
        }

    }
}
