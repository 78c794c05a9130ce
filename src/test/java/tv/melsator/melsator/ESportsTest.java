/*
 * Checks the eSports screen of MainActivity under Robolectric: its today, tomorrow and week tabs
 * loaded from an ApiServer, a single day of the week, and reminders written through
 * CalendarContract. The calendar is served by a CalendarProvider registered for the calendar
 * authority, and tests read the result back by querying its events and reminders tables. setUp
 * starts the server, registers the provider and seeds the preferences before anything is built.
 * openESports then builds the activity, opens the screen and waits for today's schedule. layout()
 * measures the window at 480 by 800 so that RecyclerView rows exist to read and click.
 */
package tv.melsator.melsator;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import calendarprovider.CalendarProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer item eSports, its tabs and a day, and calendar reminders, from the app's start against the
 * API replacement and the calendar stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ESportsTest {

    /**
     * Started fresh for each test and stopped in tearDown; withoutTheSiteTheTabsShowNoConnection
     * stops it early.
     */
    private ApiServer server;
    /**
     * Null until openESports runs, and layout() and shows(String) dereference it, so both must
     * come after openESports.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(new File("stubs/api-server"));
        // Every calendar query and insert made through the application's ContentResolver, by the
        // test and by the app, reaches this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // commit makes the zone and the flag stored before any test builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("zone_type", 0).putBoolean("notShowServersSelection", true).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the eSports screen from the drawer and waits for the schedule. */
    private ESportFragment openESports() {
        // A new activity is built on each call, and drawer index 3 opens the screen held in
        // mESportFragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectItemManually(3);
        // layout() runs on every poll so that the tab fragments are measured while loading. The
        // schedule counts as loaded once the today tab exists and its progress bar is GONE.
        assertTrue(Waits.until(() -> {
            layout();
            return activity.mESportFragment.todayFragment != null
                    && activity.mESportFragment.todayFragment.progressBar.getVisibility() == View.GONE;
        }, 5000));
        // One more pass lays out the rows for the loaded data, so getChildAt has children to
        // return.
        layout();
        return activity.mESportFragment;
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // EXACTLY fixes the window at 480 by 800 whatever the views ask for, so the same rows are
        // created on every run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static List<String> titles(List<ListItemESports> items) {
        // Keeps the adapter's order so that list equality also checks ordering.
        List<String> titles = new ArrayList<>();
        for (ListItemESports item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static void grantCalendar() {
        // Grants on the application's shadow, so permission checks pass. Tests that skip this call
        // go down the request and deny path instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Title, start (ms) and calendar of each event in the calendar, with its reminders' minutes. */
    private static List<String> calendarEvents() {
        List<String> events = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Projection order fixes the column indexes: 0 is _id, 1 is title, 2 is dtstart and 3 is
        // calendar_id.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"_id", "title", "dtstart", "calendar_id"}, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder reminders = new StringBuilder();
                // Fetches the reminders of this event only, by matching event_id to the event's
                // _id.
                try (Cursor r = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                        new String[] {"minutes"}, "event_id=?", new String[] {c.getString(0)}, null)) {
                    while (r.moveToNext()) {
                        // Minutes are appended with no separator: one reminder of 60 gives "60",
                        // none gives an empty string, and two of 5 and 60 would read "560".
                        reminders.append(r.getInt(0));
                    }
                }
                // Gives lines such as "Kart Rally Cup@<start ms> cal 1 reminder 60", and an event
                // without reminders ends with "reminder " and a trailing space.
                events.add(c.getString(1) + "@" + c.getLong(2) + " cal " + c.getInt(3) + " reminder " + reminders);
            }
        }
        return events;
    }

    private static int count(android.net.Uri uri) {
        // With a null projection and no selection, this counts every row at the uri.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown also requires the ancestors to be visible, so only text the user could see
        // matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theThreeTabsFillWithTodaysTomorrowsAndTheWeeksEvents() {
        ESportFragment esports = openESports();

        // The tab lists are read from the activity's adapters, in the order the server returned
        // them.
        assertEquals(Arrays.asList("Star Raiders Open", "Kart Rally Cup"),
                titles(activity.mAdapterESportsToday.getCurrentList()));
        assertEquals(Arrays.asList("Tower Tactics League", "Star Raiders Masters"),
                titles(activity.mAdapterESportsTomorrow.getCurrentList()));
        // Search is enabled on the today tab once it has loaded.
        assertTrue(esports.todayFragment.allowToSearch);
        RecyclerView today = esports.todayFragment.getRecyclerView();
        // The first laid-out row shows the first item of the list.
        assertEquals("Star Raiders Open",
                ((TextView) today.getChildAt(0).findViewById(R.id.name_of_event)).getText().toString());

        RecyclerView week = esports.weekFragment.getRecyclerView();
        // The week adapter always holds seven days, whatever the events are.
        assertEquals(7, week.getAdapter().getItemCount());
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < week.getChildCount(); i++) {
            // Counts are read from the laid-out rows, and all seven fit in the 800-pixel window.
            counts.add(((TextView) week.getChildAt(i).findViewById(R.id.num_of_items_week_item)).getText().toString());
        }
        // Child i is the day i days from today, so the first two counts of 2 match the two today
        // and two tomorrow events above.
        assertEquals(Arrays.asList("2", "2", "0", "1", "0", "1", "0"), counts);

        ((SearchView) esports.todayFragment.getView().findViewById(R.id.search_view_today_fragment)).setQuery("Kart", false);
        // The filtered list reaches the adapter asynchronously, so it is polled; "Kart" leaves
        // only Kart Rally Cup.
        assertTrue(Waits.until(() -> titles(activity.mAdapterESportsToday.getCurrentList())
                .equals(Arrays.asList("Kart Rally Cup")), 5000));
    }

    @Test
    public void aDayOfTheWeekShowsItsEvents() {
        ESportFragment esports = openESports();

        // Child 3 is the day three days ahead, whose count of 1 was checked in the test above.
        esports.weekFragment.getRecyclerView().getChildAt(3).performClick();
        // The day fragment is polled until it is resumed, because the click only schedules it.
        assertTrue(Waits.until(() -> esports.weekDayFragment != null && esports.weekDayFragment.isResumed(), 5000));
        // Lays out the new fragment so that its RecyclerView has a child row to read.
        layout();
        RecyclerView day = (RecyclerView) esports.weekDayFragment.getView().findViewById(R.id.recycler_view_week_day);
        assertEquals(1, day.getAdapter().getItemCount());
        assertEquals("Chess Masters Blitz",
                ((TextView) day.getChildAt(0).findViewById(R.id.name_of_event)).getText().toString());
        // The action bar title is that day's full weekday name in the default locale.
        assertEquals(LocalDate.now().plusDays(3).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()),
                activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void anEventInTheCalendarShowsAddedAndAddingAndRemovingChangeTheCalendar() {
        grantCalendar();
        // Today at 18:30 in local time, in epoch milliseconds: toEpochSecond gives seconds, and
        // multiplying by 1000 turns them into milliseconds.
        long cupStart = LocalDate.now().atTime(18, 30).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
        // The line calendarEvents gives for this event, which has no reminders.
        String cup = "Kart Rally Cup@" + cupStart + " cal 1 reminder ";
        ContentValues earlier = new ContentValues();
        earlier.put(CalendarContract.Events.CALENDAR_ID, 1);
        earlier.put(CalendarContract.Events.TITLE, "Kart Rally Cup");
        earlier.put(CalendarContract.Events.DTSTART, cupStart);
        // DTSTART is an absolute instant, so the zone stored here does not change the start that
        // is compared.
        earlier.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        // Inserted before openESports, so the schedule loads with this event already in the
        // calendar.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, earlier);
        ESportFragment esports = openESports();
        // Item 1 is Kart Rally Cup, marked as added because an event with its title and start is
        // already in the calendar.
        assertTrue(activity.mAdapterESportsToday.getCurrentList().get(1).isEventAdded());
        ListItemESports open = activity.mAdapterESportsToday.getCurrentList().get(0);
        assertFalse(open.isEventAdded());
        // Both views are looked up once and reused after each click.
        View button = esports.todayFragment.getRecyclerView().getChildAt(0).findViewById(R.id.add_button);
        View reminders = esports.getView().findViewById(R.id.reminder_settings);

        // With permission granted, the first tap opens the reminder choices and writes nothing
        // yet.
        button.performClick();
        assertEquals(View.VISIBLE, reminders.getVisibility());
        // Choosing one hour closes the panel and adds the event with a 60-minute reminder.
        esports.getView().findViewById(R.id.one_hour_button).performClick();
        assertEquals(View.GONE, reminders.getVisibility());
        assertTrue(open.isEventAdded());
        // The new event follows the earlier one, in calendar 1. Its start is the item's timestamp
        // times 1000, so the timestamp is in seconds.
        assertEquals(Arrays.asList(cup, "Star Raiders Open@" + open.getTimeStamp() * 1000 + " cal 1 reminder 60"),
                calendarEvents());

        // A second tap on an event that is already added removes it directly, without opening the
        // panel.
        button.performClick();
        assertFalse(open.isEventAdded());
        assertEquals(Arrays.asList(cup), calendarEvents());
        // The reminder table ends empty: the removed event's reminder is gone, and the earlier
        // event never had one.
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI));
    }

    @Test
    public void theCalendarChosenInTheSettingsGetsTheEvent() {
        grantCalendar();
        ESportFragment esports = openESports();
        // Item 1 of today's list is Kart Rally Cup.
        ListItemESports cup = activity.mAdapterESportsToday.getCurrentList().get(1);
        View root = esports.getView();

        esports.todayFragment.getRecyclerView().getChildAt(1).findViewById(R.id.add_button).performClick();
        // The chooser starts with the one calendar that already exists in the provider.
        root.findViewById(R.id.button_for_cal_settings).performClick();
        RadioGroup calendars = (RadioGroup) root.findViewById(R.id.radio_group_esports);
        assertEquals(1, calendars.getChildCount());
        // Creating the app's own calendar adds a second radio button and checks it.
        root.findViewById(R.id.melsator_add_button).performClick();
        assertEquals(2, calendars.getChildCount());
        // The new button carries the name of the calendar the app created.
        assertEquals("D!ngIt", ((RadioButton) calendars.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) calendars.getChildAt(1)).isChecked());
        // Closing the chooser keeps the checked calendar, as the final assertion shows.
        root.findViewById(R.id.cancel_cal_settings).performClick();
        root.findViewById(R.id.five_minutes_button).performClick();

        // The event goes into calendar 2, with the five-minute reminder.
        assertEquals(Arrays.asList("Kart Rally Cup@" + cup.getTimeStamp() * 1000 + " cal 2 reminder 5"), calendarEvents());
    }

    @Test
    public void aDeniedCalendarPermissionShowsPermissionsNotGranted() {
        // No permission is granted, so the add button leads to a permission request.
        ESportFragment esports = openESports();

        esports.todayFragment.getRecyclerView().getChildAt(0).findViewById(R.id.add_button).performClick();
        // The Robolectric shadow records the request, so its code and permissions can be passed
        // back unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Denying both permissions is delivered to the activity the same way the platform would
        // deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertTrue(Waits.until(() -> shows(activity.getString(R.string.permissions_not_granted)), 5000));
        // After a refusal the reminder panel stays hidden and no event is written.
        assertEquals(View.GONE, esports.getView().findViewById(R.id.reminder_settings).getVisibility());
        assertEquals(new ArrayList<String>(), calendarEvents());
    }

    @Test
    public void aGrantedPermissionReachesTheDayThatAskedAndMarksTheEventsInTheCalendar() {
        ESportFragment esports = openESports();
        // Child 0 opens today's day page.
        esports.weekFragment.getRecyclerView().getChildAt(0).performClick();
        assertTrue(Waits.until(() -> esports.weekDayFragment != null && esports.weekDayFragment.isResumed(), 5000));
        layout();
        // Item 1 of the day's list is the one that gets a matching calendar event below.
        ListItemESports cup = esports.weekDayFragment.listOfItems.get(1);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, cup.getTitle());
        // The same title and start in milliseconds as the item, so the app can treat them as the
        // same event.
        event.put(CalendarContract.Events.DTSTART, cup.getTimeStamp() * 1000);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        RecyclerView day = (RecyclerView) esports.weekDayFragment.getView().findViewById(R.id.recycler_view_week_day);
        // Without permission this tap only requests it, and the request is read back on the next
        // line.
        day.getChildAt(1).findViewById(R.id.add_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting on the shadow before the callback lets any permission check made in response
        // succeed.
        grantCalendar();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The granted message shows, and the day fragment that asked then marks only its matching
        // item.
        assertTrue(Waits.until(() -> shows(activity.getString(R.string.permision_available_calendars)), 5000));
        assertTrue(cup.isEventAdded());
        assertFalse(esports.weekDayFragment.listOfItems.get(0).isEventAdded());

        // The day's own-calendar control creates the app's calendar, which the chooser then shows chosen.
        View root = esports.weekDayFragment.getView();
        // The day page has its own settings and create controls, with the _wd ids, apart from the
        // main screen's.
        root.findViewById(R.id.button_for_cal_settings_wd).performClick();
        root.findViewById(R.id.melsator_add_button_wd).performClick();
        RadioGroup calendars = (RadioGroup) root.findViewById(R.id.radio_group_esports_wd);
        assertEquals(2, calendars.getChildCount());
        assertEquals("D!ngIt", ((RadioButton) calendars.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) calendars.getChildAt(1)).isChecked());
    }

    @Test
    public void withoutTheSiteTheTabsShowNoConnection() {
        // Stopped before the activity is built, so every load fails.
        server.stop();
        ESportFragment esports = openESports();

        // All three tabs show their no-connection view.
        assertEquals(View.VISIBLE, esports.todayFragment.noConnectionHolder.getVisibility());
        assertEquals(View.VISIBLE, esports.tomorrowFragment.noConnectionHolder.getVisibility());
        assertEquals(View.VISIBLE, esports.weekFragment.noConnectionHolder.getVisibility());
        // The week tab also hides its progress bar once its load has failed.
        assertEquals(View.GONE, esports.weekFragment.progressBar.getVisibility());
        // The today list never gets an adapter when the load fails.
        assertNull(esports.todayFragment.getRecyclerView().getAdapter());
    }
}
