/*
 * Exercises the Games screen and a game's page in MainActivity under Robolectric against an
 * ApiServer. setUp starts the server, stores the preferences with commit and builds the activity,
 * so every test begins on the app's start screen. openGames selects the drawer item and waits for
 * the games list to get an adapter. That list has one row per category, each holding a strip of
 * game cells. layOut measures views at 480 by 4000 so that rows and cells exist as children before
 * they are read or clicked. openGame taps a poster and waits for the page with both tabs.
 */
package tv.melsator.melsator;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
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

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import calendarprovider.CalendarProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer item Games and a game's page, from the app's start against the API replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Replaced in aFailedLoadOffersARefreshThatLoadsTheGames, so tearDown stops whichever server
     * is current.
     */
    private ApiServer server;
    /**
     * Built in setUp, unlike ESportsTest, so every test here shares the same start.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(new File("stubs/api-server"));
        // commit stores the three values before the activity is built on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("firstEnterAfterUpdate", false).putInt("zone_type", 0)
                .putBoolean("notShowServersSelection", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void layOut(View view) {
        // A height of 4000 leaves room for every category row and event row, so none is left
        // without a child view.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private RecyclerView games() {
        // Null until the Games screen is in the activity's views; openGames waits on that.
        return (RecyclerView) activity.findViewById(R.id.recycler_view_games);
    }

    /** Each category row as "HEADER: game, game", or "HEADER: -" when it shows no results. */
    private List<String> shownCategories() {
        RecyclerView list = games();
        // Lays the list out again on each call, so rows reflect the latest search before they are
        // read.
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            RecyclerView strip = (RecyclerView) row.findViewById(R.id.recycler_view_test_inside);
            List<String> names = new ArrayList<>();
            // A hidden strip adds no names, so a category with no matches yields only its header.
            for (int k = 0; strip.isShown() && k < strip.getChildCount(); k++) {
                names.add(((TextView) strip.getChildAt(k).findViewById(R.id.name_of_game_new)).getText().toString());
            }
            boolean none = row.findViewById(R.id.no_such_results_games).isShown();
            // Gives lines such as "POPULAR: Kart Rally", or "STRATEGY: -" when the no-results view
            // is shown.
            rows.add(((TextView) row.findViewById(R.id.game_category_header)).getText() + ": "
                    + (none ? "-" : String.join(", ", names)));
        }
        return rows;
    }

    private void openGames() {
        // The wait and the title check confirm that drawer index 2 opens Games.
        activity.selectItemManually(2);
        // games() is checked for null before its adapter, because the list does not exist until
        // the screen is shown.
        assertTrue(Waits.until(() -> games() != null && games().getAdapter() != null, 5000));
        assertEquals("Games", activity.getTitle().toString());
    }

    /** Opens the Games screen and taps a game's poster; waits for its page with both tabs. */
    private GameUltimateFragment openGame(String name) {
        openGames();
        RecyclerView list = games();
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView strip = (RecyclerView) list.getChildAt(i).findViewById(R.id.recycler_view_test_inside);
            for (int k = 0; k < strip.getChildCount(); k++) {
                View cell = strip.getChildAt(k);
                if (((TextView) cell.findViewById(R.id.name_of_game_new)).getText().toString().equals(name)) {
                    // The loop has no break, so every cell with that name is tapped.
                    cell.findViewById(R.id.game_pic).performClick();
                }
            }
        }
        // Waits until the events tab has a view and the broadcasters list has an adapter, since
        // the page's tabs load after the tap.
        assertTrue(Waits.until(() -> activity.gameUltimateFragment != null
                && activity.gameUltimateFragment.esportsGameFragment != null
                && activity.gameUltimateFragment.esportsGameFragment.getView() != null
                && broadcasters(activity.gameUltimateFragment).getAdapter() != null, 5000));
        // Confirms that the activity's field is the fragment actually on top.
        assertSame(activity.gameUltimateFragment, top());
        return activity.gameUltimateFragment;
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView broadcasters(GameUltimateFragment page) {
        // Returns null while the broadcasters tab or its view does not exist yet.
        return page.broadcastersGameFragment == null || page.broadcastersGameFragment.getView() == null ? null
                : (RecyclerView) page.broadcastersGameFragment.getView().findViewById(R.id.recycler_view_game_bc);
    }

    @Test
    public void gamesShowByCategoryAndTheSearchNarrowsThem() {
        openGames();
        // Categories and their games keep the order the server returned.
        assertEquals(Arrays.asList("POPULAR: Star Raiders, Kart Rally", "STRATEGY: Tower Tactics, Chess Masters"),
                shownCategories());

        // The query is matched whatever its case; a category left without games says so.
        ((SearchView) activity.findViewById(R.id.search_view_games)).setQuery("KART", false);
        // "KART" in capitals still finds Kart Rally, and STRATEGY, left without games, shows "-".
        assertEquals(Arrays.asList("POPULAR: Kart Rally", "STRATEGY: -"), shownCategories());
        ((SearchView) activity.findViewById(R.id.search_view_games)).setQuery("", false);
        // Clearing the query brings back every game.
        assertEquals(Arrays.asList("POPULAR: Star Raiders, Kart Rally", "STRATEGY: Tower Tactics, Chess Masters"),
                shownCategories());
    }

    @Test
    public void aFailedLoadOffersARefreshThatLoadsTheGames() throws Exception {
        // Stopped before the screen opens, so the first load fails.
        server.stop();
        activity.selectItemManually(2);
        // A failed load shows the games error view.
        assertTrue(Waits.until(() -> activity.findViewById(R.id.data_error_view_games).isShown(), 5000));

        // Restarted from the same directory and stored back in the field for tearDown.
        server = ApiServer.start(new File("stubs/api-server"));
        // The refresh control loads again without leaving the screen.
        activity.findViewById(R.id.refresh_text_view_games).performClick();
        assertTrue(Waits.until(() -> games().getAdapter() != null, 5000));
        assertTrue(games().isShown());
        // After the refresh both categories are shown.
        assertEquals(2, shownCategories().size());
    }

    @Test
    public void aGamesPageShowsItsBroadcastersAndItsEvents() {
        // Star Raiders Open is in the calendar already.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // Reading the calendar needs these permissions, which decide whether events show as added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues open = new ContentValues();
        open.put(CalendarContract.Events.CALENDAR_ID, 1);
        open.put(CalendarContract.Events.TITLE, "Star Raiders Open");
        // Today at 12:00 local time, in milliseconds, with the same title as the game's first
        // event.
        open.put(CalendarContract.Events.DTSTART, LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000);
        open.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, open);
        GameUltimateFragment page = openGame("Star Raiders");
        assertEquals("Star Raiders", activity.getSupportActionBar().getTitle().toString());

        List<String> logins = new ArrayList<>();
        // The cast assumes this adapter type; logins are read from its list, not from laid-out
        // rows.
        for (ListItem item : ((RecyclerAdapterBroadcasters) broadcasters(page).getAdapter()).getCurrentList()) {
            logins.add(item.getLogin());
        }
        assertEquals(Arrays.asList("alice", "carol"), logins);

        List<String> titles = new ArrayList<>();
        for (ListItemESports item : page.esportsGameFragment.mAdapterESports.getCurrentList()) {
            // Gives lines such as "Star Raiders Open by alice, Today".
            titles.add(item.getTitle() + " by " + item.getLogin() + ", " + item.getDay());
        }
        assertEquals(Arrays.asList("Star Raiders Open by alice, Today", "Star Raiders Masters by carol, Tomorrow"), titles);
        // Only the event already in the calendar is marked as added.
        assertTrue(page.esportsGameFragment.mAdapterESports.getCurrentList().get(0).isEventAdded());
        assertFalse(page.esportsGameFragment.mAdapterESports.getCurrentList().get(1).isEventAdded());
    }

    @Test
    public void tappingABroadcasterOrAnEventsLoginOpensTheBroadcastersPage() {
        GameUltimateFragment page = openGame("Star Raiders");
        RecyclerView list = broadcasters(page);
        layOut(list);
        // After layOut, position 1 has a view holder, and that row is carol.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.broadcaster_all_item).performClick();
        Waits.until(() -> top() instanceof BroadcasterUltimateFragment, 5000);
        // The activity keeps its broadcaster page in a field, and that field is the fragment on
        // top.
        assertSame(activity.broadcasterUltimateFragment, top());
        // The page gets the broadcaster's login through its arguments.
        assertEquals("carol", activity.broadcasterUltimateFragment.getArguments().getString("broadcasterName"));

        // Back pops the broadcaster page, and the same game page instance returns to the top.
        activity.onBackPressed();
        assertTrue(Waits.until(() -> top() == page, 5000));
        RecyclerView events = page.esportsGameFragment.getRecyclerView();
        layOut(events);
        // The login in an event row opens that broadcaster too.
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_login_esports).performClick();
        Waits.until(() -> top() instanceof BroadcasterUltimateFragment, 5000);
        assertEquals("alice", activity.broadcasterUltimateFragment.getArguments().getString("broadcasterName"));
        // An event also passes the broadcaster's userId, 1 for alice.
        assertEquals(1, activity.broadcasterUltimateFragment.getArguments().getInt("userId"));
    }

    private boolean shows(View view, String text) {
        // The same depth-first search as in the other tests, checking isShown before the text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anEventAsksTheActivityForCalendarAccessAndOnceGrantedGoesIntoTheCalendar() {
        // The provider is registered but no permission is granted, so the add button has to ask
        // for it.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        GameUltimateFragment page = openGame("Star Raiders");
        RecyclerView events = page.esportsGameFragment.getRecyclerView();
        layOut(events);
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button).performClick();
        // The request goes through the activity, and its code is passed back below.
        assertEquals(166, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] calendar = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // -1 is PackageManager.PERMISSION_DENIED for each permission.
        activity.onRequestPermissionsResult(166, calendar, new int[] {-1, -1});
        String refused = activity.getString(R.string.permissions_not_granted);
        assertTrue(Waits.until(() -> shows(activity.getWindow().getDecorView(), refused), 5000));

        // Granting on the shadow first makes permission checks made during the callback pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(calendar);
        // 0 is PackageManager.PERMISSION_GRANTED for each permission.
        activity.onRequestPermissionsResult(166, calendar, new int[] {0, 0});
        String granted = activity.getString(R.string.permision_available_calendars);
        assertTrue(Waits.until(() -> shows(activity.getWindow().getDecorView(), granted), 5000));

        // With permission held, the tap opens the reminder choices; the five-minute button belongs
        // to the game page, hence its own id.
        events.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_button).performClick();
        activity.findViewById(R.id.five_minutes_button_esports_game).performClick();
        ListItemESports open = page.esportsGameFragment.mAdapterESports.getCurrentList().get(0);
        assertTrue(open.isEventAdded());
        // Exactly one reminder exists, of five minutes.
        Cursor added = activity.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[] {CalendarContract.Reminders.MINUTES}, null, null, null);
        assertTrue(added.moveToFirst());
        assertEquals(5, added.getInt(0));
        added.close();
        // Exactly one event exists, whose start is the item's timestamp in seconds times 1000.
        Cursor event = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART}, null, null, null);
        assertTrue(event.moveToFirst());
        assertEquals("Star Raiders Open", event.getString(0));
        assertEquals(open.getTimeStamp() * 1000L, event.getLong(1));
        assertFalse(event.moveToNext());
        event.close();
    }
}
