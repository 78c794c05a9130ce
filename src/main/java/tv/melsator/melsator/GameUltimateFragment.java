/*
 * Requests the game's events in onCreate, then builds a ViewPager with a tabbed state adapter in
 * onCreateView. The request callback and the adapter share mEvents. While it is null the adapter
 * reports one page; once the answer arrives it reports two, and notifyDataSetChanged adds the
 * eSports tab. Each getItem call overwrites the public page fields, and MainActivity reads
 * esportsGameFragment to pass on calendar permission results.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.melsator.melsator.fonted.TypefaceSpan;

/**
 * A game's page (argument "nameOfGame"): its broadcasters and its eSports events in tabs. The
 * events come from get_schedule filtered by the game; the eSports tab is added once they are
 * there, since ESportsGameFragment needs its list before its view is made.
 */
public class GameUltimateFragment extends PatternFragment {

    private MainActivity mActivity;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private String mGame;
    /** The game's events, null until get_schedule answers. */
    private List<ListItemESports> mEvents;
    public BroadcastersGameFragment broadcastersGameFragment;
    public ESportsGameFragment esportsGameFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() is null when no arguments were set, so the fragment must be created with
        // a bundle holding nameOfGame.
        mGame = getArguments().getString("nameOfGame");
        // onAttach runs before onCreate, so mActivity is already set when the request reads
        // mUrlEsports.
        getEventsAsync();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_ultimate, container, false);

        mPager = (ViewPager) rootView.findViewById(R.id.pager_game);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        // Two pages on each side are kept alive, so with at most two tabs neither page is
        // destroyed when swiping.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mPagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_game);
        tabLayout.setTabTextColors(mActivity.getResources().getColor(R.color.white_color), mActivity.getResources().getColor(R.color.white_color));
        tabLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.action_bar_color));
        tabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast holds only when the host activity is a MainActivity; any other host throws
        // ClassCastException.
        mActivity = (MainActivity) getActivity();
    }


    @Override
    public void restoreActionBar() {
        SpannableString s = new SpannableString(mGame);
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }


    /**
     * Asks get_schedule for the game's events; a failed request leaves the game with no events.
     */
    private void getEventsAsync() {
        // The game is sent as the value of the filter_game parameter.
        RequestMaker request = new RequestMaker(mActivity.mUrlEsports, "filter_game", mGame);
        request.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                // A failed request, a non-zero status or bad JSON all end with an empty list,
                // never null, so the eSports tab still appears.
                List<ListItemESports> events = new ArrayList<>();
                if (successful) {
                    try {
                        JSONObject answer = new JSONObject(result);
                        if (answer.getInt("status") == 0) {
                            // The events field holds a JSON array as a string, so it is parsed a
                            // second time.
                            JSONArray jsonEvents = new JSONArray(answer.getString("events"));
                            for (int i = 0; i < jsonEvents.length(); i++) {
                                JSONObject event = jsonEvents.getJSONObject(i);
                                events.add(new ListItemESports(event.getString("title"), event.getString("poster"),
                                        event.getString("avatar"), event.getString("login"), event.getInt("user_id"),
                                        event.getLong("time"), event.getString("prize_pool"), event.getString("day")));
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("JSONException", "Error: " + e.toString());
                        // Drops events parsed before the bad entry, so a partly read list is never
                        // shown.
                        events.clear();
                    }
                }
                // A non-null list makes getCount return 2.
                mEvents = events;
                // The answer may arrive before onCreateView or after the view is destroyed. In
                // both cases the adapter is skipped, and a later adapter reads mEvents directly.
                if (getView() != null) {
                    mPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        request.make();
    }


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            // Position 0 is the broadcasters page; any other position builds the eSports page.
            if (i == 0) {
                broadcastersGameFragment = new BroadcastersGameFragment();
                broadcastersGameFragment.game = mGame;
                return broadcastersGameFragment;
            }
            esportsGameFragment = new ESportsGameFragment();
            esportsGameFragment.game = mGame;
            // getItem reaches this only when getCount is 2, so mEvents is non-null here. The page
            // and its adapter share that same list.
            esportsGameFragment.listOfItems = mEvents;
            esportsGameFragment.mAdapterESports = new RecyclerAdapterESportsGame(mActivity, mEvents, esportsGameFragment);
            return esportsGameFragment;
        }


        @Override
        public int getCount() {
            // For example, before the answer this gives 1, and after any answer, even an empty
            // one, it gives 2.
            return mEvents == null ? 1 : 2;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mActivity.getResources().getString(position == 0 ? R.string.broadcasters_title : R.string.esports_title);
        }
    }
}
