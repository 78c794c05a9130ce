package tv.melsator.melsator;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The drawer screen: the navigation drawer picks the screen shown in content_frame, and the player
 * sits in container_for_fragments above it.
 */
public class MainActivity extends AppCompatActivity {

    /** Mirrors prefs "zone_type": 0 Europe, 3 Korea. */
    public int currentZone;

    /** The zone's API URLs, set by initUrls. */
    String mUrlUserLogin, mUrlGetUserInfo, mUrlUserLogout, mUrlGuestSesid, mUrlSignUp, mUrlResetPass,
            mUrlStreams, mUrlFavorites, mUrlAddToFavorites, mUrlRemoveFromFavorites, mUrlFollow,
            mUrlUnfollow, mUrlGames, mUrlEsports, mUrlBroadcasters;

    /** The attached player, and the guard that ignores a second row tap until it has started. */
    public PlayerFragment playerFragment;
    public boolean blockStreamSelection;

    /** The game page last opened (RecyclerAdapterGamesContainer, UniversalAdapterTablet). */
    public GameUltimateFragment gameUltimateFragment;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationAdapter mNavigationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: screens that super.onCreate brings back after a recreate ask for the URLs.
        initUrls(getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("zone_type", 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navigation_drawer);
        // Positions in navigation_items are the positions selectItemManually switches on.
        mNavigationAdapter = new NavigationAdapter(this,
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.navigation_items))));
        mDrawerList.setAdapter(mNavigationAdapter);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Makes the drawer indicator match the drawer's current open or closed state.
        mDrawerToggle.syncState();

        // A screen that comes back to the top of content_frame titles the action bar again.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (top instanceof PatternFragment) {
                    ((PatternFragment) top).restoreActionBar();
                } else {
                    // Any other top screen, or an empty content_frame, takes the checked drawer
                    // item's name.
                    titleDrawerScreen();
                }
            }
        });

        // Runs after initUrls, so its requests use the chosen zone's URLs.
        startSession();
        // The app opens on Last live.
        selectItemManually(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                showScreen(new LoginFragment());
                return true;
            case R.id.action_change_server:
                showScreen(new ServerSelectionFragment());
                return true;
            case R.id.action_search:
                // Kept so UniversalAdapterTablet's filter can put results on this screen.
                searchFragment = new SearchFragment();
                showScreen(searchFragment);
                return true;
        }
        // The drawer toggle takes the home tap and opens or closes the drawer.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Picks the API URLs of a zone from Constants: the Korean set for zone 3, the main one otherwise.
     */
    public void initUrls(int zone) {
        currentZone = zone;
        // Every zone other than 3, including unknown values, gets the main URL set.
        boolean korea = zone == 3;
        mUrlUserLogin = korea ? Constants.URL_REQUEST_FOR_USER_LOGIN_KOR : Constants.URL_REQUEST_FOR_USER_LOGIN;
        mUrlGetUserInfo = korea ? Constants.URL_REQUEST_FOR_GET_USER_INFO_KOR : Constants.URL_REQUEST_FOR_GET_USER_INFO;
        mUrlUserLogout = korea ? Constants.URL_REQUEST_FOR_USER_LOGOUT_KOR : Constants.URL_REQUEST_FOR_USER_LOGOUT;
        mUrlGuestSesid = korea ? Constants.URL_REQUEST_FOR_GUEST_SESID_KOR : Constants.URL_REQUEST_FOR_GUEST_SESID;
        mUrlSignUp = korea ? Constants.URL_REQUEST_FOR_SIGN_UP_KOR : Constants.URL_REQUEST_FOR_SIGN_UP;
        mUrlResetPass = korea ? Constants.URL_REQUEST_RESET_PASS_KOR : Constants.URL_REQUEST_RESET_PASS;
        mUrlStreams = korea ? Constants.URL_REQUEST_FOR_STREAMS_KOR : Constants.URL_REQUEST_FOR_STREAMS;
        mUrlFavorites = korea ? Constants.URL_REQUEST_FOR_FAVORITES_KOR : Constants.URL_REQUEST_FOR_FAVORITES;
        mUrlAddToFavorites = korea ? Constants.URL_REQUEST_ADD_TO_FAVORITES_KOR : Constants.URL_REQUEST_ADD_TO_FAVORITES;
        mUrlRemoveFromFavorites = korea ? Constants.URL_REQUEST_REMOVE_FROM_FAVORITES_KOR : Constants.URL_REQUEST_REMOVE_FROM_FAVORITES;
        mUrlFollow = korea ? Constants.URL_REQUEST_FOR_FOLLOW_KOR : Constants.URL_REQUEST_FOR_FOLLOW;
        mUrlUnfollow = korea ? Constants.URL_REQUEST_FOR_UNFOLLOW_KOR : Constants.URL_REQUEST_FOR_UNFOLLOW;
        mUrlGames = korea ? Constants.URL_REQUEST_FOR_GAMES_KOR : Constants.URL_REQUEST_FOR_GAMES;
        mUrlEsports = korea ? Constants.URL_REQUEST_FOR_ESPORTS_KOR : Constants.URL_REQUEST_FOR_ESPORTS;
        mUrlBroadcasters = korea ? Constants.URL_REQUEST_FOR_BROADCASTERS_KOR : Constants.URL_REQUEST_FOR_BROADCASTERS;
    }

    public void restoreActionBar(SpannableString s) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(s);
    }

    /**
     * Shows the screen of a drawer position (1-6, 8-10) in content_frame and closes the drawer.
     */
    public void selectItemManually(int position) {
        // Set first, because titleDrawerScreen at the end reads the checked position.
        mDrawerList.setItemChecked(position, true);
        switch (position) {
            case 1:
            case 4:
            case 5:
            case 8:
                // Positions outside the cases, such as 0 and 7, show nothing new but still retitle
                // the bar and close the drawer.
                showScreen(PlaceholderFragment.newInstance(position));
                break;
            case 2:
                showScreen(new GamesFragment());
                break;
            case 3:
                mESportFragment = new ESportFragment();
                showScreen(mESportFragment);
                // Must follow showScreen: loadSchedule runs the pending commit to reach the
                // screen's view.
                loadSchedule(mESportFragment);
                break;
            case 6:
                // The A-Z list is the broadcasters list with no game to filter by.
                showScreen(new BroadcastersGameFragment());
                break;
            case 9:
            case 10: {
                SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // A signed-out user gets the sign-in screen for both 9 and 10.
                if (!prefs.getBoolean("isSigningIn", false)) {
                    showScreen(new LoginFragment());
                } else if (position == 9) {
                    FollowersBCFragment followers = new FollowersBCFragment();
                    // Defaults to 0 when no user id is stored.
                    followers.userId = prefs.getInt("myUserId", 0);
                    showScreen(followers);
                    // FollowersBCFragment does not start its own load.
                    getSupportFragmentManager().executePendingTransactions();
                    followers.attemptAsync();
                } else {
                    // FollowingBCFragment asks authPlusLoadSection to load it.
                    FollowingBCFragment following = new FollowingBCFragment();
                    following.userId = prefs.getInt("myUserId", 0);
                    showScreen(following);
                }
                break;
            }
        }
        titleDrawerScreen();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /** Titles the activity and the action bar with the checked drawer item's name. */
    private void titleDrawerScreen() {
        // Needs a checked item; selectItemManually sets one before calling here.
        setTitle(mNavigationAdapter.getItem(mDrawerList.getCheckedItemPosition()));
        getSupportActionBar().setTitle(getTitle());
    }

    /** Back with the player shown ends it, as a row tap ends an old player; the screen under it stays. */
    @Override
    public void onBackPressed() {
        if (playerFragment != null && playerFragment.isVisible()) {
            playerFragment.isPaused = true;
            playerFragment.shutdown();
            // Removed without popping, so the back stack and the screen under the player stay as
            // they are.
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows a drawer screen in content_frame in place of the screens stacked there.
     */
    void showScreen(Fragment screen) {
        FragmentManager manager = getSupportFragmentManager();
        // With a null name and INCLUSIVE, this pops every entry at once. The replace then applies
        // to the bare root and is not added to the back stack.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    // Account: guest session, sign in, profile, automatic sign-in, sign out, sign up, change server.

    /** The account request in flight (guest session, sign in, sign out), null when idle. */
    public RequestMaker mRequest;

    /** The sign-up in flight, null when idle. */
    public SignUpTask mSignUpTask;

    /** State of LoginFragment's auto sign-in switch, stored as prefs "autoSigning" by a sign-in. */
    public boolean isAutoSign;

    /** The sign-up screen last opened from LoginFragment. */
    public SignUpFragment signUpFragment;

    private final Tracker mTracker = new Tracker();

    public Tracker getTracker() {
        return mTracker;
    }

    /**
     * At the start: signs in again with the held session when auto sign-in is on, ends a held user
     * session otherwise, and takes a guest session when none is held.
     */
    private void startSession() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Auto sign-in wins over a held user session. A guest session already held is kept as it
        // is.
        if (prefs.getBoolean("autoSigning", false)) {
            // Sends "none" when no session is stored.
            getUserInfo(prefs.getString("sesId", "none"), true);
        } else if (prefs.getBoolean("isSigningIn", false)) {
            setLogout();
        } else if (!prefs.getBoolean("hasIGetSesid", false)) {
            getGuestSesid();
        }
    }

    /** Takes a guest session (give_me_sesid) for the requests made while nobody is signed in. */
    private void getGuestSesid() {
        send(new RequestMaker(mUrlGuestSesid), new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // A refused or failed request leaves hasIGetSesid false, so the next start asks
                // again.
                if (answer != null) {
                    getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                            .putString("sesId", answer.optString("sesid"))
                            .putBoolean("hasIGetSesid", true)
                            .commit();
                }
            }
        });
    }

    /**
     * Signs in (user_login), then reads the user's details; LoginFragment shows the profile, or the
     * error when the email or password is refused.
     */
    public void startAuthTask(String email, String password) {
        // Read when the request starts, so flipping the switch mid-request does not change what
        // gets stored.
        final boolean autoSigning = isAutoSign;
        send(new RequestMaker(mUrlUserLogin, Constants.EMAIL, email, Constants.PASSWORD, password), new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer != null) {
                    // The new sesid is not stored here; getUserInfo stores it only once the user's
                    // details come back.
                    getUserInfo(answer.optString("sesid"), autoSigning);
                } else if (loginFragment() != null) {
                    loginFragment().authError();
                }
            }
        });
    }

    /**
     * Reads the details of a session's user (user_get_info) and keeps them with the session as the
     * signed-in state. A session that is no user's leaves the app signed out with a guest session.
     */
    private void getUserInfo(final String sesid, final boolean autoSigning) {
        send(new RequestMaker(mUrlGetUserInfo, Constants.SES_ID, sesid), new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                LoginFragment loginFragment = loginFragment();
                if (answer == null) {
                    // Clears the signed-in flags and hasIGetSesid, so the guest session below
                    // replaces the refused one.
                    setSignedOut();
                    getGuestSesid();
                    if (loginFragment != null) {
                        loginFragment.authError();
                    }
                    return;
                }
                JSONObject user = answer.optJSONObject("user");
                String login = user.optString("login");
                String email = user.optString("email");
                String profileStatus = user.optString("account_type");
                String avatarUrl = user.optString("avatar_url");
                // Written in one commit, so prefs never say signed in without the user's details.
                // signInZone lets setLogout log out on the zone the session was made on.
                getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                        .putString("sesId", sesid)
                        .putBoolean("hasIGetSesid", true)
                        .putBoolean("isSigningIn", true)
                        .putInt("signInZone", currentZone)
                        .putBoolean("autoSigning", autoSigning)
                        .putString("userLogin", login)
                        .putString("userEmailAdress", email)
                        .putString("userProfileStatus", profileStatus)
                        .putString("userAvatarUrl", avatarUrl)
                        .putInt("myUserId", user.optInt("userId"))
                        .commit();
                if (loginFragment != null) {
                    loginFragment.setUISigned(login, email, profileStatus, avatarUrl);
                }
            }
        });
    }

    /** Logs the held session out on this zone, then signs in. */
    public void freeSesid(String email, String password) {
        freeSesidWithUrl(mUrlUserLogout, email, password);
    }

    /** Logs the held session out with the user_logout URL of the zone it was made on, then signs in. */
    public void freeSesidWithUrl(String logoutUrl, final String email, final String password) {
        logOut(logoutUrl, new Runnable() {
            @Override
            public void run() {
                startAuthTask(email, password);
            }
        });
    }

    /** Signs out (user_logout): LoginFragment shows the sign-in form again, and a guest session follows. */
    public void startLogoutTask() {
        logOut(mUrlUserLogout, new Runnable() {
            @Override
            public void run() {
                if (loginFragment() != null) {
                    loginFragment().setUILogout();
                }
                getGuestSesid();
            }
        });
    }

    /**
     * Signs the user out after a zone switch: a held user session is logged out on the zone it was
     * made on, and a guest session is taken on the new one.
     */
    public void setLogout() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // With no user signed in there is nothing to log out; only a guest session is taken.
        if (!prefs.getBoolean("isSigningIn", false)) {
            getGuestSesid();
            return;
        }
        // A missing signInZone counts as 0, which selects the main logout URL.
        logOut(prefs.getInt("signInZone", 0) == 3 ? Constants.URL_REQUEST_FOR_USER_LOGOUT_KOR
                : Constants.URL_REQUEST_FOR_USER_LOGOUT, new Runnable() {
            @Override
            public void run() {
                getGuestSesid();
            }
        });
    }

    /** Posts user_logout for the held session; whatever the answer, the prefs are then signed out and next runs. */
    private void logOut(String url, final Runnable next) {
        String sesid = getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sesId", "none");
        send(new RequestMaker(url, Constants.SES_ID, sesid), new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                setSignedOut();
                next.run();
            }
        });
    }

    private void setSignedOut() {
        // Setting hasIGetSesid to false makes the next start take a guest session. sesId itself is
        // left in prefs.
        getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("isSigningIn", false)
                .putBoolean("hasIGetSesid", false)
                .putBoolean("autoSigning", false)
                .commit();
    }

    /** The LoginFragment on top of content_frame, or null. */
    private LoginFragment loginFragment() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return top instanceof LoginFragment ? (LoginFragment) top : null;
    }

    /** Signs up (user_signup); SignUpFragment goes back to the sign-in form, or stays with the form when refused. */
    public void startSignUpTask(String email, String username, String password) {
        // Set before the request starts, so SignUpFragment can read the form values while it runs.
        mSignUpTask = new SignUpTask(email, username, password);
        // Sent outside send, so it does not replace mRequest and can run alongside an account
        // request.
        RequestMaker request = new RequestMaker(mUrlSignUp, Constants.EMAIL, email, "username", username,
                Constants.PASSWORD, password);
        request.setResultListener(mSignUpTask);
        request.make();
    }

    /** A sign-up in flight; it keeps the form's values for SignUpFragment to show again. */
    class SignUpTask implements RequestMaker.ResultListener {
        private final String mEmail, mUsername, mPassword;

        SignUpTask(String email, String username, String password) {
            mEmail = email;
            mUsername = username;
            mPassword = password;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getUsername() {
            return mUsername;
        }

        public String getPassword() {
            return mPassword;
        }

        @Override
        public void onResult(boolean successful, String result) {
            // Cleared before the screen check, so the task reads as idle even when no sign-up
            // screen is left.
            mSignUpTask = null;
            if (signUpFragment == null) {
                return;
            }
            if (answerOf(successful, result) != null) {
                signUpFragment.setUISignedUp(mUsername);
            } else {
                signUpFragment.hideProgressBar();
            }
        }

        @Override
        public void onCancelled() {
            mSignUpTask = null;
            if (signUpFragment != null) {
                signUpFragment.hideProgressBar();
            }
        }
    }

    /** An account request's answer: its JSON when it came with status 0, null when refused or failed. */
    private interface Answer {
        void onAnswer(JSONObject answer);
    }

    /** Makes an account request as mRequest; its answer counts only while no later one took its place. */
    private void send(final RequestMaker request, final Answer answer) {
        // A newer send overwrites mRequest, and the older request's answer is then dropped at the
        // check below.
        mRequest = request;
        request.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                if (mRequest != request) {
                    return;
                }
                // Cleared before the callback, so the callback can itself call send.
                mRequest = null;
                answer.onAnswer(answerOf(successful, result));
            }

            // A cancelled request calls neither answer nor any Runnable passed to logOut, so prefs
            // stay as they were.
            @Override
            public void onCancelled() {
                if (mRequest == request) {
                    mRequest = null;
                }
            }
        });
        request.make();
    }

    /** The JSON of an answer with status 0, or null. */
    static JSONObject answerOf(boolean successful, String result) {
        // A failed request is never parsed; it counts as refused.
        if (!successful) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            // A missing or non-numeric status throws, and the catch below turns that into null.
            return json.getInt("status") == 0 ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    // Broadcasters A-Z, a broadcaster's page, follow and unfollow, my followers and following.

    /** The broadcaster page last opened from a list. */
    public BroadcasterUltimateFragment broadcasterUltimateFragment;

    /**
     * Loads section 1 (Constants.BROADCASTER_FRAGMENT), the only one asked for, with the session
     * held: the broadcaster page on top of content_frame loads its reruns and its info, which
     * loads its followers and following; the Following screen on top loads its list.
     */
    public void authPlusLoadSection(int section) {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (top instanceof BroadcasterUltimateFragment) {
            ((BroadcasterUltimateFragment) top).rerunsBCFragment.attemptAsync();
            ((BroadcasterUltimateFragment) top).rerunsBCFragment.getInfoAsync();
        } else if (top instanceof FollowingBCFragment) {
            ((FollowingBCFragment) top).attemptAsync();
        }
    }

    /** Follows a broadcaster (user_follow) as the signed-in user. */
    public void attemptFollow(int userId, String login, int from) {
        changeFollow(mUrlFollow, userId, true);
    }

    /** Stops following a broadcaster (user_unfollow) as the signed-in user. */
    public void attemptUnfollow(int userId, String login, int from) {
        changeFollow(mUrlUnfollow, userId, false);
    }

    /**
     * Posts a follow or unfollow; when done, the screens in content_frame show the new state: the
     * broadcaster pages through refreshUIStateBC, the A-Z and Following lists by loading again. A
     * signed-out user is asked to sign in.
     */
    private void changeFollow(String url, final int userId, final boolean isFollowing) {
        // The id goes to the server as its decimal string.
        RequestMaker request = new RequestMaker(url, Constants.SES_ID,
                getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("sesId", "none"),
                "user_id", String.valueOf(userId));
        request.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                // -1 covers a failed request and an answer that does not parse; both show the data
                // error.
                int status = -1;
                try {
                    if (successful) {
                        status = new JSONObject(result).getInt("status");
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "Error: " + e.toString());
                }
                if (status != 0) {
                    // NEED_TO_SIGN_IN asks the user to sign in; every other non-zero status shows
                    // the data error.
                    Util.showSnackbar(mDrawerLayout, getString(status == Constants.NEED_TO_SIGN_IN
                            ? R.string.sign_in_to_follow_string : R.string.data_error_string));
                    return;
                }
                // Every fragment the manager holds is updated, not only the top one. A
                // PatternFragment gets only refreshUIStateBC, even if it is also one of the later
                // types.
                for (Fragment screen : getSupportFragmentManager().getFragments()) {
                    if (screen instanceof PatternFragment) {
                        ((PatternFragment) screen).refreshUIStateBC(userId, isFollowing);
                    } else if (screen instanceof BroadcastersGameFragment) {
                        ((BroadcastersGameFragment) screen).attemptAsync();
                    } else if (screen instanceof FollowingBCFragment) {
                        ((FollowingBCFragment) screen).attemptAsync();
                    }
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        request.make();
    }

    // eSports: the schedule's tabs and the calendar permission results.

    /** The eSports screen (drawer item 3). */
    public ESportFragment mESportFragment;

    /** The adapters of the eSports screen's Today and Tomorrow tabs, made from get_schedule. */
    public RecyclerAdapterESports mAdapterESportsToday, mAdapterESportsTomorrow;

    /**
     * ESportsGameFragment asks for the calendar permissions through the activity (166), so its
     * answer goes to it here; super hands ESportFragment's (155) and WeekDayFragment's (188) back
     * to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ESportsGameFragment.REQUEST_CALENDAR_GAMES) {
            // gameUltimateFragment must be set, meaning a game page has opened, before a 166
            // answer can arrive.
            gameUltimateFragment.esportsGameFragment.getRequestPermissionResult(grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Loads get_schedule into the tabs of an eSports screen once its first layout has made them.
     * Their progress bars go; the no-connection views show when the schedule can't be had.
     */
    private void loadSchedule(final ESportFragment screen) {
        // Runs showScreen's pending commit, so getView below is non-null.
        getSupportFragmentManager().executePendingTransactions();
        final View view = screen.getView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so the schedule loads once and not on every layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                requestSchedule(screen);
            }
        });
    }

    private void requestSchedule(final ESportFragment screen) {
        RequestMaker request = new RequestMaker(mUrlEsports);
        request.setResultListener(new RequestMaker.ResultListener() {
            @Override
            public void onResult(boolean successful, String result) {
                // The progress bars go in both outcomes, success and failure.
                screen.todayFragment.progressBar.setVisibility(View.GONE);
                screen.tomorrowFragment.progressBar.setVisibility(View.GONE);
                screen.weekFragment.progressBar.setVisibility(View.GONE);
                JSONObject answer = answerOf(successful, result);
                try {
                    if (answer != null) {
                        // The return skips the no-connection views below.
                        fillSchedule(screen, new JSONArray(answer.getString("events")));
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("get_schedule", e.toString());
                }
                screen.todayFragment.noConnectionHolder.setVisibility(View.VISIBLE);
                screen.tomorrowFragment.noConnectionHolder.setVisibility(View.VISIBLE);
                screen.weekFragment.noConnectionHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled() {
                // A cancel shows the no-connection views, the same as a failure.
                onResult(false, null);
            }
        });
        request.make();
    }

    /**
     * Shows the events (time in seconds): today's and tomorrow's in their tabs, and the seven days
     * from today, by the device's calendar, in the week tab.
     */
    private void fillSchedule(ESportFragment screen, JSONArray events) throws JSONException {
        List<ListItemESports> all = new ArrayList<ListItemESports>();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            // A missing field in any event throws; the caller then shows no-connection on all
            // three tabs, with none of them filled.
            all.add(new ListItemESports(e.getString("title"), e.getString("poster"), e.getString("avatar"),
                    e.getString("login"), e.getInt("user_id"), e.getLong("time"), e.getString("prize_pool"),
                    e.getString("day")));
        }
        // Local midnight at the start of today.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<ListItemESportsWeek> week = new ArrayList<ListItemESportsWeek>();
        for (int d = 0; d < 7; d++) {
            long start = day.getTimeInMillis();
            // Adding a calendar day moves to the next local midnight, so a day across a clock
            // change spans 23 or 25 hours, not a fixed 86,400,000 ms.
            day.add(Calendar.DAY_OF_MONTH, 1);
            List<ListItemESports> items = new ArrayList<ListItemESports>();
            for (ListItemESports item : all) {
                // Half-open range: an event at time t seconds belongs to the day where start <=
                // t*1000 < next midnight. An event exactly at midnight goes to the later day. For
                // example, t = 1,700,000,000 gives 1,700,000,000,000 ms, and the long product
                // cannot overflow.
                if (item.getTimeStamp() * 1000 >= start && item.getTimeStamp() * 1000 < day.getTimeInMillis()) {
                    items.add(item);
                }
            }
            week.add(new ListItemESportsWeek(start, DateUtils.formatDateTime(this, start,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH),
                    DateUtils.formatDateTime(this, start, DateUtils.FORMAT_SHOW_WEEKDAY), items));
        }

        // A tablet in portrait lays the rows out in two columns (the fragments follow rotations).
        boolean tabletPortrait = !getResources().getBoolean(R.bool.portrait_only)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Day 0 is today and day 1 is tomorrow; these two tabs show the same lists as the first
        // two days of the week tab.
        mAdapterESportsToday = new RecyclerAdapterESports(this, week.get(0).getListOfEvents());
        mAdapterESportsToday.setOrientationPortrait(tabletPortrait);
        screen.todayFragment.getRecyclerView().setAdapter(mAdapterESportsToday);
        screen.todayFragment.setUpAdapterListener();
        // Search is allowed only once the adapter is set.
        screen.todayFragment.allowToSearch = true;
        screen.todayFragment.noEventsHolder.setVisibility(week.get(0).getNumOfEvents() == 0 ? View.VISIBLE : View.GONE);

        mAdapterESportsTomorrow = new RecyclerAdapterESports(this, week.get(1).getListOfEvents());
        mAdapterESportsTomorrow.setOrientationPortrait(tabletPortrait);
        screen.tomorrowFragment.getRecyclerView().setAdapter(mAdapterESportsTomorrow);
        screen.tomorrowFragment.setUpAdapterListener();
        screen.tomorrowFragment.allowToSearch = true;
        screen.tomorrowFragment.noEventsHolder.setVisibility(week.get(1).getNumOfEvents() == 0 ? View.VISIBLE : View.GONE);

        screen.weekFragment.getRecyclerView().setAdapter(new RecyclerAdapterESportsWeek(this, week));

        // Both permissions must be granted; without either, no event is marked as added.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            // Marks the events that are in the calendar already.
            screen.updateCalendarsInfo();
        }
    }

    // Search.

    /** The search screen last opened from the action bar; UniversalAdapterTablet's filter shows its results there. */
    public SearchFragment searchFragment;
}
