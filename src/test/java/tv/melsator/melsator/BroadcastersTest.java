/*
 * Drives the broadcaster screens of MainActivity under Robolectric against an ApiServer loaded
 * from the stubs/api-server directory. Each test begins with start, which seeds the shared
 * preferences, builds the activity and can sign in. From there the test reaches a screen through
 * selectItemManually or by clicking rows, then reads the rows, texts and follow drawables that the
 * screen shows. Lists load asynchronously, so every list read first waits for children, and every
 * effect of a click is polled with Waits.until rather than checked once.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Broadcasters A-Z, a broadcaster's page, follow and unfollow, and the signed-in user's followers
 * and following, from the app's start against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BroadcastersTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server instance.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The throws clause lets a failing server start abort the test before any activity is
        // built.
        server = ApiServer.start(new File("stubs/api-server"));
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the server is stopped in every case.
        server.stop();
    }

    private static SharedPreferences prefs() {
        // Opened by name on each call; start seeds it before the activity exists, and the sign-in
        // wait polls it afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The app's start in Europe after the zone choice; signed in when an email is given. */
    private static MainActivity start(String email, String password) {
        // commit writes synchronously, unlike apply, so both values are stored before the activity
        // is built on the next line.
        prefs().edit().putInt("zone_type", 0).putBoolean("notShowServersSelection", true).commit();
        // setup() takes the activity through create, start and resume, so its first request can
        // still be running when this returns.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null mRequest is taken to mean no request is in flight; the test waits for that before
        // it signs in or hands the activity back.
        assertTrue(Waits.until(() -> activity.mRequest == null, 5000));
        if (email != null) {
            activity.startAuthTask(email, password);
            // Sign-in counts as done only when both hold: no request is in flight and the
            // isSigningIn preference has become true.
            assertTrue(Waits.until(() -> activity.mRequest == null && prefs().getBoolean("isSigningIn", false), 5000));
        }
        return activity;
    }

    private static Fragment top(MainActivity activity) {
        // content_frame holds the current screen, so this returns whichever fragment the last
        // navigation put on top.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The rows a list shows, once it shows at least one. */
    private static List<View> rows(final Fragment screen, int listId) {
        // The RecyclerView is looked up once and polled until it is shown with at least one child.
        // An empty list therefore fails the wait instead of returning an empty result. Only
        // attached children are collected, so rows outside the laid-out area are not included.
        final RecyclerView list = (RecyclerView) screen.getView().findViewById(listId);
        assertTrue(Waits.until(() -> list.isShown() && list.getChildCount() > 0, 5000));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        // A missing id makes findViewById return null, and getText then throws
        // NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The logins of a list's rows. */
    private static List<String> logins(Fragment screen, int listId, int loginId) {
        // The order follows the RecyclerView's child order, which is what the List.of equality
        // checks in the tests compare.
        List<String> logins = new ArrayList<>();
        for (View row : rows(screen, listId)) {
            logins.add(text(row, loginId));
        }
        return logins;
    }

    /**
     * Returns the first row whose login text matches exactly.
     */
    private static View row(Fragment screen, int listId, int loginId, String login) {
        for (View row : rows(screen, listId)) {
            if (text(row, loginId).equals(login)) {
                return row;
            }
        }
        // No match throws AssertionError, so the test fails with the missing login in the message.
        throw new AssertionError("no row " + login);
    }

    /** The broadcaster row of a list, of the A-Z list or a Following list. */
    private static View bcRow(Fragment screen, int listId, String login) {
        return row(screen, listId, R.id.item_login_of_broadcaster, login);
    }

    private static boolean shows(View row, int drawable) {
        // Compares the resource id that the follow button's drawable was created from, through the
        // Robolectric shadow. The check is therefore on which drawable was set, not on how it
        // looks.
        return shadowOf(((ImageView) row.findViewById(R.id.item_follow_button)).getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Opens a broadcaster's page from a row, as a tap does. */
    private static BroadcasterUltimateFragment open(final MainActivity activity, View row) {
        // performClick runs the row's listener at once, but the fragment change lands later. The
        // wait requires both the right type and a created view before the cast below.
        row.performClick();
        assertTrue(Waits.until(() -> top(activity) instanceof BroadcasterUltimateFragment
                && top(activity).getView() != null, 5000));
        return (BroadcasterUltimateFragment) top(activity);
    }

    private static MainActivity openAtoZ(MainActivity activity) {
        // The wait asserts that drawer index 6 puts a BroadcastersGameFragment on top. The
        // activity is returned so that calls chain as openAtoZ(start(...)).
        activity.selectItemManually(6);
        assertTrue(Waits.until(() -> top(activity) instanceof BroadcastersGameFragment, 5000));
        return activity;
    }

    @Test
    public void theAtoZListShowsEveryBroadcasterWithFollowersAndGame() {
        MainActivity activity = openAtoZ(start(null, null));

        // List.of equality also checks the order, so the A to Z order is tested, not only which
        // logins are present.
        assertEquals(List.of("alice", "bob", "carol", "erin"), logins(top(activity), R.id.recycler_view_game_bc, R.id.item_login_of_broadcaster));
        View alice = bcRow(top(activity), R.id.recycler_view_game_bc, "alice");
        assertEquals("2", text(alice, R.id.followers_count_text_view));
        assertEquals("Star Raiders", text(alice, R.id.main_game_broadcaster_item));
        // Signed out, the button shows the follow drawable.
        assertTrue(shows(alice, R.drawable.broadcster_follow));
    }

    @Test
    public void aBroadcastersPageFillsItsThreeTabs() {
        MainActivity activity = openAtoZ(start(null, null));

        BroadcasterUltimateFragment page = open(activity, bcRow(top(activity), R.id.recycler_view_game_bc, "alice"));

        assertEquals("alice", activity.getSupportActionBar().getTitle().toString());
        // The first row's parent is the reruns RecyclerView, and its adapter count of 2 also
        // covers items that are not laid out as children.
        assertEquals(2, ((RecyclerView) rows(page.rerunsBCFragment, R.id.recycler_view_broadcaster).get(0).getParent())
                .getAdapter().getItemCount());
        // Follower rows have their own login id, while following rows reuse the broadcaster row's
        // login id.
        assertEquals(List.of("bob", "dave"), logins(page.followersBCFragment,
                R.id.recycler_view_broadcaster_followers, R.id.item_login_of_broadcaster_follower));
        assertEquals(List.of("carol"), logins(page.followingBCFragment,
                R.id.recycler_view_broadcaster_following, R.id.item_login_of_broadcaster));
        // Typing before a list has loaded has nothing to filter yet.
        assertTrue(new FollowingBCFragment().onQueryTextChange("car"));
    }

    @Test
    public void aBroadcastersPageOnTheDevServerFillsItsFollowers() {
        MainActivity activity = start(null, null);
        // zone_type switches to 1 only after start, so the start-up load saw zone 0 and only the
        // requests made from here on can see 1. The followers must still come back as bob and
        // dave.
        prefs().edit().putInt("zone_type", 1).commit();

        // openAtoZ runs before bcRow and open, because arguments are evaluated inside out.
        BroadcasterUltimateFragment page = open(activity, bcRow(top(openAtoZ(activity)), R.id.recycler_view_game_bc, "alice"));

        assertEquals(List.of("bob", "dave"), logins(page.followersBCFragment,
                R.id.recycler_view_broadcaster_followers, R.id.item_login_of_broadcaster_follower));
    }

    @Test
    public void followThenUnfollowChangesTheButtonAndTheLists() {
        final MainActivity activity = openAtoZ(start("dave@example.com", "davepass"));
        // Kept in a local so that its rows can still be checked after two pages have been stacked
        // over it.
        final Fragment atoz = top(activity);
        // bob's page, then erin's page from bob's followers; erin follows bob, dave does not.
        final BroadcasterUltimateFragment bob = open(activity, bcRow(atoz, R.id.recycler_view_game_bc, "bob"));
        // erin's page is opened from a row of bob's followers list.
        final BroadcasterUltimateFragment erin = open(activity, row(bob.followersBCFragment,
                R.id.recycler_view_broadcaster_followers, R.id.item_login_of_broadcaster_follower, "erin"));
        View bobInErin = bcRow(erin.followingBCFragment, R.id.recycler_view_broadcaster_following, "bob");
        // The button reflects what the signed-in user dave follows, not what erin follows.
        assertTrue(shows(bobInErin, R.drawable.broadcster_follow));

        bobInErin.findViewById(R.id.item_follow_button).performClick();

        // Each check looks the row up again inside the lambda, since the adapter can rebind or
        // replace row views after the change.
        assertTrue(Waits.until(() -> shows(bcRow(erin.followingBCFragment, R.id.recycler_view_broadcaster_following, "bob"),
                R.drawable.broadcaster_unfollow), 5000));
        // bob's followers go from erin alone to dave and erin, in that order.
        assertTrue(Waits.until(() -> logins(bob.followersBCFragment, R.id.recycler_view_broadcaster_followers,
                R.id.item_login_of_broadcaster_follower).equals(List.of("dave", "erin")), 5000));
        // The A to Z row goes from 1 follower to 2 and its button flips too, so one follow updates
        // all three screens.
        assertTrue(Waits.until(() -> text(bcRow(atoz, R.id.recycler_view_game_bc, "bob"), R.id.followers_count_text_view).equals("2")
                && shows(bcRow(atoz, R.id.recycler_view_game_bc, "bob"), R.drawable.broadcaster_unfollow), 5000));

        // The row is fetched again rather than reusing bobInErin, for the same reason as the waits
        // above.
        bcRow(erin.followingBCFragment, R.id.recycler_view_broadcaster_following, "bob").findViewById(R.id.item_follow_button).performClick();

        assertTrue(Waits.until(() -> shows(bcRow(erin.followingBCFragment, R.id.recycler_view_broadcaster_following, "bob"),
                R.drawable.broadcster_follow), 5000));
        // After the unfollow, bob's followers are back to erin alone.
        assertTrue(Waits.until(() -> logins(bob.followersBCFragment, R.id.recycler_view_broadcaster_followers,
                R.id.item_login_of_broadcaster_follower).equals(List.of("erin")), 5000));
        // And the A to Z count is back to 1.
        assertTrue(Waits.until(() -> text(bcRow(atoz, R.id.recycler_view_game_bc, "bob"), R.id.followers_count_text_view).equals("1"), 5000));
    }

    @Test
    public void myFollowersAndFollowingAreTheSignedInUsers() {
        final MainActivity activity = start("alice@example.com", "alicepass");

        // Signed in, drawer index 9 leads to FollowersBCFragment; the signed-out test below gets
        // LoginFragment from the same index.
        activity.selectItemManually(9);
        assertTrue(Waits.until(() -> top(activity) instanceof FollowersBCFragment, 5000));
        // alice's own followers match those listed on her broadcaster page.
        assertEquals(List.of("bob", "dave"), logins(top(activity),
                R.id.recycler_view_broadcaster_followers, R.id.item_login_of_broadcaster_follower));

        activity.selectItemManually(10);
        assertTrue(Waits.until(() -> top(activity) instanceof FollowingBCFragment, 5000));
        View carol = bcRow(top(activity), R.id.recycler_view_broadcaster_following, "carol");

        // Unfollowing from my Following list takes the row away.
        carol.findViewById(R.id.item_follow_button).performClick();
        // The adapter count is checked instead of rows(), because rows() waits for at least one
        // child and would fail on an empty list.
        final RecyclerView following = (RecyclerView) top(activity).getView().findViewById(R.id.recycler_view_broadcaster_following);
        assertTrue(Waits.until(() -> following.getAdapter().getItemCount() == 0, 5000));
        // With no rows left, the list's error view is shown in its place.
        assertTrue(top(activity).getView().findViewById(R.id.data_error_view_broadcaster_following).isShown());
    }

    @Test
    public void signedOutAFollowAsksToSignInAndFollowersOpensTheSignIn() {
        final MainActivity activity = openAtoZ(start(null, null));
        View alice = bcRow(top(activity), R.id.recycler_view_game_bc, "alice");

        alice.findViewById(R.id.item_follow_button).performClick();

        // The expected text comes from resources, so the check holds in any locale.
        String ask = activity.getString(R.string.sign_in_to_follow_string);
        // Searches the activity's whole view tree, so the message is found wherever it appears in
        // the window.
        assertTrue(Waits.until(() -> shown(activity.getWindow().getDecorView(), ask), 5000));
        // A refused follow changes nothing: the drawable stays follow and the count stays 2.
        assertTrue(shows(bcRow(top(activity), R.id.recycler_view_game_bc, "alice"), R.drawable.broadcster_follow));
        assertEquals("2", text(bcRow(top(activity), R.id.recycler_view_game_bc, "alice"), R.id.followers_count_text_view));

        activity.selectItemManually(9);
        // Signed out, the same drawer index opens the sign-in screen.
        assertTrue(Waits.until(() -> top(activity) instanceof LoginFragment, 5000));
    }

    @Test
    public void followingOneselfIsRefusedAndChangesNothing() {
        // alice is signed in and taps the follow button on her own row.
        final MainActivity activity = openAtoZ(start("alice@example.com", "alicepass"));

        bcRow(top(activity), R.id.recycler_view_game_bc, "alice").findViewById(R.id.item_follow_button).performClick();

        String error = activity.getString(R.string.data_error_string);
        // The refusal surfaces as the generic data error text.
        assertTrue(Waits.until(() -> shown(activity.getWindow().getDecorView(), error), 5000));
        // The button and the follower count stay as they were before the tap.
        assertTrue(shows(bcRow(top(activity), R.id.recycler_view_game_bc, "alice"), R.drawable.broadcster_follow));
        assertEquals("2", text(bcRow(top(activity), R.id.recycler_view_game_bc, "alice"), R.id.followers_count_text_view));
    }

    private static boolean shown(View view, String text) {
        // isShown is true only when the view and all its ancestors are visible, so hidden text
        // with the same value does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return true;
        }
        // Depth-first search that stops at the first match and returns false when nothing in the
        // tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
