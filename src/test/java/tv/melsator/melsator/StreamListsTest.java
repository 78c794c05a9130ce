/*
 * Robolectric tests of the drawer's stream lists and of the player their rows open, run against a
 * local ApiServer. setUp commits prefs and builds MainActivity. Each test selects a drawer
 * position and reads the shown names from the adapter's current list, or the error text when the
 * list is hidden. The tests cover each list, its search, the load-error refresh, opening and
 * replacing the player, orientation changes and the Favorites flow after signing in.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drawer items Last live, Top channels, Reruns and Favorites, and the player their rows open, from
 * the app's start against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamListsTest {

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(new File("stubs/api-server"));
        // commit() writes synchronously, so the prefs are in place before MainActivity is built.
        prefs().edit().putBoolean("firstEnterAfterUpdate", false).putInt("zone_type", 0)
                .putBoolean("notShowServersSelection", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.recycler_view_placeholder);
    }

    /** Selects a drawer item and waits until its list has answered. */
    private void select(int position) {
        activity.selectItemManually(position);
        // && binds tighter than ||, so this waits either for a loaded list or for the error view.
        // The error branch covers a failed load and Favorites when signed out.
        assertTrue(Waits.until(() -> list() != null && list().getAdapter() != null
                || activity.findViewById(R.id.data_error_view_placeholder).isShown(), 5000));
    }

    /**
     * Names are read from the adapter's data, so no layout is needed. A hidden list yields an
     * empty list.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        if (list().isShown()) {
            for (ListItem item : ((RecyclerAdapter) list().getAdapter()).getCurrentList()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private String errorText() {
        return ((TextView) activity.findViewById(R.id.data_error_text_placeholder)).getText().toString();
    }

    /** Taps the row at a position of the shown list, as a finger would. */
    private void tapRow(int position) {
        RecyclerView list = list();
        // A 4000-pixel-high layout gives the tapped positions view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.full_item_ultimate).performClick();
    }

    /**
     * Counts every PlayerFragment the manager holds, not only the one in the activity's
     * playerFragment field.
     */
    private List<PlayerFragment> players() {
        List<PlayerFragment> players = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayerFragment) {
                players.add((PlayerFragment) f);
            }
        }
        return players;
    }

    private TextView favoritesButton() {
        return (TextView) activity.findViewById(R.id.favorites_button_player);
    }

    /**
     * Selects the position, checks the full list, then sets a query and polls until the names
     * equal the expected result.
     */
    private void assertListAndSearch(int position, List<String> all, String query, List<String> found) {
        select(position);
        assertEquals(all, shownNames());
        SearchView search = (SearchView) activity.findViewById(R.id.search_view_placeholder);
        assertTrue(search.isShown());
        search.setQuery(query, false);
        assertTrue(Waits.until(() -> shownNames().equals(found), 5000));
    }

    @Test
    public void eachListFillsFromTheReplacementAndNarrowsBySearch() {
        assertEquals("Last live", activity.getTitle().toString());
        // Positions 1, 4 and 5 each have their own list and order. The "kart" query matches "Kart
        // Rally" names, so matching ignores case.
        assertListAndSearch(1, Arrays.asList("Tower Tactics ranked", "Alice plays Star Raiders", "Kart Rally cup qualifiers"),
                "Alice", Arrays.asList("Alice plays Star Raiders"));
        assertListAndSearch(4, Arrays.asList("Star Raiders finals replay", "Alice plays Star Raiders", "Kart Rally night race",
                        "Kart Rally cup qualifiers", "Tower Tactics ranked", "Star Raiders speedrun"),
                "kart", Arrays.asList("Kart Rally night race", "Kart Rally cup qualifiers"));
        assertListAndSearch(5, Arrays.asList("Star Raiders speedrun", "Star Raiders finals replay", "Kart Rally night race"),
                "speedrun", Arrays.asList("Star Raiders speedrun"));

        // A query nothing matches shows the empty message in place of the list.
        ((SearchView) activity.findViewById(R.id.search_view_placeholder)).setQuery("nobody", false);
        assertTrue(Waits.until(() -> activity.findViewById(R.id.data_error_view_placeholder).isShown(), 5000));
        assertFalse(list().isShown());
        assertEquals(activity.getString(R.string.no_streams_string), errorText());
    }

    @Test
    public void aListThatCannotLoadOffersRefreshWhichFillsItOnceTheSiteAnswers() throws Exception {
        // Position 1 loads while the server runs. The server then stops, so loading position 4
        // fails and shows the error with a refresh link.
        select(1);
        server.stop();
        select(4);
        assertEquals(activity.getString(R.string.data_error_string), errorText());
        View refresh = activity.findViewById(R.id.refresh_text_view_placeholder);
        assertTrue(refresh.isShown());

        // The field holds the new server so that tearDown stops it. The tap must refill all 6 rows
        // of position 4.
        server = ApiServer.start(new File("stubs/api-server"));
        refresh.performClick();
        assertTrue(Waits.until(() -> shownNames().size() == 6, 5000));
    }

    @Test
    public void tappingARowOpensThePlayerWithThatStreamsArguments() {
        select(1);
        // Row 1 of Last live is stream 101 of user 1, which has three bitrates.
        tapRow(1);
        // The result is ignored; the condition never holds, so only the timeout matters.
        Waits.until(() -> false, 300);

        assertEquals(1, players().size());
        PlayerFragment player = activity.playerFragment;
        assertTrue(player.isResumed());
        assertEquals(R.id.container_for_fragments, player.getId());
        assertEquals("prirono://alice/101", player.getArguments().getString("url"));
        assertEquals(101, player.getArguments().getInt("streamId"));
        assertEquals(1, player.getArguments().getInt("userId"));
        assertEquals(Arrays.asList(500, 1500, 3000), player.getArguments().getIntegerArrayList("listOfBitrates"));
        // The flag is clear again once the player has opened.
        assertFalse(activity.blockStreamSelection);

        View view = player.getView();
        assertEquals("Alice plays Star Raiders", ((TextView) view.findViewById(R.id.stream_name_player)).getText().toString());
        assertEquals("alice", ((TextView) view.findViewById(R.id.broadcaster_name_player)).getText().toString());
        assertEquals("Star Raiders", ((TextView) view.findViewById(R.id.game_name_player)).getText().toString());
        assertEquals("320", ((TextView) view.findViewById(R.id.watch_now_player)).getText().toString());
        Spinner bitrates = (Spinner) view.findViewById(R.id.bitrates_spinner_player);
        assertEquals(3, bitrates.getCount());
        // Spinner entries are the bitrates with " kbps" added, in list order.
        assertEquals("3000 kbps", bitrates.getItemAtPosition(2));

        // Back ends the player and keeps the list under it.
        activity.onBackPressed();
        // The result is ignored; only the timeout matters.
        Waits.until(() -> false, 100);
        assertTrue(players().isEmpty());
        assertFalse(activity.isFinishing());
        assertTrue(list().isShown());
    }

    @Test
    public void aSecondTapWhileThePlayerOpensIsIgnoredAndALaterTapReplacesIt() {
        select(1);
        // Two taps in a row: only the first player, for stream 103, is created.
        tapRow(0);
        tapRow(1);
        Waits.until(() -> false, 300);
        assertEquals(1, players().size());
        assertEquals(103, players().get(0).getArguments().getInt("streamId"));

        PlayerFragment first = activity.playerFragment;
        // A tap after the player has opened replaces it. The old player is paused and removed.
        tapRow(1);
        Waits.until(() -> false, 300);
        assertEquals(1, players().size());
        assertEquals(101, players().get(0).getArguments().getInt("streamId"));
        assertTrue(first.isPaused);
        assertFalse(first.isAdded());
    }

    @Test
    public void thePlayerGoesFullscreenInLandscapeAndBackInPortrait() {
        select(1);
        tapRow(0);
        Waits.until(() -> false, 300);
        PlayerFragment player = activity.playerFragment;

        // The listener is called directly with 90 degrees. The action bar, the list container and
        // the info layout must all hide at once.
        player.mOrientationListener.onOrientationChanged(90);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.content_frame).getVisibility());
        assertEquals(View.GONE, player.getView().findViewById(R.id.info_layout_player).getVisibility());

        player.mOrientationListener.onOrientationChanged(0);
        // The action bar may show again later, so it is polled; the visibilities are then checked
        // directly.
        assertTrue(Waits.until(() -> activity.getSupportActionBar().isShowing(), 2000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_frame).getVisibility());
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.info_layout_player).getVisibility());
    }

    @Test
    public void favoritesSignedOutAsksToSignIn() {
        // Position 8 is Favorites. When signed out it shows the sign-in message in place of the
        // list.
        select(8);
        assertEquals("Favorites", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.need_to_sign_in_string), errorText());
        assertFalse(list().isShown());
    }

    @Test
    public void addingToFavoritesShowsTheStreamUnderFavoritesAndRemovingTakesItAway() {
        assertTrue(Waits.until(() -> prefs().getBoolean("hasIGetSesid", false), 5000));
        activity.startAuthTask("dave@example.com", "davepass");
        assertTrue(Waits.until(() -> prefs().getBoolean("isSigningIn", false), 5000));
        select(8);
        // Signed in with no favorites, the list is replaced by the empty message.
        assertEquals(activity.getString(R.string.no_streams_string), errorText());

        select(1);
        tapRow(1);
        // The favorites button appears only after the player has opened for a signed-in user.
        assertTrue(Waits.until(() -> favoritesButton() != null && favoritesButton().isShown(), 5000));
        assertEquals(activity.getString(R.string.add_to_favorites_string), favoritesButton().getText().toString());
        favoritesButton().performClick();
        assertTrue(Waits.until(() -> favoritesButton().getText().toString()
                .equals(activity.getString(R.string.remove_from_favorites_string)), 5000));

        select(8);
        // The added stream is now the only entry under Favorites.
        assertEquals(Arrays.asList("Alice plays Star Raiders"), shownNames());

        // Opened from Favorites, the player knows the stream is one; removing it empties the list.
        tapRow(0);
        Waits.until(() -> false, 300);
        assertTrue(Waits.until(() -> favoritesButton().isShown() && favoritesButton().getText().toString()
                .equals(activity.getString(R.string.remove_from_favorites_string)), 5000));
        favoritesButton().performClick();
        // Removing the stream in the player also empties the Favorites list beneath it.
        assertTrue(Waits.until(() -> !list().isShown()
                && activity.findViewById(R.id.data_error_view_placeholder).isShown(), 5000));
        assertEquals(activity.getString(R.string.no_streams_string), errorText());
        assertEquals(activity.getString(R.string.add_to_favorites_string), favoritesButton().getText().toString());
    }
}
