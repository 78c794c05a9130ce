/*
 * Shows, in a grid, the broadcasters that a given user follows, with a search box that filters the
 * loaded list. attemptAsync starts a GetFollowingTask, which posts the stored session id and the
 * public userId to the endpoint that onCreate picked from the saved zone. onPostExecute parses the
 * JSON reply into ListItems, builds the adapter and switches between the grid, the progress bar
 * and the error view. mActivity is set in onAttach, and onCreate and onCreateView both read
 * preferences and resources through it. mQueryText keeps the last search text so that
 * refreshBroadcasterState can reapply it after changing a follow flag, and mSuccess keeps the
 * search icon inactive until a load succeeds.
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

public class FollowingBCFragment extends Fragment implements SearchView.OnQueryTextListener{
    private RecyclerView mRecyclerView;
    private RecyclerAdapterBroadcasters mAdapterBroadcasters;

    private ProgressBar mProgressBar;
    private RelativeLayout mErrorDataView;
    /**
     * Set to true only by a load whose reply has status 0, even when its list is empty.
     * attemptAsync clears it at the start of each load, and the search menu item reads it.
     */
    private boolean mSuccess;
    /**
     * Sent as the user_id form field, so it must be assigned before attemptAsync runs.
     */
    public int userId;
    private ImageView mDataNotFoundImage;
    private TextView mDataNotFoundText;
    private SearchView mSearchView;
    private View mRefreshTextView;
    private String mUrlFollowing;
    /**
     * Non-null while a load is running and used as the guard against overlapping loads.
     * onPostExecute sets it back to null on every path.
     */
    private GetFollowingTask mGetFollowingTask;
    /**
     * Lets onPostExecute skip all view work when a reply arrives after the fragment has left its
     * activity.
     */
    private boolean mIsDetached;
    private String mUrlRequest;
    private MainActivity mActivity;
    /**
     * Starts as an empty string rather than null, so refreshBroadcasterState has a query to
     * reapply before the user types anything.
     */
    private String mQueryText = "";

    public FollowingBCFragment() {
    }

    /**
     * Changes only the progress bar and the error view and leaves the grid's visibility as it is.
     */
    public void showNoConnection(){
        mProgressBar.setVisibility(View.GONE);
        mErrorDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The zone is read with a default of 0. Zones 0, 1 and 2 share one endpoint and zone 3
        // uses another.
        int zone = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0);
        switch (zone){
            case 0:
                mUrlFollowing = "https://api.streamsite.example/api/get_following";
                break;
            case 1:
                mUrlFollowing = "https://api.streamsite.example/api/get_following";
                break;
            case 2:
                mUrlFollowing = "https://api.streamsite.example/api/get_following";
                break;
            case 3:
                mUrlFollowing = "https://api.streamsite-kr.example/api/get_following";
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_following_bc, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_broadcaster_following);
        // Picks the column count: 1 when resources mark portrait only, otherwise 4 in portrait and
        // 5 in landscape. onConfigurationChanged keeps the same 4/5 rule when the device rotates.
        if (mActivity.getResources().getBoolean(R.bool.portrait_only)){
            mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        }
        else{
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
            }
            else{
                mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 5));
            }
        }
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.broadcaster_progress_bar_following);
        mErrorDataView = (RelativeLayout) rootView.findViewById(R.id.data_error_view_broadcaster_following);
        mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_broadcaster_following);
        mDataNotFoundImage = (ImageView) rootView.findViewById(R.id.data_not_found_following_bc_image);
        mDataNotFoundText = (TextView) rootView.findViewById(R.id.data_not_found_following_bc_text);
        // The retry link reruns the load, and a tap while a load is still running does nothing
        // because of the guard in attemptAsync.
        mRefreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptAsync();
            }
        });

        mSearchView = (SearchView) rootView.findViewById(R.id.search_view_broadcaster_following);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));
        mActivity.authPlusLoadSection(1);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses getActivity() rather than the argument and casts it, so the host must be a
        // MainActivity or this throws ClassCastException.
        mActivity = (MainActivity)getActivity();
        mIsDetached = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetached = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears every item already in the menu before adding this fragment's single search icon
        // with id 0.
        menu.clear();
        MenuItem searchMenuItem = menu.add(0, 0, 0, "");
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setIcon(R.drawable.zoom);
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Before a successful load the tap is still consumed but leaves the search box as
                // it is.
                if (mSuccess){
                    mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the follow flag of the first item with a matching userId in the unfiltered list, or
     * in the current list when no original list exists. It then redraws and reruns the filter with
     * mQueryText. For example, with user 42 and the query "ab", item 42 gets the new flag and
     * filter("ab") rebuilds the visible rows from the updated data. Nothing happens before the
     * first successful load has created the adapter.
     */
    void refreshBroadcasterState(int userId, boolean isFollowing, boolean isUnSubscribeFlow){
        if (mAdapterBroadcasters != null){
            List<ListItem> listOrigBroadcasters = mAdapterBroadcasters.getOrigList();
            if (listOrigBroadcasters == null){
                listOrigBroadcasters = mAdapterBroadcasters.getCurrentList();
            }
            if (listOrigBroadcasters != null){
                for (ListItem item : listOrigBroadcasters) {
                    if (item.getUserId() == userId){
                        item.setIsFollowing(isFollowing);
                        break;
                    }
                }
            }
            mAdapterBroadcasters.notifyDataSetChanged();
            // TextUtils.isEmpty also treats a null query as empty, so the filter always gets a
            // non-null string.
            if (TextUtils.isEmpty(mQueryText)){
                mAdapterBroadcasters.getFilter().filter("");
            }
            else{
                mAdapterBroadcasters.getFilter().filter(mQueryText);
            }
        }
    }

    /**
     * Loads the followed-broadcasters list off the UI thread and builds the adapter in
     * onPostExecute. Each instance runs once; attemptAsync only creates a new one after the
     * previous one has cleared mGetFollowingTask.
     */
    private class GetFollowingTask extends AsyncTask<Void, Void, Boolean>{
        /**
         * Written in doInBackground and read in onPostExecute. result stays null whenever the
         * request or the read fails.
         */
        InputStream inputStream = null;
        String result = null;
        /**
         * A fresh list for each task, which becomes the adapter's data on success.
         */
        private List<ListItem> mList = new ArrayList<>();

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Form fields: the stored session id (or "none" if there is none), the user id, a
            // by-name sort and max_count "0".
            ArrayList<NameValuePair> param = new ArrayList<>();
            HttpClient httpClient;
            HttpPost httpPost;
            try {
                httpClient = new DefaultHttpClient();
                SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs",
                        Context.MODE_PRIVATE);
                param.add(new BasicNameValuePair("sesid", sharedPref.getString("sesId",
                        "none")));
                param.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
                param.add(new BasicNameValuePair("sort_type", "byName"));
                param.add(new BasicNameValuePair("max_count","0"));
                httpPost = new HttpPost(mUrlFollowing);
                httpPost.setEntity(new UrlEncodedFormEntity(param));
                // Any HTTP status is accepted here and the body is read anyway. Each of the caught
                // exceptions returns false, so onPostExecute shows the error view.
                HttpResponse response = httpClient.execute(httpPost);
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
                // Reads the body as UTF-8 line by line and adds a newline after each line. Any
                // failure while reading also returns false.
                BufferedReader bReader = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null; while((line = bReader.readLine()) != null)
                { sBuilder.append(line + "\n");
                }
                inputStream.close(); result = sBuilder.toString();
            } catch(Exception e) {
                Log.e("StringBuilding & BufferedReader", "Error converting result " +
                        e.toString());
                return false;
            }
            return true;
        }
        @Override
        protected void onPostExecute(Boolean success) {
            // A detached fragment skips every view update, but mGetFollowingTask is still cleared
            // below.
            if (!mIsDetached){
                if (result != null && success){
                    try{
                        // The reply must be a JSON object with an integer status. Only status 0
                        // leads to reading "list".
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 0){
                            JSONArray jArray = new JSONArray(jsonObject.getString("list"));
                            for (int i=0; i < jArray.length(); i++){
                                // Each element must have all six keys with the right types. One
                                // bad element throws JSONException, which skips creating the
                                // adapter and shows the error view.
                                mList.add(new ListItem(jArray.getJSONObject(i).getString("avatar"),
                                        jArray.getJSONObject(i).getString("login"),
                                        jArray.getJSONObject(i).getBoolean("isFollowing"),
                                        jArray.getJSONObject(i).getInt("userId"),
                                        jArray.getJSONObject(i).getInt("followers_count"),
                                        jArray.getJSONObject(i).getString("game")));
                            }
                            mAdapterBroadcasters = new RecyclerAdapterBroadcasters(mActivity, mList);
                            // As filtering yields rows or none, this listener swaps between the
                            // grid and the error view.
                            mAdapterBroadcasters.setFilterListener(new RecyclerAdapterBroadcasters.
                                    FilterAdapterListener() {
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
                            // setOrientation(true) is called only on devices that can rotate and
                            // are in portrait. Otherwise the adapter keeps its default.
                            if (!mActivity.getResources().getBoolean(R.bool.portrait_only)){
                                if (mActivity.getResources().getConfiguration().orientation
                                        == Configuration.ORIENTATION_PORTRAIT){
                                    mAdapterBroadcasters.setOrientation(true);
                                }
                            }
                            mRecyclerView.setAdapter(mAdapterBroadcasters);
                            // After a good load the error view is reused as a "no broadcasters"
                            // message, so it fits both an empty reply and a search with no
                            // matches.
                            mDataNotFoundImage.setImageResource(R.drawable.no_broadcasters);
                            mDataNotFoundText.setText(mActivity.getResources().getString(R.string.no_broadcasters_string));
                            // An empty list hides the retry link, since the load itself worked.
                            // mSuccess is still set below, so the search icon becomes usable.
                            if(mList.size() == 0){
                                mRefreshTextView.setVisibility(View.GONE);
                                mErrorDataView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.INVISIBLE);
                            } else {
                                mErrorDataView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                            }
                            mSuccess = true;
                        }
                        else{
                            // A nonzero status shows the error view with the retry link as it was,
                            // and mSuccess stays false.
                            mRecyclerView.setVisibility(View.GONE);
                            mErrorDataView.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }

                    } catch (JSONException e){
                        Log.e("JSONException", "Error: " + e.toString());
                        mRecyclerView.setVisibility(View.GONE);
                        mErrorDataView.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    mRecyclerView.setVisibility(View.GONE);
                    mErrorDataView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

            }
            // Cleared on every path, including a detached fragment, so the next attemptAsync can
            // start a new task.
            mGetFollowingTask = null;
        }
    }

    public void attemptAsync(){
        // Calls made while a task is in flight are ignored.
        if (mGetFollowingTask == null){
            // Resets the flag so that the search icon stays inactive until this load succeeds.
            mSuccess = false;
            mProgressBar.setVisibility(View.VISIBLE);
            mGetFollowingTask = new GetFollowingTask();
            mGetFollowingTask.execute((Void) null);
        }
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering happens on each text change, so submitting does nothing extra and returns
        // false.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored even before the adapter exists, so refreshBroadcasterState can reapply it later.
        mQueryText = newText;
        // mAdapterBroadcasters is null until the first successful load, so there is nothing to filter yet.
        if (mAdapterBroadcasters == null){
            return true;
        }
        if (TextUtils.isEmpty(newText)){
            mAdapterBroadcasters.getFilter().filter("");
        }
        else{
            mAdapterBroadcasters.getFilter().filter(newText.toString());
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On devices that can rotate, this moves the grid between 4 and 5 columns and updates the
        // adapter's orientation flag before redrawing. The cast relies on the GridLayoutManager
        // that onCreateView installed.
        if (!mActivity.getResources().getBoolean(R.bool.portrait_only)){
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                ((GridLayoutManager)mRecyclerView.getLayoutManager()).setSpanCount(4);
                if (mAdapterBroadcasters != null){
                    mAdapterBroadcasters.setOrientation(true);
                    mAdapterBroadcasters.notifyDataSetChanged();
                }
            }
            else{
                ((GridLayoutManager)mRecyclerView.getLayoutManager()).setSpanCount(5);
                if (mAdapterBroadcasters != null){
                    mAdapterBroadcasters.setOrientation(false);
                    mAdapterBroadcasters.notifyDataSetChanged();
                }
            }
        }
    }
}
