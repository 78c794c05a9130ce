/*
 * Robolectric tests of the search screen against a local ApiServer started from stubs/api-server.
 * setUp commits prefs and builds MainActivity. Each test then opens search from the action bar and
 * types queries. shownRows flattens the laid-out RecyclerView into strings, one per row, so whole
 * screens can be compared against expected lists while polling. The tests cover filtering, the
 * no-results and load-error states, tapping each kind of row, following a broadcaster and the
 * tablet column layout.
 */
package tv.melsator.melsator;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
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
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen opened from the action bar, from the app's start against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts its own server; tearDown stops the one stored in this field.
        server = ApiServer.start(new File("stubs/api-server"));
        // commit() writes synchronously, so the prefs are set before MainActivity is built.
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
        return (RecyclerView) activity.findViewById(R.id.recycler_view_search);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the action bar's search and waits until the lists have answered. */
    private void openSearch() {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // && binds tighter than ||, so this waits either for a list with an adapter or for the
        // error view. The error branch lets the load-failure test open search while the server is
        // down.
        assertTrue(Waits.until(() -> list() != null && list().getAdapter() != null
                || activity.findViewById(R.id.data_error_view_search).isShown(), 5000));
        // The fragment the activity keeps in searchFragment must be the one shown in
        // content_frame.
        assertSame(activity.searchFragment, top());
        assertEquals("Search", activity.getTitle().toString());
    }

    /**
     * Passing false means the query is not submitted, so any filtering must come from the text
     * change alone.
     */
    private void type(String query) {
        ((SearchView) activity.findViewById(R.id.search_view_search)).setQuery(query, false);
    }

    private void layOut() {
        // 8000 pixels high gives every row of the longest result a view, so getChildCount covers
        // all of them.
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 8000);
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // Returns null when the view is absent or hidden. This lets shownRows skip the cells that
        // a row's layout holds but does not show.
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /** The shown rows top to bottom: "# header", a row of games or broadcasters, or a stream's name. */
    private List<String> shownRows() {
        List<String> rows = new ArrayList<>();
        // A hidden list counts as no rows, so a no-results state compares equal to an empty list.
        if (!list().isShown()) {
            return rows;
        }
        layOut();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            List<String> cells = new ArrayList<>();
            // Cells are read in this fixed order. A games row joins its shown game names with " |
            // ", for example "Star Raiders | Kart Rally | Tower Tactics".
            for (int id : new int[] {R.id.text_view_header, R.id.name_of_game_new1, R.id.name_of_game_new2,
                    R.id.name_of_game_new3, R.id.item_name_universal_phone, R.id.item_login_of_broadcaster_phone,
                    R.id.item_login_of_broadcaster_phone2}) {
                String cell = text(row, id);
                if (cell != null) {
                    // A header cell gets a "# " prefix so it cannot be confused with a row holding
                    // the same text.
                    cells.add(id == R.id.text_view_header ? "# " + cell : cell);
                }
            }
            rows.add(String.join(" | ", cells));
        }
        return rows;
    }

    /** The shown row at an adapter position. */
    private View row(int position) {
        layOut();
        // The lookup returns null for a position that is not laid out; layOut before it prevents
        // that.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typingPartOfANameNarrowsGamesStreamsAndBroadcastersUnderTheirHeaders() {
        openSearch();
        // With no query the screen shows 3 headers, 2 games rows, 6 streams and 4 broadcasters: 15
        // rows, the count later tests wait for.
        assertEquals(Arrays.asList("# Games", "Star Raiders | Kart Rally | Tower Tactics", "Chess Masters",
                "# Streams", "Star Raiders finals replay", "Alice plays Star Raiders", "Kart Rally night race",
                "Kart Rally cup qualifiers", "Tower Tactics ranked", "Star Raiders speedrun",
                "# Broadcasters", "alice", "bob", "carol", "erin"), shownRows());

        // The query is matched whatever its case.
        type("AR");
        // "AR" keeps only the names containing "ar" in any case. Tower Tactics and Chess Masters
        // drop, and so does "Tower Tactics ranked", whose "ra" is reversed. The two remaining
        // games are packed into one row.
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Games", "Star Raiders | Kart Rally",
                "# Streams", "Star Raiders finals replay", "Alice plays Star Raiders", "Kart Rally night race",
                "Kart Rally cup qualifiers", "Star Raiders speedrun", "# Broadcasters", "carol")), 5000));

        type("bob");
        // No game matches, so the Games header disappears too. The two Kart Rally streams stay
        // although their names lack "bob", so streams are matched on more than their name.
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Streams", "Kart Rally night race",
                "Kart Rally cup qualifiers", "# Broadcasters", "bob")), 5000));
    }

    @Test
    public void aQueryNothingMatchesShowsNoResultsAndClearingItShowsTheListAgain() {
        openSearch();
        type("nobody");
        assertTrue(Waits.until(() -> activity.findViewById(R.id.data_error_view_search).isShown(), 5000));
        assertFalse(list().isShown());
        // The refresh link stays hidden here, because nothing failed to load.
        assertFalse(activity.findViewById(R.id.refresh_text_view_search).isShown());
        assertEquals(activity.getString(R.string.no_results_string),
                ((TextView) activity.findViewById(R.id.data_error_text_search)).getText().toString());

        // An empty query restores all 15 rows and hides the message.
        type("");
        assertTrue(Waits.until(() -> shownRows().size() == 15, 5000));
        assertFalse(activity.findViewById(R.id.data_error_view_search).isShown());
    }

    @Test
    public void listsThatCannotLoadOfferRefreshWhichFillsTheSearchOnceTheSiteAnswers() throws Exception {
        // With the server down before search opens, the lists cannot load, so the error view shows
        // and the search box is hidden.
        server.stop();
        openSearch();
        assertEquals(activity.getString(R.string.data_error_string),
                ((TextView) activity.findViewById(R.id.data_error_text_search)).getText().toString());
        assertFalse(activity.findViewById(R.id.search_view_search).isShown());

        // A new server is stored in the field so that tearDown stops it. The refresh tap alone
        // must then fill the screen.
        server = ApiServer.start(new File("stubs/api-server"));
        activity.findViewById(R.id.refresh_text_view_search).performClick();
        assertTrue(Waits.until(() -> shownRows().size() == 15, 5000));
        assertTrue(activity.findViewById(R.id.search_view_search).isShown());
    }

    @Test
    public void tappingARowOpensTheGamesPageTheBroadcastersPageOrTheStream() {
        openSearch();
        type("car");
        // Rows for "car": 0 is the Streams header, 1 the stream, 2 the Broadcasters header, 3 the
        // broadcaster.
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Streams", "Star Raiders speedrun",
                "# Broadcasters", "carol")), 5000));
        // broadcasters_item_phone is the tappable area of a broadcaster row.
        row(3).findViewById(R.id.broadcasters_item_phone).performClick();
        assertTrue(Waits.until(() -> top() instanceof BroadcasterUltimateFragment, 5000));
        assertSame(activity.broadcasterUltimateFragment, top());
        assertEquals("carol", top().getArguments().getString("broadcasterName"));
        assertEquals(3, top().getArguments().getInt("userId"));

        // Back pops the broadcaster page. The search and its query remain, so row 1 is still the
        // same stream.
        activity.onBackPressed();
        assertTrue(Waits.until(() -> top() == activity.searchFragment, 5000));
        row(1).findViewById(R.id.standart_item_universal).performClick();
        // The result is ignored; the condition never holds, so only the timeout matters.
        Waits.until(() -> false, 300);
        PlayerFragment player = activity.playerFragment;
        assertTrue(player.isResumed());
        // The player goes into container_for_fragments, not content_frame.
        assertEquals(R.id.container_for_fragments, player.getId());
        assertEquals(202, player.getArguments().getInt("streamId"));
        assertEquals("Star Raiders speedrun", player.getArguments().getString("streamName"));
        // The bitrates come from the stream's entry as an integer list.
        assertEquals(Arrays.asList(500, 1500), player.getArguments().getIntegerArrayList("listOfBitrates"));

        type("chess");
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Games", "Chess Masters")), 5000));
        // game_pic1 is the first game cell of a games row.
        row(1).findViewById(R.id.game_pic1).performClick();
        assertTrue(Waits.until(() -> top() instanceof GameUltimateFragment, 5000));
        assertSame(activity.gameUltimateFragment, top());
        assertEquals("Chess Masters", top().getArguments().getString("nameOfGame"));
    }

    @Test
    public void followingFromASearchRowShowsAndTheNextTapUnfollows() {
        // Sign-in starts only after the session flag is stored, and the test waits for isSigningIn
        // before searching.
        assertTrue(Waits.until(() -> prefs().getBoolean("hasIGetSesid", false), 5000));
        activity.startAuthTask("dave@example.com", "davepass");
        assertTrue(Waits.until(() -> prefs().getBoolean("isSigningIn", false), 5000));
        openSearch();
        type("carol");
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Streams", "Star Raiders speedrun",
                "# Broadcasters", "carol")), 5000));
        // The adapter's item at position 3 is kept and polled, so the follow state is read from
        // the data rather than from the button.
        UniversalListItem carol = ((UniversalAdapterTablet) list().getAdapter()).getCurrentList().get(3);
        assertFalse(carol.isFollowing1());

        // The first tap follows; the second tap on the same button unfollows.
        row(3).findViewById(R.id.item_follow_button_phone).performClick();
        assertTrue(Waits.until(() -> carol.isFollowing1(), 5000));
        row(3).findViewById(R.id.item_follow_button_phone).performClick();
        assertTrue(Waits.until(() -> !carol.isFollowing1(), 5000));
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void onATabletTheSectionsFillColumns() {
        openSearch();
        type("ar");
        assertTrue(Waits.until(() -> shownRows().equals(Arrays.asList("# Games", "Star Raiders | Kart Rally",
                "# Streams", "Star Raiders finals replay", "Alice plays Star Raiders", "Kart Rally night race",
                "Kart Rally cup qualifiers", "Star Raiders speedrun", "# Broadcasters", "carol")), 5000));
        // Two streams side by side under the full-width header; the odd last one starts a row.
        assertEquals(row(3).getTop(), row(4).getTop());
        assertEquals(0, row(2).getLeft());
        assertEquals(480, row(2).getWidth());
        assertTrue(row(4).getLeft() > 0);
        assertTrue(row(5).getTop() > row(4).getTop());
        assertEquals(0, row(7).getLeft());
    }
}
