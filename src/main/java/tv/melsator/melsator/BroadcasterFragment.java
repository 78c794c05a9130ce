/*
 * Shows a broadcaster's recent streams in a list or grid and lets the user filter them with a
 * search query. onCreate picks the request URLs from a stored zone setting, and onCreateView binds
 * the views. attemptAsync starts GetStreamsTask, which posts the broadcaster name and session id
 * and reads the JSON reply off the main thread; back on the main thread it fills a RecyclerAdapter
 * and switches between the progress, list and error views. getInfoAsync runs GetInfoTask, which
 * looks up the broadcaster's user id and hands it to the follower and following fragments held by
 * the activity. Each task field stays non-null while its task runs, so a second request of the
 * same kind waits until the first has finished.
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
import android.support.v7.widget.LinearLayoutManager;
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

public class BroadcasterFragment extends Fragment implements SearchView.OnQueryTextListener
{
	private MainActivity mActivity;

	/**
	 * Sent as the broadcaster_name form field by both tasks, so it must be set before either task
	 * runs.
	 */
	public String loginOfBroadcaster;
	public int broadcasterId;

	public boolean isFollowing;

	private RecyclerView mRecyclerView;
	private RecyclerAdapter mAdapter;
	private GetStreamsTask mGetStreamsTask;
	private GetInfoTask mGetInfoTask;

	private String mUrlRequestBroadcasterStreams;
	private String mUrlRequestGetBcInfo;

	private ImageView mDataNotFoundImage;
	private TextView mDataNotFoundText;

	private RelativeLayout mErrorDataView;
	private ProgressBar mProgressBar;
	/**
	 * Set on detach so that a task finishing afterwards leaves the views alone.
	 */
	private boolean mIsDetached;
	/**
	 * True once a streams reply came back with status 0; until then the search menu item does
	 * nothing.
	 */
	private boolean mSuccess;
	private View mRefreshTextView;

	private SearchView mSearchView;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// onAttach runs before onCreate, so mActivity is already set here. Zones 0 to 3 each
		// select one host for both endpoints; any other value leaves both URLs null.
		int zone = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0);

		switch (zone)
		{
			case 0:
				mUrlRequestGetBcInfo = "https://api.streamapp.example/api/get_broadcaster_info";
				mUrlRequestBroadcasterStreams = "https://api.streamapp.example/api/get_last_user_stream";
				break;

			case 1:
				mUrlRequestGetBcInfo = "https://dev.streamapp.example/api/get_broadcaster_info";
				mUrlRequestBroadcasterStreams = "https://dev.streamapp.example/api/get_last_user_stream";
				break;

			case 2:
				mUrlRequestGetBcInfo = "https://accept.streamapp.example/api/get_broadcaster_info";
				mUrlRequestBroadcasterStreams = "https://accept.streamapp.example/api/get_last_user_stream";
				break;

			case 3:
				mUrlRequestGetBcInfo = "https://api-kr.streamapp.example/api/get_broadcaster_info";
				mUrlRequestBroadcasterStreams = "https://api-kr.streamapp.example/api/get_last_user_stream";
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_broadcaster, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_broadcaster);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.broadcaster_progress_bar);
		mErrorDataView = (RelativeLayout) rootView.findViewById(R.id.data_error_view_broadcaster);
		mRefreshTextView = rootView.findViewById(R.id.refresh_text_view_broadcaster);
		mDataNotFoundImage = (ImageView) rootView.findViewById(R.id.data_not_found_reruns_bc_image);
		mDataNotFoundText = (TextView) rootView.findViewById(R.id.data_not_found_reruns_bc_text);
		mSearchView = (SearchView) rootView.findViewById(R.id.search_view_broadcaster_activity);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint(mActivity.getResources().getString(R.string.search_here_string));

		// Portrait-only devices get a single-column list. Other devices get a grid of 2 columns in
		// portrait or 3 in landscape, matching what onConfigurationChanged sets later.
		if (getResources().getBoolean(R.bool.portrait_only))
			mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		else
		{
			int orientation = mActivity.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT)
				mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
			else
				mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
		}

		// The refresh link retries the stream load after an error.
		mRefreshTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				attemptAsync();
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mActivity = (MainActivity) getActivity();
		mIsDetached = false;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mIsDetached = true;
	}

	/**
	 * Hides the spinner and shows the error view, leaving the list as it is.
	 */
	public void showNoConnection()
	{
		mProgressBar.setVisibility(View.GONE);
		mErrorDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the refresh link, so the empty-data message stands alone.
	 */
	public void setNoResources()
	{
		mRecyclerView.setVisibility(View.GONE);
		mRefreshTextView.setVisibility(View.GONE);

		mErrorDataView.setVisibility(View.VISIBLE);
	}

	public void showResources()
	{
		mRecyclerView.setVisibility(View.VISIBLE);

		mErrorDataView.setVisibility(View.GONE);
	}

	public void attemptAsync()
	{
		// A load already in flight is left alone, and onPostExecute clears the field so the next
		// call can start a fresh task. mSuccess is reset so search stays off while the load runs.
		if (mGetStreamsTask == null)
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mSuccess = false;
			mGetStreamsTask = new GetStreamsTask();
			mGetStreamsTask.execute((Void) null);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();

		MenuItem searchMenuItem = menu.add(Menu.NONE, 0, 0, "");
		searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		searchMenuItem.setIcon(R.drawable.zoom);
		searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Toggling the search field is ignored until streams have loaded, since filtering
				// needs the adapter.
				if (mSuccess)
					mSearchView.setVisibility(mSearchView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query)
	{
		// The adapter is set with the first load; a query restored with the view may come before it.
		if (mAdapter == null)
			return true;
		// TextUtils.isEmpty also covers null, so a cleared or missing query reaches the filter as
		// an empty string.
		if (TextUtils.isEmpty(query))
			mAdapter.getFilter().filter("");
		else
			mAdapter.getFilter().filter(query.toString());
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only grid layouts are resized, so the cast holds; portrait-only devices keep the linear
		// manager from onCreateView. The adapter is told the new orientation and redrawn, so
		// turning to landscape, for example, gives 3 columns.
		if (!mActivity.getResources().getBoolean(R.bool.portrait_only))
		{
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(2);
				if (mRecyclerView.getAdapter() != null)
				{
					((RecyclerAdapter) mRecyclerView.getAdapter()).setOrientation(true);
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			}
			else
			{
				((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanCount(3);
				if (mRecyclerView.getAdapter() != null)
				{
					((RecyclerAdapter) mRecyclerView.getAdapter()).setOrientation(false);
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}
			}
		}

	}

	public void getInfoAsync()
	{
		// Same guard as attemptAsync: only one info lookup runs at a time.
		if (mGetInfoTask == null)
		{
			mGetInfoTask = new GetInfoTask();
			mGetInfoTask.execute((Void) null);
		}
	}

	/**
	 * Looks up the broadcaster's details in the background. On a status-0 reply it passes the user
	 * id to whichever follower and following fragments exist and starts their loads.
	 */
	public class GetInfoTask extends AsyncTask<Void, Void, Boolean>
	{
		String result;

		JSONObject resultJSONObject;

		InputStream inputStream = null;
		HttpClient httpClient;
		ArrayList<NameValuePair> param = new ArrayList<>();

		public GetInfoTask()
		{
			super();
			result = null;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Builds a form-encoded POST with the broadcaster name and the stored session id,
			// using "none" when none is stored. Any request failure is logged and reported as
			// false.
			try
			{
				httpClient = new DefaultHttpClient();
				param.add(new BasicNameValuePair("broadcaster_name", loginOfBroadcaster));
				SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
				param.add(new BasicNameValuePair("sesid", sharedPref.getString("sesId", "none")));
				HttpPost httpPost = new HttpPost(mUrlRequestGetBcInfo);
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				inputStream = httpClient.execute(httpPost).getEntity().getContent();
			}
			catch (UnsupportedEncodingException e)
			{
				Log.e("UnsupportedEncodingException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (ClientProtocolException e)
			{
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (IllegalStateException e)
			{
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (IOException e)
			{
				Log.e("IOException", e.toString());
				e.printStackTrace();
				return false;
			}

			try
			{
				// Reads the whole reply as UTF-8 text one line at a time, putting a newline back
				// after each line.
				BufferedReader bReader = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();

				String line = null;
				while ((line = bReader.readLine()) != null)
				{
					sBuilder.append(line + "\n");
				}

				inputStream.close();
				result = sBuilder.toString();

			}
			catch (Exception e)
			{
				Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// The user id is forwarded only when the fragment is still attached and the reply
			// parses; malformed JSON is only logged.
			if (!mIsDetached)
			{
				if (result != null && success)
				{
					try
					{
						resultJSONObject = new JSONObject(result);
						int status = resultJSONObject.getInt("status");
						if (status == 0)
						{
							JSONObject broadcasterInfo = new JSONObject(resultJSONObject.getString("broadcaster"));
							if (result.contains("\"stream\":"))
							{
								JSONObject streamInfo = new JSONObject(resultJSONObject.getString("stream"));
							}
							// Either child fragment may be absent; each one that exists gets the
							// id and then begins its own load.
							if (mActivity.broadcasterUltimateFragment.followersBCFragment != null)
							{
								mActivity.broadcasterUltimateFragment.followersBCFragment.userId = broadcasterInfo.getInt("userId");
								mActivity.broadcasterUltimateFragment.followersBCFragment.attemptAsync();
							}
							if (mActivity.broadcasterUltimateFragment.followingBCFragment != null)
							{
								mActivity.broadcasterUltimateFragment.followingBCFragment.userId = broadcasterInfo.getInt("userId");
								mActivity.broadcasterUltimateFragment.followingBCFragment.attemptAsync();
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("JSONException", "Error: " + e.toString());
					}
				}
			}
			// Cleared in every case, including detach and failure, so getInfoAsync can run again.
			mGetInfoTask = null;
		}
	}

	/**
	 * Loads the broadcaster's streams and fills the list. mList belongs to the task, so each run
	 * starts from an empty list.
	 */
	private class GetStreamsTask extends AsyncTask<Void, Void, Boolean>
	{
		String result;

		JSONObject resultJSONObject;
		JSONArray JSONstreams;
		InputStream inputStream = null;
		HttpClient httpClient;
		ArrayList<NameValuePair> param = new ArrayList<>();

		private List<ListItem> mList;

		GetStreamsTask()
		{
			super();
			mList = new ArrayList<>();
			// Starts as empty rather than null, so after a failed read only the success flag tells
			// onPostExecute what happened.
			result = "";
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// The same POST as GetInfoTask, plus max_count, with a session default of "default".
			try
			{
				httpClient = new DefaultHttpClient();
				SharedPreferences sharedPref = mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
				param.add(new BasicNameValuePair("broadcaster_name", loginOfBroadcaster));
				param.add(new BasicNameValuePair("sesid", sharedPref.getString("sesId", "default")));
				param.add(new BasicNameValuePair("max_count", "0"));
				HttpPost httpPost = new HttpPost(mUrlRequestBroadcasterStreams);
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				inputStream = httpClient.execute(httpPost).getEntity().getContent();
			}
			catch (UnsupportedEncodingException e)
			{
				Log.e("UnsupportedEncodingException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (ClientProtocolException e)
			{
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (IllegalStateException e)
			{
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
				return false;
			}
			catch (IOException e)
			{
				Log.e("IOException", e.toString());
				e.printStackTrace();
				return false;
			}

			try
			{
				BufferedReader bReader = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();

				String line = null;
				while ((line = bReader.readLine()) != null)
				{
					sBuilder.append(line + "\n");
				}

				inputStream.close();
				result = sBuilder.toString();

			}
			catch (Exception e)
			{
				Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			if (!mIsDetached)
			{
				if (result != null && success)
				{
					try
					{
						resultJSONObject = new JSONObject(result);
						int status = resultJSONObject.getInt("status");
						if (status == 0)
						{
							// The streams field is read as a string and parsed again as an array.
							// Each entry becomes one ListItem in reply order, so mList.get(i)
							// below is the item just added.
							JSONstreams = new JSONArray(resultJSONObject.getString("streams"));
							for (int i = 0; i < JSONstreams.length(); i++)
							{
								mList.add(new ListItem(JSONstreams.getJSONObject(i).getString("login"),
										JSONstreams.getJSONObject(i).getString("url"),
										JSONstreams.getJSONObject(i).getString("thumb"),
										JSONstreams.getJSONObject(i).getString("name"),
										JSONstreams.getJSONObject(i).getString("game"),
										JSONstreams.getJSONObject(i).getInt("viewers_count"),
										JSONstreams.getJSONObject(i).getInt("watch_now"),
										JSONstreams.getJSONObject(i).getInt("duration"),
										JSONstreams.getJSONObject(i).getInt("user_id"),
										JSONstreams.getJSONObject(i).getInt("stream_id"),
										JSONstreams.getJSONObject(i).getInt("time_start"),
										JSONstreams.getJSONObject(i).getString("user_avatar_img")));
								// Each bitrate is parsed from its string form, so a reply value of
								// 1500 or "1500" both yield 1500.
								ArrayList<Integer> arrayBitrates = new ArrayList<>();
								for (int k = 0; k < JSONstreams.getJSONObject(i).getJSONArray("bitrate").length(); k++)
								{
									arrayBitrates.add(Integer.parseInt(JSONstreams.getJSONObject(i).getJSONArray("bitrate").get(k).toString()));
								}
								mList.get(i).listOfBitrates = arrayBitrates;
							}
							// A new adapter replaces any earlier one on each successful load. Its
							// filter listener swaps the list and the error view as filtered
							// results appear or run out.
							mAdapter = new RecyclerAdapter(mActivity, mList);
							mAdapter.fullscreen = true;
							mAdapter.setFilterListener(new RecyclerAdapter.FilterAdapterListener()
							{
								@Override
								public void showData()
								{
									mErrorDataView.setVisibility(View.GONE);
									mRecyclerView.setVisibility(View.VISIBLE);
								}

								@Override
								public void hideData()
								{
									mRecyclerView.setVisibility(View.GONE);
									mErrorDataView.setVisibility(View.VISIBLE);
								}
							});

							// Only the portrait case is passed on at load time;
							// onConfigurationChanged handles any later rotation.
							if (!mActivity.getResources().getBoolean(R.bool.portrait_only))
								if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
									mAdapter.setOrientation(true);

							mRecyclerView.setAdapter(mAdapter);

							// The error view is refilled with the no-streams image and text, so an
							// empty result reads as no streams rather than as a failure.
							mDataNotFoundImage.setImageResource(R.drawable.no_stream);
							mDataNotFoundText.setText(mActivity.getResources().getString(R.string.no_streams_string));

							// With no streams the refresh link is hidden and only the message
							// shows. INVISIBLE keeps the progress bar's space, while GONE in the
							// other branch removes it.
							if (mList.size() == 0)
							{
								mRefreshTextView.setVisibility(View.GONE);
								mErrorDataView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.INVISIBLE);
							}
							else
							{
								mErrorDataView.setVisibility(View.GONE);
								mRecyclerView.setVisibility(View.VISIBLE);
								mProgressBar.setVisibility(View.GONE);
							}
							// Search is enabled only from here on, even when the list is empty.
							mSuccess = true;
						}
						else
						{
							// A non-zero status, unparsable JSON and a failed request all end in
							// the same state: error view shown, list hidden, progress bar hidden.
							mErrorDataView.setVisibility(View.VISIBLE);
							mRecyclerView.setVisibility(View.GONE);
							mProgressBar.setVisibility(View.INVISIBLE);
						}
					}
					catch (JSONException e)
					{
						Log.e("JSONException", "Error: " + e.toString());
						mErrorDataView.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					mErrorDataView.setVisibility(View.VISIBLE);
					mRecyclerView.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			}
			// Cleared even when detached, so attemptAsync can start again.
			mGetStreamsTask = null;
		}
	}

}
