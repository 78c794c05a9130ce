/*
 * Shows one broadcaster's profile as three tabs (reruns, followers, following), each built from
 * this fragment's arguments "broadcasterName", "userId" and "isFollowHim". The inner adapter
 * creates each tab fragment and stores it in a public field. refreshUIStateBC later uses those
 * fields to push follow-state changes into the two list tabs. The cached activity from onAttach
 * supplies tab colors, tab titles and the action bar, which shows the name in a bold typeface.
 */
package tv.melsator.melsator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.melsator.melsator.fonted.TypefaceSpan;

public class BroadcasterUltimateFragment extends PatternFragment {

    /**
     * Cached in onAttach and cast to MainActivity, so a different host activity throws
     * ClassCastException there.
     */
    private MainActivity mActivity;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private ViewPager mPager;
    /**
     * Set by the adapter whenever it builds a tab, so each field holds the most recently created
     * instance for that position, or null before that tab has been built.
     */
    public BroadcasterFragment rerunsBCFragment;
    public FollowersBCFragment followersBCFragment;
    public FollowingBCFragment followingBCFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void refreshUIStateBC(int id, boolean isFollowing) {
        if(followingBCFragment != null) {
            if (mActivity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("myUserId", -1) == getArguments().getInt("userId"))
                followingBCFragment.attemptAsync();
            else followingBCFragment.refreshBroadcasterState(id, isFollowing, false);
        }
        if(followersBCFragment != null){
            if (getArguments().getInt("userId") == id)
                followersBCFragment.attemptAsync();
            else
                followersBCFragment.refreshBroadcasterState(id, isFollowing, false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_broadcaster_ultimate, container, false);

        mPager = (ViewPager) rootView.findViewById(R.id.pager_broadcaster);
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        // With three pages, a limit of 3 keeps every built tab alive, so the fields above keep
        // pointing at live fragments while the user swipes.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mPagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_broadcaster);
        tabLayout.setTabTextColors(mActivity.getResources().getColor(R.color.white_color), mActivity.getResources().getColor(R.color.white_color));
        tabLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.action_bar_color));
        tabLayout.setupWithViewPager(mPager);
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) getActivity();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void restoreActionBar() {
        // Styles the whole name, from 0 to its length, with the bold font before handing it to the
        // activity's action bar.
        SpannableString s = new SpannableString(getArguments().getString("broadcasterName"));
        s.setSpan(new TypefaceSpan(mActivity, "Lato-Bold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mActivity.restoreActionBar(s);
    }


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }


        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    rerunsBCFragment = new BroadcasterFragment();
                    rerunsBCFragment.loginOfBroadcaster = getArguments().getString("broadcasterName");
                    rerunsBCFragment.broadcasterId = getArguments().getInt("userId");
                    rerunsBCFragment.isFollowing = getArguments().getBoolean("isFollowHim");
                    return rerunsBCFragment;

                case 1:
                    followersBCFragment = new FollowersBCFragment();
                    followersBCFragment.userId = getArguments().getInt("userId");
                    return followersBCFragment;

                case 2:
                    followingBCFragment = new FollowingBCFragment();
                    followingBCFragment.userId = getArguments().getInt("userId");
                    return followingBCFragment;

                default:
                    return new BroadcasterFragment();
            }
        }


        @Override
        public int getCount() {
            return 3;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            switch (position) {
                case 0:
                    title = mActivity.getResources().getString(R.string.reruns_title);
                    break;

                case 1:
                    title = mActivity.getResources().getString(R.string.followers_title);
                    break;

                case 2:
                    title = mActivity.getResources().getString(R.string.following_title);
                    break;

                default:
                    // A single space rather than null for any position outside the three tabs.
                    title = " ";
            }

            return title;
        }
    }
}
