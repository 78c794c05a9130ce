/*
 * Loads the broadcasters of one game from a server API, shows them in a searchable grid, and
 * offers a retry link on failure. attemptAsync starts a GetBroadcastersTask, which posts the
 * session id and game filter in the background. On the UI thread the task then parses the JSON
 * reply into ListItems and installs a RecyclerAdapterBroadcasters. The public game field must be
 * set before the view is created, since the first load starts in onCreateView. mIsDetached,
 * mSuccess and mGetBroadcastersTask tie the task to the fragment lifecycle, the search toggle and
 * the one-request-at-a-time guard.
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

public class BroadcastersGameFragment extends Fragment implements SearchView.OnQueryTextListener{

    private MainActivity mActivity;
    private SearchView mSearchView;
    private RecyclerAdapterBroadcasters mAdapterBroadcasters;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private RelativeLayout mErrorDataView;
    private View mRefreshTextView;
    private ImageView mDataNotFoundImage;
    private TextView mDataNotFoundText;
    /**
     * True between onDetach and the next onAttach; the task checks it so results arriving after
     * detach don't touch views.
     */
    private boolean mIsDetached;
    /**
     * True only after a load returned a non-empty list; gates the search menu toggle.
     */
    private boolean mSuccess;
    /**
     * Sent as the "filter_game" form value; the creator must set it.
     */
    public String game;
    public int userId;
    /**
     * Non-null while a request is in flight; attemptAsync uses it to refuse a second concurrent
     * load.
     */
    private GetBroadcastersTask mGetBroadcastersTask;
    /**
     * Chosen from the zone in onCreate; stays null for any zone value outside 0 to 3.
     */
    private String mUrlForBroadcasters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // server zone selected in preferences decides which API host is used
        int currentZone = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0);
        // Zone 0 is also what is used when no zone is stored.
        switch (currentZone) {
            case 0:
                mUrlForBroadcasters = "https://api.video-portal.example/api/get_broadcasters_az";
                break;

            case 1:
                mUrlForBroadcasters = "https://devwww.video-portal.example/api/get_broadcasters_az";
                break;

            case 2:
                mUrlForBroadcasters = "https://acceptwww.video-portal.example/api/get_broadcasters_az";
                break;

            case 3:
                mUrlForBroadcasters = "https://api.video-portal-kr.example/api/get_broadcasters_az";
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_broadcasters_game, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_game_bc);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_game_bc);
        mErrorDataView = (RelativeLayout) rootView.findViewById(R.id.data_error_view_game_bc);
        mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_game_bc);
        mDataNotFoundImage = (ImageView) rootView.findViewById(R.id.data_not_found_bcs_game_image);
        mDataNotFoundText = (TextView) rootView.findViewById(R.id.data_not_found_bcs_game_text);
        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_game_bc);
        // Shown expanded, so the field is ready to type in whenever the menu item makes it
        // visible.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));
        //set RecyclerView layout manager
        if(mActivity.getResources().getBoolean(R.bool.portrait_only))
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        else if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        else mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));

        // The retry link reuses attemptAsync, whose guard ignores taps while a request is running.
        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptAsync();
            }
        });

        // Starts the first load only after all views are bound, because the task's result handling
        // writes to them.
        attemptAsync();
        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
        mIsDetached = false;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetached = true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears any items already in the menu so this fragment shows only its search icon.
        menu.clear();
        // Item id 0 with an empty title; its own click listener consumes the tap.
        MenuItem searchMenuItem = menu.add(Menu.NONE, 0, Menu.NONE, "");
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setIcon(R.drawable.zoom);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toggles the search field between visible and gone, but only once data has
                // loaded; before that the tap is consumed and does nothing.
                if (mSuccess)
                    mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem mMenuItem) {

        return super.onOptionsItemSelected(mMenuItem);
    }


    private class GetBroadcastersTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Response stream and its text, filled in doInBackground and read by onPostExecute.
         */
        InputStream inputStream = null;
        String result = null;
        /**
         * A new list per task, so each load builds its entries from scratch.
         */
        private List<ListItem> mList = new ArrayList<ListItem>();

        @Override
        protected Boolean doInBackground(Void... args) {

            // Form body: session id (default "none" when none is stored), name sorting, max_count
            // "0", and the game filter.
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

            try {
                HttpClient httpClient = new DefaultHttpClient();
                SharedPreferences preferences = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                param.add(new BasicNameValuePair("sesid", preferences.getString("sesId", "none")));
                param.add(new BasicNameValuePair("sort_type", "byName"));
                param.add(new BasicNameValuePair("max_count", "0"));
                param.add(new BasicNameValuePair("filter_game", game));
                HttpPost httpPost = new HttpPost(mUrlForBroadcasters);
                httpPost.setEntity(new UrlEncodedFormEntity(param));
                // Any network or encoding failure in the request returns false, which
                // onPostExecute turns into the error view.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingException", e.toString());
                e.printStackTrace();
                return false;
            } catch (ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
                return false;
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
                return false;
            }

            try {
                // Reads the body as UTF-8 through an 8-character buffer, appending "\n" after each
                // line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }


                inputStream.close();
                result = sb.toString();

            } catch (Exception e) {
                Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
                return false;
            }

            return true;
        }


        @Override
        protected void onPostExecute(Boolean status) {

            // Skips all view work once detached, but still clears the task reference below so a
            // later attemptAsync can run.
            if (!mIsDetached) {

                if(result != null && status) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "status" of 0 means success; any other value shows the error view.
                        if (jsonObject.getInt("status") == 0) {

                            // "list" is read with getString and parsed again, so either an array
                            // value or a string holding an array is accepted.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every entry must carry avatar, login, isFollowing, userId,
                                // followers_count and game; one missing or mistyped key throws
                                // JSONException and the whole load shows the error view.
                                mList.add(new ListItem(jsonArray.getJSONObject(i).getString("avatar"),
                                                       jsonArray.getJSONObject(i).getString("login"),
                                                       jsonArray.getJSONObject(i).getBoolean("isFollowing"),
                                                       jsonArray.getJSONObject(i).getInt("userId"),
                                                       jsonArray.getJSONObject(i).getInt("followers_count"),
                                                       jsonArray.getJSONObject(i).getString("game")));
                            }

                            mAdapterBroadcasters = new RecyclerAdapterBroadcasters(mActivity, mList);
                            // Callbacks through which the adapter's filter swaps between the grid
                            // and the error view.
                            mAdapterBroadcasters.setFilterListener(new RecyclerAdapterBroadcasters.FilterAdapterListener() {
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

                            // Matches the column choice in onCreateView: only the four-column
                            // portrait grid sets the adapter's portrait flag.
                            if(!mActivity.getResources().getBoolean(R.bool.portrait_only) && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                                mAdapterBroadcasters.setOrientation(true);
                            mRecyclerView.setAdapter(mAdapterBroadcasters);

                            // The error view doubles as the empty state; its image and text switch
                            // to the no-broadcasters message here, before the size check.
                            mDataNotFoundImage.setImageResource(R.drawable.no_broadcasters);
                            mDataNotFoundText.setText(mActivity.getResources().getString(R.string.no_broadcasters_string));

                            // A game with zero broadcasters shows that message without the refresh
                            // link and leaves mSuccess false, so the search toggle stays disabled.
                            if(mList.size() == 0){
                                mRefreshTextView.setVisibility(View.GONE);
                                mErrorDataView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                            }
                            else {
                                mErrorDataView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // The progress bar goes GONE on success but only INVISIBLE on the
                                // error paths, where it keeps its layout space.
                                mProgressBar.setVisibility(View.GONE);
                                mSuccess = true;
                            }

                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mErrorDataView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }

                    } catch (JSONException e) {
                        Log.e("JSONException", "Error: " + e.toString());
                        mRecyclerView.setVisibility(View.GONE);
                        mErrorDataView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorDataView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
            // Cleared on every outcome, detached or not, so the next attemptAsync can start.
            mGetBroadcastersTask = null;
        }
    }


    public void attemptAsync() {
        // Ignored while a task is running. Otherwise it resets mSuccess and shows the progress bar
        // before starting, so search stays off until the new result arrives.
        if (mGetBroadcastersTask == null) {
            mSuccess = false;
            mProgressBar.setVisibility(View.VISIBLE);
            mGetBroadcastersTask = new GetBroadcastersTask();
            mGetBroadcastersTask.execute((Void)null);
        }
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on every change.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String s) {
        // The adapter is set with the first load; a query restored with the view may come before it.
        if (mAdapterBroadcasters == null) return true;
        // Null or empty text filters with "", anything else with the typed text.
        if(TextUtils.isEmpty(s))  mAdapterBroadcasters.getFilter().filter("");
        else mAdapterBroadcasters.getFilter().filter(s.toString());
        return true;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only devices allowed to rotate change the grid; portrait-only ones keep one column.
        // Spans match onCreateView, 4 in portrait and 5 in landscape. The adapter, once it exists,
        // gets the new orientation flag and a full redraw.
        if(!mActivity.getResources().getBoolean(R.bool.portrait_only)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager glm = (GridLayoutManager) mRecyclerView.getLayoutManager();
                glm.setSpanCount(4);
                if (mAdapterBroadcasters != null) {
                    mAdapterBroadcasters.setOrientation(true);
                    mAdapterBroadcasters.notifyDataSetChanged();
                }
            } else {
                GridLayoutManager glm = (GridLayoutManager) mRecyclerView.getLayoutManager();
                glm.setSpanCount(5);
                if (mAdapterBroadcasters != null) {
                    mAdapterBroadcasters.setOrientation(false);
                    mAdapterBroadcasters.notifyDataSetChanged();
                }
            }
        }
    }
}
